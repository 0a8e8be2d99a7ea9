/*
 * Lets a user send a support query made of an email and a message, optionally tagged with a
 * session price and time passed in through the launching intent. onCreate inflates the layout and
 * calls init, which attaches this activity to a UserProfilePresenter and builds the loading dialog
 * before any click can start a request. The send button checks the input and passes a supporData
 * to presenter.apisupportuser. The presenter then reports back through setLoading, loginError,
 * loginFailure or onSuccessSuppportUser, and the other profile-contract callbacks have empty
 * bodies.
 */
package com.zenmenix.ui.user.home.fragment.SettingFragment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.zenmenix.R
import com.zenmenix.model.trainer.BecomeTrainerResponce
import com.zenmenix.model.trainer.SwitchAccountResponse
import com.zenmenix.model.user.home.ChangePasswordResponse
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.model.user.setting.SupportResponseUser
import com.zenmenix.model.user.setting.supporData
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.physio.ui.customViews.LoadingDialog
import kotlinx.android.synthetic.main.activity_user_support_system.*

import okhttp3.ResponseBody

class UserSupportSystem : AppCompatActivity(), View.OnClickListener,
    UserProfileContract.View {


    private val presenter=UserProfilePresenter()
    /**
     * Created in init; setLoading dereferences it with !!, so it must be set before the presenter
     * starts any request.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_support_system)
        init()

    }

    private fun init() {
        presenter.attachView(this)
        loadingDialog =
            LoadingDialog(this)
        setOnclickListener()
    }

    private fun setOnclickListener() {
        btnSendSupport.setOnClickListener(this)
        ivBackSupport.setOnClickListener(this)
    }



    override fun setLoading(isLoading: Boolean) {
        loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {

        this.displayApiError(errorBody, statusCode)
    }

    override fun loginFailure() {
        tvEmailSupport.showSnack(getString(R.string.error_api_failure))
    }

    /**
     * The image, profile, trainer, account and password callbacks do nothing here, because this
     * screen only drives the support request.
     */
    override fun onImageUploadSuccess(data: ImageResponseData) {

    }

    override fun onSuccessUpdateProfile(listing: FacebookAndGoogleLoginResponse) {

    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btnSendSupport->{
                var strPrice = "Price: " + intent.getStringExtra("sessionPrice")
                var strTime = "Session: " + intent.getStringExtra("sessionTime")


                // Both fields must be non-blank after trimming, so input made only of whitespace
                // counts as empty and shows the snackbar below.
                if (tvEmailSupport.text.toString().trim()?.length != 0 && tvMessageSupport.text.toString().trim()?.length != 0)
                {

                    // Session details are prepended to the user's message
                    var endMessages : String = strPrice +"\t \t" +strTime+ "\n" +tvMessageSupport.text.toString()

                    // The sessionPrice extra alone picks the branch. Without it the trimmed
                    // message is sent as typed. With it the combined text is sent, e.g. price 20
                    // and time 10:00 give "Price: 20\t \tSession: 10:00\n" followed by the
                    // message.
                    if (intent.getStringExtra("sessionPrice") == null)
                    {
                        var data=supporData()
                        data.email=tvEmailSupport.text.toString().trim()
                        data.message=tvMessageSupport.text.toString().trim()
                        presenter.apisupportuser(data)
                    }
                    else
                    {
                        var data=supporData()
                        data.email=tvEmailSupport.text.toString().trim()
                        data.message=endMessages.trim()
                        presenter.apisupportuser(data)
                    }

                }
                else
                {
                    tvEmailSupport.showSnack("Fields can't be left empty!!")
                }

            }
            R.id.ivBackSupport->{
                onBackPressed()
            }
        }
    }

    /**
     * A successful submission closes the screen and confirms with a short toast; the response
     * content is not read.
     */
    override fun onSuccessSuppportUser(data: SupportResponseUser) {

        onBackPressed()

        Toast.makeText(
            this,
            "YOur query has been submitted we will get back soon!!",
            Toast.LENGTH_SHORT
        ).show()

    }






    override fun onSuccessBecomeTrainer(data: BecomeTrainerResponce) {

    }

    override fun onSuccessSwitchAccount(data: SwitchAccountResponse) {

    }

    override fun onSuccessChangePassword(data: ChangePasswordResponse) {

    }


}
