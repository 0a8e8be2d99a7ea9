/*
 * Turns a user account into a trainer account from a form with experience, 30- and 60-minute
 * prices, bank details and at least one uploaded certificate image. A submit click runs the field
 * checks and then calls presenter.onBecomeTrainer. That call's success callback asks the presenter
 * to switch the account type, and the switch's success saves trainer state and restarts the task
 * at TrainerHome. Certificates follow a separate loop: the add button opens the cropper, the
 * cropped file is uploaded, and each returned path is appended to imageArray. The submit payload
 * and the certificate list both read that array.
 */
package com.zenmenix.ui.user.home.fragment.SettingFragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.zenmenix.R
import com.zenmenix.model.trainer.BecomeTrainerData
import com.zenmenix.model.trainer.BecomeTrainerResponce
import com.zenmenix.model.trainer.SwitchAccountResponse
import com.zenmenix.model.user.home.ChangePasswordResponse
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.model.user.setting.SupportResponseUser
import com.zenmenix.model.user.setting.SwitchAccountSend
import com.zenmenix.ui.trainer.trainerHome.TrainerHome
import com.zenmenix.utils.PrefsManager
import com.zenmenix.utils.RetrofitUtils
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.physio.ui.customViews.LoadingDialog
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_trainer_to_user_form.*

import java.io.File

import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Serves as the view for UserProfilePresenter and as the UpdatingData callback, and is also passed
 * to CertificateAdapter.
 */
@SuppressLint("SetTextI18n")
class TrainerToUserForm : AppCompatActivity(), View.OnClickListener,
    UserProfileContract.View, UserProfileContract.UpdatingData {

    /**
     * Every network call goes through this presenter, and results come back through the override
     * callbacks below.
     */
    private val presenter = UserProfilePresenter()
    /**
     * Holds the latest crop result and is set only in onActivityResult.
     */
    var result: CropImage.ActivityResult? = null
    /**
     * Created in onCreate, and setLoading dereferences it with !!, so no loading report may arrive
     * before onCreate.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds the server paths of uploaded certificates in upload order; submit requires at least
     * one entry.
     */
    private val imageArray = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trainer_to_user_form)
        // The view is attached before the click listeners are set, so every presenter call
        // triggered by a click has a view to report to.
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)

        init()
    }

    private fun init() {
        clickListeners()
    }

    private fun clickListeners() {
        tvSubmitDetailsSwitch.setOnClickListener(this)
        addButton.setOnClickListener(this)
        ivBackSwitch.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addButton -> {
                CropImage.activity().start(this)
            }
            R.id.tvSubmitDetailsSwitch -> {

                // Checks run in order and only the first failing one shows a snackbar. For
                // example, with both experience and bank name empty, only the experience message
                // appears. The numeric price checks run after all the emptiness checks.
                when {
                    TextUtils.isEmpty(tvExperienceSwitch.text.trim()) -> {
                        showSnack(tvSubmitDetailsSwitch, getString(R.string.enter_exp))
                    }
                    TextUtils.isEmpty(tvPrice30Switch.text.trim()) -> {
                        showSnack(tvSubmitDetailsSwitch, getString(R.string.enter_price))
                    }
                    TextUtils.isEmpty(tvPrice60Switch.text.trim()) -> {
                        showSnack(tvSubmitDetailsSwitch, getString(R.string.enter_price))
                    }
                    TextUtils.isEmpty(etBankNameSwitch.text.trim()) -> {
                        showSnack(tvSubmitDetailsSwitch, getString(R.string.enter_bank))
                    }
                    TextUtils.isEmpty(etAccountNumberSwitch.text.trim()) -> {
                        showSnack(tvSubmitDetailsSwitch, getString(R.string.enter_account))
                    }
                    TextUtils.isEmpty(etAccountIFSCSwitch.text.trim()) -> {
                        showSnack(tvSubmitDetailsSwitch, getString(R.string.enter_ifsc))
                    }
                    TextUtils.isEmpty(etAccountNameSwitch.text.trim()) -> {
                        showSnack(tvSubmitDetailsSwitch, getString(R.string.enter_holder))
                    }
                    imageArray.size < 1 -> {
                        showSnack(tvSubmitDetailsSwitch, getString(R.string.upload_certificater))
                    }
                    // Prices are parsed as whole numbers. A 30-minute price of 9 stops here, while
                    // 10 passes and the 60-minute price is then checked against 20.
                    Integer.parseInt(tvPrice30Switch.text.toString()) < 10 -> {
                        showSnack(tvExperienceSwitch, "Price Should be more than 10$ for 30 min and 20$ for 60 min session")
                    }
                    Integer.parseInt(tvPrice60Switch.text.toString()) < 20 -> {
                        showSnack(tvExperienceSwitch, "Price Should be more than 10$ for 30 min and 20$ for 60 min session")
                    }
                    else -> {
                        val becomeTrainerData = BecomeTrainerData()
                        becomeTrainerData.accountHolderName = etAccountNameSwitch.text.toString()
                        becomeTrainerData.accountNumber = etAccountNumberSwitch.text.toString()
                        becomeTrainerData.bankName = etBankNameSwitch.text.toString()
                        becomeTrainerData.experience = tvExperienceSwitch.text.toString()
                        becomeTrainerData.ifscCode = etAccountIFSCSwitch.text.toString()
                        // The price field carries the 60-minute amount and price2 the 30-minute
                        // amount, and time is fixed at "60".
                        becomeTrainerData.price = tvPrice60Switch.text.toString()
                        becomeTrainerData.price2 = tvPrice30Switch.text.toString()
                        becomeTrainerData.time = "60"
                        becomeTrainerData.images = imageArray
                        // On success the presenter calls onSuccessBecomeTrainer, which starts the
                        // account switch.
                        presenter.onBecomeTrainer(becomeTrainerData)
                    }
                }
            }
            R.id.ivBackSwitch -> {
                onBackPressed()
            }
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // Shows or hides the shared loading dialog while presenter requests run.
        loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        // Error responses are shown through the shared displayApiError helper together with their
        // HTTP status.
        this.displayApiError(errorBody, statusCode)
    }

    override fun loginFailure() {
        showSnack(tvSubmitDetailsSwitch, getString(R.string.error_api_failure))
    }

    /**
     * Removes the certificate at the given position and refreshes the count on the add button. For
     * example, with three images, removing index 1 leaves two and the label "+ 2".
     */
    override fun updateDataList(position: Int) {
        imageArray.removeAt(position)
        addButton.text = "+ ${imageArray.size}"

    }

    /**
     * Forms the second step: the user type is switched to "trainer" only after the become-trainer
     * request succeeds, and the response body is not read.
     */
    override fun onSuccessBecomeTrainer(data: BecomeTrainerResponce) {
        val switchAccountSend=SwitchAccountSend()
        switchAccountSend.userType="trainer"
        presenter.switchAccount(switchAccountSend)
    }

    override fun onSuccessSwitchAccount(data: SwitchAccountResponse) {
        // The form-filled and offline flags and the cached profile's userType and becomeTrainer are
        // saved before TrainerHome starts, so that screen reads trainer state.
        PrefsManager.get().save("FORM_FILL",true)
        val curr=PrefsManager.get().getObject("UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java)
        curr!!.data.userType="trainer"
        curr.data.becomeTrainer=true
        PrefsManager.get().save("UPDATE_PROFILE",curr)
        val i = Intent(this, TrainerHome::class.java)
        PrefsManager.get().save("OFFLINE",true)
        // Clearing the task means pressing back from TrainerHome does not return to this form.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful crop that returns data is handled, so a cancelled crop leaves
        // imageArray unchanged.
        if (data != null && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            this.result = CropImage.getActivityResult(data)
            val resultUri = result!!.uri
            // The cropped image's local file path becomes the file that is uploaded.
            val imagePath = resultUri.path
            val imageFile = File(imagePath)
            uploadImage(imageFile)
        }

    }

    /**
     * Builds a multipart map keyed from the "file" field and the file's name. If the file is null
     * the map stays empty but is still sent to the presenter.
     */
    private fun uploadImage(file: File?) {

        val params = HashMap<String, RequestBody>()
        if (file != null) {
            params[RetrofitUtils.imageToRequestBodyKey(
                "file",
                file.name
            )] =
                RetrofitUtils.imageToRequestBody(file)
        }

        presenter.imageUpload(params)

    }

    /**
     * Appends the original path returned by the server. The layout manager and adapter are rebuilt
     * on every upload so the list shows the whole array.
     */
    override fun onImageUploadSuccess(data: ImageResponseData) {
        imageArray.add(data.data.original!!)
        photoRecycle.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        photoRecycle.adapter = CertificateAdapter(this, imageArray,this)
        addButton.text = "+ ${imageArray.size}"


    }

    /**
     * Belongs to the shared view contract; this screen reacts only to upload, become-trainer and
     * switch results.
     */
    override fun onSuccessChangePassword(data: ChangePasswordResponse) {

    }

    override fun onSuccessSuppportUser(data: SupportResponseUser) {

    }

    override fun onSuccessUpdateProfile(listing: FacebookAndGoogleLoginResponse) {
    }


}
