/*
 * Lets the user set a new password. A tap on the send button trims the entered text and rejects it
 * with a snackbar if it is empty. Otherwise it wraps the text in a ChangePasswordPut and passes it
 * to UserProfilePresenter.changePassword. In init the activity attaches itself as the presenter's
 * view, and the presenter answers through the UserProfileContract.View callbacks. setLoading
 * drives the LoadingDialog, errors and failures show messages, and onSuccessChangePassword shows a
 * toast and closes the screen. The other callbacks of the shared contract are left empty here.
 */
package com.zenmenix.ui.user.home.fragment.SettingFragment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import com.zenmenix.R
import com.zenmenix.model.trainer.BecomeTrainerResponce
import com.zenmenix.model.trainer.SwitchAccountResponse
import com.zenmenix.model.user.home.ChangePasswordPut
import com.zenmenix.model.user.home.ChangePasswordResponse
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.model.user.setting.SupportResponseUser
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.physio.ui.customViews.LoadingDialog
import kotlinx.android.synthetic.main.change_password_layout.*
import okhttp3.ResponseBody

class ChangePassword : AppCompatActivity(), View.OnClickListener, UserProfileContract.View {
    private val presenter = UserProfilePresenter()
    /**
     * Created in init, so the !! in setLoading relies on onCreate having run before the presenter
     * reports loading.
     */
    private var loadingDialog: LoadingDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_password_layout)
        init()
    }

    /**
     * attachView runs before the click listeners are set, so the presenter already has this
     * activity as its view when changePassword is first called.
     */
    private fun init() {
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)
        onClickListeners()
    }

    private fun onClickListeners() {
        btnSendPassword.setOnClickListener(this)
        ivBackChange.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.btnSendPassword -> {
                // The text is trimmed before the check, so whitespace alone also counts as empty;
                // for example, "   " shows the snackbar and sends nothing.
                if (tvNewPassword.text.toString().trim().isEmpty()) {
                    showSnack(tvNewPassword, "Field can not be left empty!!")
                } else {
                    val saveData = ChangePasswordPut()
                    saveData.password = tvNewPassword.text.toString().trim()
                    presenter.changePassword(saveData)
                }
            }

            R.id.ivBackChange -> {
                onBackPressed()
            }
        }
    }

    override fun setLoading(isLoading: Boolean) {
        loadingDialog!!.setLoading(isLoading)

    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(this, errorBody, statusCode)

    }

    override fun loginFailure() {
        showSnack(tvNewPassword, getString(R.string.error_api_failure))

    }

    override fun onSuccessUpdateProfile(listing: FacebookAndGoogleLoginResponse) {

    }

    override fun onSuccessChangePassword(data: ChangePasswordResponse) {

        Toast.makeText(this, "Your password has been changes successfully!! ", Toast.LENGTH_SHORT)
            .show()
        // Closes this activity so the user returns to the screen that opened it.
        finish()
    }


    override fun onSuccessSwitchAccount(data: SwitchAccountResponse) {

    }

    override fun onSuccessSuppportUser(data: SupportResponseUser) {

    }

    override fun onSuccessBecomeTrainer(data: BecomeTrainerResponce) {

    }

    override fun onImageUploadSuccess(data: ImageResponseData) {

    }


}
