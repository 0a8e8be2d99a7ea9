/*
 * Runs the sign-up screen. It wires the click handlers, checks the form fields in a fixed order,
 * builds a RegisterSimple and hands it to SignUpPresenter, which answers through the
 * SignUpContract.View methods below. The presenter is attached and the loading dialog is created
 * in onCreate, so both exist before any click can start a request. The terms, privacy and refund
 * links each open in a full-screen WebView dialog.
 */
package com.zenmenix.ui.signUpActivity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.webkit.WebView

import com.zenmenix.R
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.model.user.login.RegisterSimple
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.PrefsManager
import com.zenmenix.utils.showSnack
import com.physio.ui.customViews.LoadingDialog

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_sign_up.*

import okhttp3.ResponseBody

class SignUp : AppCompatActivity(),View.OnClickListener,SignUpContract.View {


    private val presenter = SignUpPresenter()
    /**
     * This is assigned in onCreate. setLoading dereferences it with !!, so it must not be called
     * before onCreate.
     */
    private var  loading : LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        loading = LoadingDialog(this)
        // The view must be attached before userRegister runs, because the presenter reports its
        // results only through this attached view.
        presenter.attachView(this)
        onClickListener()
    }

    private fun onClickListener() {
        btnSignUp.setOnClickListener(this)
        tvNoAccount.setOnClickListener(this)
        sampleText_2_up.setOnClickListener(this)
        sampleText_3_up.setOnClickListener(this)
        sampleText_5_up.setOnClickListener(this)

    }

    fun isEmailValid(email: String): Boolean {
        val pattern: Pattern
        val matcher: Matcher
        val EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$"
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE)
        matcher = pattern.matcher(email)
        return matcher.matches()
    }


    override fun onClick(v: View?) {
        // The shake animation is loaded on every click, including link clicks that never use it.
        val animShake = AnimationUtils.loadAnimation(this, R.anim.anim_shake)
        when (v!!.id) {
            R.id.tvNoAccount -> onBackPressed()
            R.id.sampleText_2_up -> {
                openDialog("http://quizprep.example/terms-and-conditions.html")
            }

            R.id.sampleText_3_up -> {
                openDialog("http://quizprep.example/privacy-policy.html")
            }

            R.id.sampleText_5_up -> {
                openDialog("http://quizprep.example/refund-policy.html")
            }
            R.id.btnSignUp -> {
                // Nothing is validated until the terms checkbox is ticked. Otherwise only the
                // acceptance message is shown.
                if (checkbox_up.isChecked)
                {
                    // Fields are checked in order: name, then email, then password. The first
                    // empty one shakes and returns, so only one message appears at a time. Because
                    // the text is trimmed, whitespace-only input such as "   " counts as empty.
                    if (TextUtils.isEmpty(tvNameSignUp.text.trim())) {
                        tvNameSignUp.startAnimation(animShake)
                        tvNameSignUp.showSnack(getString(R.string.name_enter))
                        return
                    }

                    if (TextUtils.isEmpty(tvEmailSignUp.text.trim())) {
                        tvEmailSignUp.startAnimation(animShake)
                        tvNameSignUp.showSnack(getString(R.string.email_enter))
                        return
                    }

                    if (TextUtils.isEmpty(edPasswordSignUp.text.trim())) {
                        edPasswordSignUp.startAnimation(animShake)
                        tvNameSignUp.showSnack(getString(R.string.password_enter))
                        return
                    }


                    val dataToPost = RegisterSimple()

                    val isValid = isEmailValid(tvEmailSignUp.text.toString())
                    if (isValid) {
                        // Values are copied untrimmed into the request.
                        dataToPost.email = tvEmailSignUp.text.toString()
                        dataToPost.name = tvNameSignUp.text.toString()
                        dataToPost.password = edPasswordSignUp.text.toString()
                        dataToPost.deviceId = "android_id"
                        // The presenter handles loading, the network call and the callbacks from
                        // here on.
                        presenter.userRegister(dataToPost)

                    } else {
                        tvEmailSignUp.showSnack("This is not the valid email Id.")
                    }

                } else {
                    checkbox_up.showSnack("Accept the terms of use, privacy policy and refund policy.")
                }
            }
        }
    }

    /*Open condition page in web view*/
    private fun openDialog(url:String) {

        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content is added. The window is stretched to full screen only after the
        // layout is set.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.white)
        dialog.setContentView(R.layout.web_view)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val webview = dialog.findViewById<WebView>(R.id.webview)
        webview.loadUrl(url)
        dialog.show()
    }



    /**
     * Forwards the presenter's loading state to the dialog created in onCreate.
     */
    override fun setLoading(isLoading: Boolean) {
        loading!!.setLoading(isLoading)
    }

    /**
     * Non-2xx registration responses are shown by the shared displayApiError helper, using the
     * body and status code.
     */
    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(errorBody, statusCode)
    }

    override fun loginFailure() {
        btnSignUp.showSnack(getString(R.string.error_api_failure))
    }

    /**
     * On successful registration, the whole response is stored under "UPDATE_PROFILE" and the
     * token under "PREF_API_TOKEN", then HomeActivity starts with a slide transition. SignUp is
     * not finished here, so Back returns to this screen.
     */
    override fun onSuccessFbOrGoogleLogin(facebookAndGoogleLogin: FacebookAndGoogleLoginResponse) {

        PrefsManager.get().save("UPDATE_PROFILE",facebookAndGoogleLogin)
        PrefsManager.get().save("PREF_API_TOKEN",facebookAndGoogleLogin.data.accessToken)
        startActivity(Intent(this, HomeActivity::class.java))
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left)

    }

}
