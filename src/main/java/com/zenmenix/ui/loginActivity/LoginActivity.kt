/*
 * Runs the login screen, which offers e-mail/password sign-in, Google and Facebook sign-in, and
 * dialogs that show the policy pages. Every click goes to onClick, which requires the terms
 * checkbox before any login and then hands the request to LoginPresenter. The presenter answers
 * through the LoginContract.View callbacks at the bottom, which show errors or open the next
 * screen. Google results return to onActivityResult under RC_SIGN_IN, and every other request code
 * is forwarded to FacebookLogin, whose callbacks fetch the profile before calling the presenter.
 * The presenter must be attached in onCreate before any click can reach it.
 */
package com.zenmenix.ui.loginActivity

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.FrameLayout

import com.zenmenix.R
import com.zenmenix.interfaces.FacebookLoginListener
import com.zenmenix.model.admin.LoginAdmin
import com.zenmenix.model.admin.loginData
import com.zenmenix.model.user.login.FacebookAndGoogleLogin
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.ui.admin.AdminHome
import com.zenmenix.ui.signUpActivity.SignUp
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.zenmenix.utils.FacebookLogin
import com.zenmenix.utils.Log
import com.zenmenix.utils.PrefsManager
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.physio.ui.customViews.LoadingDialog
import kotlinx.android.synthetic.main.activity_login.*

import java.security.MessageDigest

import okhttp3.ResponseBody

import org.json.JSONObject

class LoginActivity : AppCompatActivity(), View.OnClickListener , GoogleApiClient.OnConnectionFailedListener,
    FacebookLoginListener,LoginContract.View {

    /**
     * Request code that marks the Google sign-in result in onActivityResult; every other code is
     * passed on to the Facebook helper.
     */
    private val RC_SIGN_IN = 20

    private var facebookLogin: FacebookLogin? = null

    /**
     * Set to 1 when Google sign-in starts and to 2 when Facebook sign-in starts.
     */
    private var flag=0

    private var loading: LoadingDialog? = null
    /**
     * One instance serves every admin login; its email and password are overwritten before each
     * call to apiLoginAdmin.
     */
    private val data = LoginAdmin()

    /**
     * Connection failures are ignored, and the user sees no message.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Created before any click can happen, so setLoading can dereference it with !!.
        loading = LoadingDialog(this)
        // The presenter already exists here: property initializers run when the activity is
        // constructed, before onCreate, even though the declaration sits below.
        presenter.attachView(this)
        init()
    }
    private var presenter = LoginPresenter()
    private var mGoogleSignInClient: GoogleSignInClient? =null

    private fun init() {
        onClickListener()
        generateKeyHash()
        // The activity acts as both the context and the listener for the Facebook helper.
        facebookLogin = FacebookLogin(this,this)
        // Default sign-in plus the e-mail scope, because the account e-mail is later copied into
        // the login request.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }


    /**
     * For each signing certificate of the package, logs a Base64 SHA digest under the tag
     * KeyHash:. Any failure, such as the package not being found, is only printed, and the screen
     * goes on loading.
     */
    private fun generateKeyHash() {

        try {
            val info = packageManager.getPackageInfo(
                "com.zenmenix",
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun onClickListener() {
        fbLayout.setOnClickListener(this)
        tvForgotPasswordLogIn.setOnClickListener(this)
        tvNoAccount.setOnClickListener(this)
        btnSignIn.setOnClickListener(this)
        googleLoginView.setOnClickListener(this)
        sampleText_2.setOnClickListener(this)
        sampleText_3.setOnClickListener(this)
        sampleText_5.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v!! throws if the callback gets a null view. All three login paths require the terms
        // checkbox; without it, only a snackbar is shown.
        when (v!!.id) {
            R.id.tvForgotPasswordLogIn -> {
                startActivity(Intent(this, ForgotPassword::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.tvNoAccount -> {
                startActivity(Intent(this, SignUp::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.btnSignIn -> {
                if (checkbox.isChecked) {

                    // The fields are checked after trimming, so input of only spaces counts as
                    // empty; the first empty field stops the login and shows a snackbar on that
                    // field.
                    if (TextUtils.isEmpty(tvEmailLogin.text.trim())) {
                        showSnack(tvEmailLogin, getString(R.string.email_enter))
                        return
                    }
                    if (TextUtils.isEmpty(edPasswordLogin.text.trim())) {
                        showSnack(edPasswordLogin, getString(R.string.password_enter))
                        return
                    }
                    // The admin e-mail goes to the admin login (the server checks its password), everything else to the user login
                    if (tvEmailLogin.text.toString().trim() == "admin@example.com") {
                        data.email = tvEmailLogin.text.toString().trim()
                        data.password = edPasswordLogin.text.toString().trim()
                        presenter!!.apiLoginAdmin(data)
                    } else {
                        // The trimmed credentials are sent with the literal device type and device
                        // id strings.
                        presenter!!.simpleLogin(
                            tvEmailLogin.text.trim().toString(),
                            edPasswordLogin.text.trim().toString(), "ANDROID", "android_id"
                        )
                    }
                }
                else {
                    showSnack(checkbox,"Accept the terms of use, privacy policy and refund policy.")

                }
            }

            R.id.googleLoginView -> {
                if (checkbox.isChecked) {
                    flag = 1
                    // The result comes back to onActivityResult under RC_SIGN_IN.
                    val signInIntent = mGoogleSignInClient!!.signInIntent
                    startActivityForResult(signInIntent, RC_SIGN_IN)
                }
                else {
                    showSnack(checkbox,"Accept the terms of use, privacy policy and refund policy.")

                }
            }
            R.id.fbLayout -> {
                if (checkbox.isChecked) {
                    flag = 2
                    // The listener is set again before each login so that the callbacks below
                    // receive the result.
                    facebookLogin?.setFacebookLoginListener(this)
                    facebookLogin?.performLogin()
                }
                else {
                    showSnack(checkbox,"Accept the terms of use, privacy policy and refund policy.")

                }
            }

            R.id.sampleText_2 -> {
                openDialog("https://learning.example/terms-and-conditions.html")
            }
            R.id.sampleText_3 -> {
                openDialog("https://learning.example/privacy-policy.html")
            }
            R.id.sampleText_5 -> {
                openDialog("https://learning.example/refund-policy.html")
            }
        }
    }

    /**
     * Builds a full-screen, titleless, cancelable dialog with a white background and loads the
     * given page into its WebView.
     */
    private fun openDialog(url: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.white)
        dialog.setContentView(R.layout.web_view)
        dialog.window!!.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val myWebView: WebView = dialog.findViewById<WebView>(R.id.webview)
        myWebView.loadUrl(url)
        dialog.show()

    }
    /**
     * super runs first; the request code then decides which provider gets the result Intent, which
     * may be null.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else {
            facebookLogin?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that and any other
     * exception end in a generic error snackbar.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            // Access is revoked before the login request is built. The listener runs whether or
            // not revoking succeeds, because an OnCompleteListener fires on both outcomes, and the
            // account was already read, so its fields stay usable.
            mGoogleSignInClient!!.revokeAccess().addOnCompleteListener(this, OnCompleteListener {
                val user = FacebookAndGoogleLogin()
                // The account may have no photo URL, which leaves profilePicture null.
                user.profilePicture = account!!.photoUrl?.toString()
                user.email = account.email
                user.googleId = account.id
                user.name = account.displayName
                user.deviceId = "android_id"
                presenter!!.fbOrGoogleLogin(user)

            })

        } catch (e: Exception) {
            // The ApiException status code indicates the detailed failure reason.
            e.printStackTrace()
            showSnack(tvForgotPasswordLogIn, getString(R.string.error_api_failure))
        }
    }

    /**
     * The token itself is not used; the profile request's result arrives in onGetprofileSuccess.
     */
    override fun onFbLoginSuccess(loginResult: AccessToken?) {
        facebookLogin?.getUserProfile()
    }

    override fun onFbLoginCancel() {
        showSnack(tvForgotPasswordLogIn,"Cancel Login Process")
    }

    override fun onFbLoginError(error: FacebookException?) {
        showSnack(tvForgotPasswordLogIn,error.toString())

    }

    /**
     * If e is null, the safe calls turn id and name into the text "null", and a missing key makes
     * getString throw JSONException. The picture URL is built from the id: id 42 gives the Graph
     * picture path for 42 at normal size.
     */
    override fun onGetprofileSuccess(e: JSONObject?, r: GraphResponse?) {
        val user = FacebookAndGoogleLogin()
        user.facebookId = e?.getString("id").toString()
        user.name = e?.getString("name").toString()
        user.deviceId = "android_id"
        user.profilePicture= "https://graph.facebook.com/" + e?.getString("id").toString() + "/picture?type=normal"

        presenter!!.fbOrGoogleLogin(user)
        // Logging out of the Facebook SDK right after the request is sent means the next tap
        // starts a fresh Facebook login.
        LoginManager.getInstance().logOut()
    }


    override fun setLoading(isLoading: Boolean) {
        this.loading!!.setLoading(isLoading)
    }
    /**
     * Server error responses go to the shared displayApiError helper together with their status
     * code.
     */
    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(errorBody, statusCode)
    }
    /**
     * Used when the request itself failed, with no server response, and shown as a generic
     * snackbar.
     */
    override fun loginFailure() {
        showSnack(
            tvForgotPasswordLogIn,
            getString(R.string.error_api_failure)
        )
    }

    /**
     * Stores the response under UPDATE_PROFILE, then makes HomeActivity the root of a new task;
     * the flags plus finish() stop back from returning to this screen.
     */
    override fun onSuccessFbOrGoogleLogin(facebookAndGoogleLogin: FacebookAndGoogleLoginResponse) {
        PrefsManager.get()
            .save(
                "UPDATE_PROFILE",
                facebookAndGoogleLogin
            )
        val i = Intent(this, HomeActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        finish()
    }

    /**
     * Works like the social login success: stores the response under the same key and opens
     * HomeActivity in a cleared task.
     */
    override fun onSuccesLoginUser(facebookAndGoogleLogin: FacebookAndGoogleLoginResponse) {
        PrefsManager.get().save("UPDATE_PROFILE",facebookAndGoogleLogin)
        val i = Intent(this, HomeActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left)
        finish()
    }

    /**
     * Admin success stores nothing in PrefsManager and never reads data; it only opens AdminHome
     * in a cleared task.
     */
    override fun onSuccessAdminLogin(data: loginData) {
        val i = Intent(this, AdminHome::class.java)
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left)
        finish()
    }

}
