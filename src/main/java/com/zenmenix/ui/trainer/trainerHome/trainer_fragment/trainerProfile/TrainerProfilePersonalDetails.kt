/*
 * Activity that lets a trainer view and edit their personal profile. On start it attaches the
 * presenter and fills the form from the trainer object cached in PrefsManager under
 * "TRAINER_DATA". A new picture goes through the crop activity, is uploaded via the presenter, and
 * the returned URL is kept in trainerEditProfileSend. Pressing update checks the fields in a fixed
 * order, copies them into that same object and sends it. On success the cache is overwritten and
 * TrainerHome restarts as a fresh task. trainerEditProfileSend is the state shared by the cached
 * data, the upload callback and the submit step.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import com.zenmenix.R
import com.zenmenix.base.BaseView
import com.zenmenix.model.trainer.home.AccountInfo
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineData
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import com.zenmenix.model.trainer.profile.TrainerEditProfileSend
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.ui.trainer.trainerHome.TrainerHome
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.zenmenix.utils.PrefsManager
import com.zenmenix.utils.RetrofitUtils
import com.bumptech.glide.Glide
import com.physio.ui.customViews.LoadingDialog
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.active_tainer_profile.*
import java.io.File
import java.util.Calendar
import java.util.HashMap
import okhttp3.RequestBody
import okhttp3.ResponseBody

class TrainerProfilePersonalDetails : AppCompatActivity(), View.OnClickListener,
    TrainerProfileContract.View {

    /**
     * Created with the activity but only attached in onCreate, before any click can reach a
     * presenter call.
     */
    private val presenter = TrainerProfilePresenter()
    /**
     * Assigned in onCreate; setLoading dereferences it with !!, so it relies on onCreate having
     * run first.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Collects the request across several steps: profilePicture comes from the cache or an upload,
     * and every other field is set at submit time.
     */
    private var trainerEditProfileSend = TrainerEditProfileSend()
    var result: CropImage.ActivityResult? = null
    /**
     * Unit toggles, 0 or 1; in this class they only change the button labels and are not copied
     * into the request.
     */
    private var heightValue = 0
    private var weightValue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.active_tainer_profile)
        // Attaching here makes the presenter able to report back to this view through the contract
        // callbacks.
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)
        init()
    }

    private fun init() {
        onClickListener()
        setData()
    }

    private fun onClickListener() {
        text_Profile.setOnClickListener(this)
        tvChangeImageTrainer.setOnClickListener(this)
        edProfileDob.setOnClickListener(this)
        btnUpdateTrainer.setOnClickListener(this)
        trainer_change_height.setOnClickListener(this)
        trainer_change_Weight.setOnClickListener(this)
    }

    private fun setData() {
        // Reads the same key that onSuccesProfileUpdate writes, so a successful update shows up
        // here next time; if nothing is cached the form stays empty.
        val trainerData =
            PrefsManager.get().getObject("TRAINER_DATA", TrainerOnlineOfflineData::class.java)
        if (trainerData != null) {
            edProfileName.setText(trainerData.name)
            edProfileEmail.setText(trainerData.email)
            edProfileDob.setText(trainerData.dob.toString())
            edProfileAge.setText(trainerData.age.toString())
            edProfileWeight.setText(trainerData.weight)
            edProfileHeight.setText(trainerData.height)
            edProfileLanguage.setText(trainerData.language)
            edProfileSkills.setText(trainerData.skills)
            edProfileMessageTrainer.setText(trainerData.message)
            // Only a non-empty URL seeds profilePicture; otherwise the picture check on submit
            // fails until an upload succeeds.
            if (trainerData.profilePicture != null && trainerData.profilePicture!!.isNotEmpty()){
                Glide.with(this).load(trainerData.profilePicture).into(ivProfilePicTrainer)
                trainerEditProfileSend.profilePicture = trainerData.profilePicture
            }

        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.text_Profile -> {
                onBackPressed()
            }
            R.id.tvChangeImageTrainer -> {
                CropImage.activity().start(this)
            }
            R.id.trainer_change_Weight -> {
                // Starting from 0, the first tap shows "KG" and sets 1; the next tap shows "LB"
                // and sets 0, and so on.
                if (weightValue == 1) {
                    trainer_change_Weight.text = "LB"
                    weightValue = 0
                } else {
                    trainer_change_Weight.text = "KG"
                    weightValue = 1
                }
            }

            R.id.trainer_change_height -> {
                if (heightValue == 1) {
                    trainer_change_height.text = "IN"
                    heightValue = 0
                } else {
                    trainer_change_height.text = "CM"
                    heightValue = 1
                }
            }
            R.id.btnUpdateTrainer -> {
                // The checks run in this order: name, email, dob, age, skills, language, picture,
                // height, weight, message; the first empty one shows its snack and stops. Trimming
                // means whitespace-only input counts as empty.
                if (TextUtils.isEmpty(edProfileName.text.trim())){
                    showSnack(btnUpdateTrainer,getString(R.string.enter_name))
                    return
                }

                if (TextUtils.isEmpty(edProfileEmail.text.trim())){
                    showSnack(btnUpdateTrainer,getString(R.string.enter_email))
                    return
                }

                if (TextUtils.isEmpty(edProfileDob.text.trim())){
                    showSnack(btnUpdateTrainer,getString(R.string.enter_dob))
                    return
                }

                if (TextUtils.isEmpty(edProfileAge.text.trim())){
                    showSnack(btnUpdateTrainer,getString(R.string.enter_age))
                    return
                }

                if (TextUtils.isEmpty(edProfileSkills.text.trim())){
                    showSnack(btnUpdateTrainer,getString(R.string.enter_skills))
                    return
                }

                if (TextUtils.isEmpty(edProfileLanguage.text.trim())){
                    showSnack(btnUpdateTrainer,getString(R.string.enter_langugae))
                    return
                }

                // The picture is checked on the request object rather than on a view, because the
                // image view holds no URL.
                if (TextUtils.isEmpty(trainerEditProfileSend.profilePicture)){
                    showSnack(btnUpdateTrainer,getString(R.string.choose_picture))
                    return
                }

                if (TextUtils.isEmpty(edProfileHeight.text.trim())){
                    showSnack(btnUpdateTrainer,getString(R.string.enter_height))
                    return
                }

                if (TextUtils.isEmpty(edProfileWeight.text.trim())){
                    showSnack(btnUpdateTrainer,getString(R.string.enter_weight))
                    return
                }

                if (TextUtils.isEmpty(edProfileMessageTrainer.text.trim())){
                    showSnack(btnUpdateTrainer,getString(R.string.enter_message))
                    return
                }

                // Values are copied untrimmed; trim was only used for the emptiness checks above.
                trainerEditProfileSend.age = edProfileAge.text.toString()
                trainerEditProfileSend.dob = edProfileDob.text.toString()
                trainerEditProfileSend.email = edProfileEmail.text.toString()
                trainerEditProfileSend.name = edProfileName.text.toString()
                trainerEditProfileSend.skills = edProfileSkills.text.toString()
                trainerEditProfileSend.weight = edProfileWeight.text.toString()
                trainerEditProfileSend.height = edProfileHeight.text.toString()
                trainerEditProfileSend.language = edProfileLanguage.text.toString()
                trainerEditProfileSend.message = edProfileMessageTrainer.text.toString()

                presenter.apiEditProfile(trainerEditProfileSend)


            }

            R.id.edProfileDob -> {
                val c = Calendar.getInstance()
                // The age written below is only this year minus the picked year; month and day are
                // ignored.
                val currentYear = c[Calendar.YEAR]
                val year = c[Calendar.YEAR]
                val month = c[Calendar.MONTH]
                val day = c[Calendar.DAY_OF_MONTH]
                val datepickerdialog = DatePickerDialog(
                    this,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(picker: DatePicker?, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
                            // DatePicker months are zero-based, hence +1; the format is
                            // day/month/year without padding, e.g. day 5 and month index 2 give
                            // "5/3/" plus the year.
                            edProfileDob.text = "$selectedDay/${selectedMonth + 1}/$selectedYear"
                            edProfileAge.text = "${currentYear - selectedYear}"
                        }

                    },
                    year,
                    month,
                    day
                )
                // Capping the picker at now keeps the picked year at or below currentYear, so the
                // computed age is never negative.
                datepickerdialog.datePicker.maxDate = System.currentTimeMillis()
                datepickerdialog.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only when an intent came back, the request code is the cropper's and the result is
        // RESULT_OK; a cancelled crop leaves the picture unchanged.
        if (data != null) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
                result = CropImage.getActivityResult(data)
                // Uses the local path of the cropped image's URI to build the file to upload.
                uploadImage(File(result!!.uri.path))
            }
        }
    }

    /**
     * Builds a multipart map with one part whose key RetrofitUtils derives from "file" and the
     * file name; a null file sends an empty map.
     */
    private fun uploadImage(file: File?) {
        val map = HashMap<String, RequestBody>()
        if (file != null)
            map[RetrofitUtils.imageToRequestBodyKey("file", file.name)] =
                RetrofitUtils.imageToRequestBody(file)
        presenter.imageUpload(map)
    }

    /**
     * Storing the uploaded URL lets the picture check in onClick pass and puts the new picture
     * into the next update request.
     */
    override fun onImageUploadSuccess(data: ImageResponseData) {
        trainerEditProfileSend.profilePicture = data.data.original
        Glide.with(this).load(data.data.original).into(ivProfilePicTrainer)

    }

    override fun setLoading(isLoading: Boolean) {
        // Shows or hides the shared loading dialog created in onCreate.
        loadingDialog!!.setLoading(isLoading)
    }

    /**
     * Error responses are passed, with their body and status code, to displayApiError for display.
     */
    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(this, errorBody, statusCode)
    }

    override fun loginFailure() {
        // Reports a failed call with a generic message anchored on the back label.
        showSnack(text_Profile, getString(R.string.error_api_failure))
    }

    override fun onSuccesProfileUpdate(data: TrainerOnlineOfflineResponce) {
        // Overwriting the cache keeps setData and other readers of "TRAINER_DATA" in step with the
        // server's copy.
        PrefsManager.get().save("TRAINER_DATA", data.data)
        showSnack(btnUpdateTrainer, getString(R.string.update_successfully))
        val i = Intent(this,TrainerHome::class.java)
        // CLEAR_TASK with NEW_TASK drops the existing back stack, so TrainerHome becomes the new
        // root and back does not return to this form.
        i.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        finish()
    }

    /**
     * The contract needs these callbacks, but this screen has nothing to do for them, so they stay
     * empty.
     */
    override fun onSuccessAccountInfo(data: AccountInfo) {

    }

    override fun onSuccessAccountInfoUpdate(data: TrainerOnlineOfflineResponce) {

    }

    override fun onSuccessListOrder(data: OrderListing) {

    }

    override fun onSuccessListMessage(data: ChatterList) {

    }
}
