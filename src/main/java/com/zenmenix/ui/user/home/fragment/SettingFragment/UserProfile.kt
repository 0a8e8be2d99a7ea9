/*
 * Shows the profile stored in preferences under "UPDATE_PROFILE", lets the user edit it and sends
 * changes through UserProfilePresenter, which reports back through the UserProfileContract.View
 * callbacks. onCreate calls init, which attaches the presenter, creates the loading dialog, wires
 * the click handlers and fills the fields. A new picture goes from the crop screen to
 * onActivityResult, then uploadImage, then presenter.imageUpload, and finally
 * onImageUploadSuccess, which stores the returned URL in userDetails. Update validates the fields,
 * copies them into that same userDetails and calls presenter.profileUpdate. On success the
 * response replaces the stored profile and HomeActivity is started in a fresh task.
 */
package com.zenmenix.ui.user.home.fragment.SettingFragment

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.zenmenix.R
import com.zenmenix.model.trainer.BecomeTrainerResponce
import com.zenmenix.model.trainer.SwitchAccountResponse
import com.zenmenix.model.user.home.ChangePasswordResponse
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.model.user.setting.SupportResponseUser
import com.zenmenix.model.user.setting.UserProfileUpdate
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.zenmenix.utils.PrefsManager
import com.zenmenix.utils.RetrofitUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.physio.ui.customViews.LoadingDialog
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_user_profile.*

import java.io.File
import java.util.Calendar
import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

class UserProfile : AppCompatActivity(), View.OnClickListener, UserProfileContract.View {

    /**
     * Read from preferences in setData; the source of the fields' starting values.
     */
    private var userData : FacebookAndGoogleLoginResponse? = null
    private var loadingDialog: LoadingDialog? = null
    private val presenter = UserProfilePresenter()
    /**
     * Latest crop result; it is reassigned each time a crop succeeds.
     */
    var result : CropImage.ActivityResult? = null
    /**
     * Request object shared by the picture upload and the update: profilePicture is seeded from
     * the stored profile and replaced after each upload, while the text fields are copied in only
     * once validation passes.
     */
    val userDetails =  UserProfileUpdate()
     /**
      * Flips between 0 and 1 on each changeHeight click: going to 1 sets the label to "CM", going
      * back to 0 sets it to "IN". Only the label follows it.
      */
     private var heightValue:Int = 0;
     /**
      * Same toggle for weight: 1 shows "KG" and 0 shows "LB".
      */
     private var weightValue:Int = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        init()

    }

    /**
     * Runs before any click can reach the presenter, so the view is attached and loadingDialog
     * exists before setLoading can be called.
     */
    private fun init() {
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)

        clickListeners()
        setData()
    }

    /**
     * Uses the same key that onSuccessUpdateProfile writes, so the screen always opens with the
     * last saved server response.
     */
    private fun setData() {

        userData=PrefsManager.get().getObject(
            "UPDATE_PROFILE",
           FacebookAndGoogleLoginResponse::class.java
        )

        edProfileName.setText(userData!!.data.name)
        edProfileEmail.setText(userData!!.data.email)
        edProfileDob.setText(userData!!.data.dob)
        edProfileAge.setText(userData!!.data.age.toString())
        edProfileHeight.setText(userData!!.data.height)
        if (edProfileAge.text==null){
            edProfileAge.text="Age"
        }
        edProfileWeight.setText(userData!!.data.weight)
        edProfileMessage.setText(userData!!.data.message)
        // Seeding the picture lets Update pass the picture check without a new upload when the
        // stored profile already has one.
        userDetails.profilePicture =userData!!.data.profilePicture
        // Glide loads the image asynchronously and sets the drawable as the background of
        // rlUserImage instead of an image source.
        Glide.with(this).load(userData!!.data.profilePicture).into(object :
            SimpleTarget<Drawable>(){
            override fun onResourceReady( resource: Drawable,  transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                rlUserImage.background = resource
            }
        })
    }


    private fun clickListeners() {
       text_Profile.setOnClickListener(this)
        btnUpdate.setOnClickListener(this)
        tvChangePicture.setOnClickListener(this)
        edProfileDob.setOnClickListener(this)
        changeHeight.setOnClickListener(this)
        weightChange.setOnClickListener(this)
        tvChangePasswordBtn.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        when (v.id) {
            // Goes back with a left-to-right slide in place of the default transition.
            R.id.text_Profile -> {
                onBackPressed()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
            R.id.tvChangePasswordBtn->{
                startActivity(Intent(this, ChangePassword::class.java))
            }
            R.id.tvChangePicture->{
                CropImage.activity().start(this)
            }
            R.id.edProfileDob->{
                // The picker opens on today's date. year, month and day are also captured for the
                // age calculation in the listener.
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day = c.get(Calendar.DAY_OF_MONTH)
                // Month values are 0-based, so the text adds 1. Example: today is month 5, day 10
                // of year Y and the pick is month 6 of year Y-30. Because pickedMonth > month, the
                // age is 30 - 1 = 29.
                val datePicker =  DatePickerDialog(
                    this,
                    DatePickerDialog.OnDateSetListener { _, pickedYear, pickedMonth, dayOfMonth ->  edProfileDob.text = ""+dayOfMonth +"/"+(pickedMonth+1)+ "/"+pickedYear.toString()
                        // Age is the current calendar year minus the chosen year, less one while
                        // this year's birthday is still to come.
                        edProfileAge.text = ""+(year - pickedYear - (if (pickedMonth > month || (pickedMonth == month && dayOfMonth > day)) 1 else 0))
                    }
                    , year, month, day)
                // Blocks future dates, so the computed age can't be negative.
                datePicker.datePicker.maxDate = System.currentTimeMillis()
                datePicker.show()
            }
            R.id.changeHeight->{
                 if (heightValue==1){
                    changeHeight.text = "IN"
                    heightValue = 0
                }else{
                    changeHeight.text = "CM"
                    heightValue = 1
                }
            }
            R.id.weightChange->{
                if (weightValue==1){
                    weightChange.text = "LB"
                    weightValue = 0
                }else{
                    weightChange.text = "KG"
                    weightValue = 1
                }
            }
            R.id.btnUpdate->{

                // The checks run in order and only the first empty field shows a snackbar. Nothing
                // is sent until every field and the picture are present.
                if (edProfileName.text.trim().isEmpty()) {
                    btnUpdate.showSnack(getString(R.string.enter_name))
                } else if (edProfileEmail.text.trim().isEmpty()) {
                    btnUpdate.showSnack(getString(R.string.enter_email))
                }
                else if (edProfileDob.text.trim().isEmpty()) {
                    btnUpdate.showSnack(getString(R.string.enter_dob))
                }
                else if (edProfileAge.text.trim().isEmpty()) {
                    btnUpdate.showSnack(getString(R.string.enter_age))
                }
                else if (edProfileHeight.text.trim().isEmpty()) {
                    btnUpdate.showSnack(getString(R.string.enter_height))
                }
                else if (edProfileWeight.text.trim().isEmpty()) {
                    btnUpdate.showSnack(getString(R.string.enter_weight))
                }
                else if (edProfileMessage.text.trim().isEmpty()) {
                    btnUpdate.showSnack(getString(R.string.enter_message))
                }

                else if (userDetails.profilePicture.isNullOrEmpty()) {
                    btnUpdate.showSnack(getString(R.string.choose_picture))
                }
                else {
                    // Copied only here, so edits made since the last upload are not sent before
                    // Update is pressed.
                    userDetails.age=edProfileAge.text.toString()
                    userDetails.dob=edProfileDob.text.toString()
                    userDetails.email=edProfileEmail.text.toString()
                    userDetails.height=edProfileHeight.text.toString()
                    userDetails.weight=edProfileWeight.text.toString()
                    userDetails.name=edProfileName.text.toString()
                    userDetails.message=edProfileMessage.text.toString()
                    presenter.profileUpdate(
                     userDetails
                    )
                }
            }

        }
    }
    override fun setLoading(isLoading: Boolean) {
        // Depends on init having created loadingDialog.
        loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        // Error responses go to the shared displayApiError helper together with the status code.
        displayApiError(this, errorBody, statusCode)
    }

    override fun loginFailure() {
        text_Profile.showSnack(getString(R.string.error_api_failure))
    }

    override fun onSuccessSwitchAccount(data: SwitchAccountResponse) {

    }

    override fun onSuccessBecomeTrainer(data: BecomeTrainerResponce) {

    }

    /**
     * Storing the response under "UPDATE_PROFILE" makes the next setData show the updated values.
     */
    override fun onSuccessUpdateProfile(listing: FacebookAndGoogleLoginResponse) {
       PrefsManager.get().save("UPDATE_PROFILE", listing)
        btnUpdate.showSnack(getString(R.string.update_successfully))
            val intent = Intent(this, HomeActivity::class.java)
            // These flags clear the back stack and start HomeActivity as a new task, so this
            // screen cannot be reached with Back. finish also closes it, so the success snackbar
            // may only flash.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful crop request with returned data is handled; the cropped image's path
        // becomes the file to upload.
        if (data != null &&  requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {

            // The path of the crop output URI is used directly as the file to upload.
            result =  CropImage.getActivityResult(data)
            val file=File(result!!.uri.path)
                uploadImage(file)
        }
    }

    /**
     * Builds a multipart map whose single entry has a key made by RetrofitUtils from "file" and
     * the file name. A null file leaves the map empty, and it is still passed to the presenter.
     */
    private fun uploadImage(file: File?) {
        val params = HashMap<String, RequestBody>()
        file?.let {
            params[RetrofitUtils.imageToRequestBodyKey(
                "file",
                file.name
            )] = RetrofitUtils.imageToRequestBody(file)
        }

        presenter.imageUpload(params)
    }


    override fun onImageUploadSuccess(data: ImageResponseData) {
        // The "original" URL becomes the picture sent on the next Update. The stored profile is
        // not changed until that update succeeds.
        userDetails.profilePicture =data.data.original
        Glide.with(this).load(data.data.original).into(object :
            SimpleTarget<Drawable>(){
            override fun onResourceReady( resource: Drawable,  transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                rlUserImage.background = resource
            }
        })

    }

    override fun onSuccessChangePassword(data: ChangePasswordResponse) {

    }

    override fun onSuccessSuppportUser(data: SupportResponseUser) {

    }

}
