/*
 * Lets a trainer edit their experience, two prices and a list of certificate images, starting from
 * the trainer record cached in PrefsManager under "TRAINER_DATA". getData fills the fields and
 * shows imageArray in a horizontal CertificateAdapter list. Picking a certificate opens the
 * cropper, and the cropped file is uploaded through the presenter. onImageUploadSuccess then
 * appends the returned URL to imageArray and rebuilds the list. Submit checks that the three
 * fields are filled and sends them with the cached edit_id and imageArray. On success the returned
 * record overwrites the cache, and the screen opens TrainerHome and finishes.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.zenmenix.R
import com.zenmenix.model.trainer.home.AccountInfo
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineData
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import com.zenmenix.model.trainer.profile.AccountInfoSend
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.ui.trainer.trainerHome.TrainerHome
import com.zenmenix.ui.user.home.fragment.SettingFragment.CertificateAdapter
import com.zenmenix.ui.user.home.fragment.SettingFragment.UserProfileContract
import com.zenmenix.utils.PrefsManager
import com.zenmenix.utils.RetrofitUtils
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.physio.ui.customViews.LoadingDialog
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_update_profession.*

import java.io.File

import okhttp3.RequestBody
import okhttp3.ResponseBody

class TrainerProfessionUpdateActivity : AppCompatActivity(), View.OnClickListener,
    TrainerProfileContract.View, UserProfileContract.UpdatingData {
    /**
     * UpdatingData callback; this activity passes itself to CertificateAdapter as the listener,
     * and the removed entry is left out of the images sent on submit.
     */
    override fun updateDataList(position: Int) {
        imageArray.removeAt(position)
    }

    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds the last cropper result; it is only set in onActivityResult.
     */
    var result: CropImage.ActivityResult? = null
    /**
     * Replaced in getData by the cached record; the default instance is only a placeholder until
     * then.
     */
    var data = TrainerOnlineOfflineData()
    private val presenter = TrainerProfilePresenter()
    /**
     * Starts empty and is replaced by the cached record's images list when that list has entries,
     * so it then refers to the same list object as data.images.
     */
    private var imageArray = ArrayList<String>();
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_profession)
        // The view is attached before init so that presenter callbacks can reach this activity.
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)
        init()
    }

    private fun init() {
        onClickListener()
        getData()

    }

    /**
     * The !! throws if nothing is cached under "TRAINER_DATA", so this screen assumes the record
     * was saved earlier.
     */
    private fun getData() {
        data =
            PrefsManager.get().getObject("TRAINER_DATA", TrainerOnlineOfflineData::class.java)!!

            tvExperience.setText(data.experience)
            tvPriceFor30.setText(data.price.toString())
            tvPriceFor60.setText(data.price2.toString())

        // When the cached list is empty, the activity keeps its own empty list to collect uploads.
        if (data.images.size > 0) {
            imageArray = data.images
        }
        uploadCertificateView.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        uploadCertificateView.adapter = CertificateAdapter(this, imageArray, this)

    }

    private fun onClickListener() {
        ivBack.setOnClickListener(this)
        submitReview.setOnClickListener(this)
        tvUploadCertificate.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The !! assumes the click always comes with a view, which holds for the listeners set in
        // onClickListener.
        when (v!!.id) {
            R.id.tvUploadCertificate -> {
                CropImage.activity().start(this)
            }
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.submitReview -> {
                // The checks run in field order, so only the first empty field is reported; both
                // price fields share the same message.
                if (TextUtils.isEmpty(tvExperience.text)) {
                    submitReview.showSnack("Please enter Experience")
                } else if (TextUtils.isEmpty(tvPriceFor30.text)) {
                    submitReview.showSnack("Please enter price")
                } else if (TextUtils.isEmpty(tvPriceFor60.text)) {
                    submitReview.showSnack("Please enter price")
                } else {
                    var params = AccountInfoSend();

                    // The record is read from the cache again here, so edit_id comes from the
                    // stored record and not from the data field.
                    val data = PrefsManager.get().getObject(
                        "TRAINER_DATA",
                        TrainerOnlineOfflineData::class.java
                    )!!
                    params._id = data.edit_id
                    params.experience = tvExperience.text.toString()
                    // Only emptiness is checked above, so the text must parse as a Double; for
                    // example "25" becomes 25.0.
                    params.price = tvPriceFor30.text.toString().toDouble()
                    params.price2 = tvPriceFor60.text.toString().toDouble()
                    params.images = imageArray
                    presenter.apiEditAccountInfo(params)

                }
            }
        }
    }

    /**
     * Results with no Intent or other than RESULT_OK are ignored, as are results for any other
     * request code than the cropper's.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
                var imageFile: File? = null
                result = CropImage.getActivityResult(data)
                if (result!! != null) {
                    val imgUrl = result!!.getUri()
                    // Builds a File from the path of the cropper's output URI, which is then
                    // passed straight to the upload.
                    imageFile = File(imgUrl.path)
                    uploadImage(imageFile)
                }
            }
        }
    }

    /**
     * Builds a one-part multipart map whose key comes from "file" and the file name. A null file
     * leaves the map empty, and the presenter is still called.
     */
    private fun uploadImage(imageFile: File?) {

        val partMap = HashMap<String, @JvmSuppressWildcards RequestBody>()
        imageFile?.let { partMap[RetrofitUtils.imageToRequestBodyKey("file", it.name)] = RetrofitUtils.imageToRequestBody(it) }
        presenter.imageUpload(partMap)
    }

    override fun onImageUploadSuccess(data: ImageResponseData) {
        // The !! requires the response to carry an original URL. The layout manager and adapter
        // are then rebuilt so the list shows the new image.
        imageArray.add(data.data.original!!)
        uploadCertificateView.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        uploadCertificateView.adapter = CertificateAdapter(this, imageArray, this)
    }


    override fun setLoading(isLoading: Boolean) {
        // The !! relies on onCreate having created the dialog before any presenter call.
        loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(this, errorBody, statusCode)
    }

    override fun loginFailure() {
        ivBack.showSnack(getString(R.string.error_api_failure))
    }

    override fun onSuccesProfileUpdate(data: TrainerOnlineOfflineResponce) {

    }

    override fun onSuccessAccountInfo(data: AccountInfo) {

    }

    override fun onSuccessListOrder(data: OrderListing) {

    }


    override fun onSuccessAccountInfoUpdate(data: TrainerOnlineOfflineResponce) {
        // The saved record replaces the cache that getData and the front page read. TrainerHome is
        // then started and this activity finishes, so Back does not return to the form.
        PrefsManager.get()
            .save("TRAINER_DATA", data.data)
        startActivity(Intent(this, TrainerHome::class.java))
        finish()
    }

    override fun onSuccessListMessage(data: ChatterList) {

    }
}
