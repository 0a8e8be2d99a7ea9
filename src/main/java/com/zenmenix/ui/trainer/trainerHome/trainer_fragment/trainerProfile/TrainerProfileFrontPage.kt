/*
 * Shows the trainer's greeting, about text and avatar, taken from the record cached in
 * PrefsManager under "TRAINER_DATA". It links to the account, personal details and profession
 * editing screens. The presenter is attached, but this fragment does not start any request itself.
 * Of its callbacks, only onSuccessAccountInfo, loginError, loginFailure and setLoading do
 * anything. The avatar shows the name's first letter when there is no picture. Otherwise Glide
 * loads the picture with a circle crop and sets it as the view's background.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenmenix.R
import com.zenmenix.model.trainer.home.AccountInfo
import com.zenmenix.model.trainer.home.AccountInfoData
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineData
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.utils.PrefsManager
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.physio.ui.customViews.LoadingDialog
import kotlinx.android.synthetic.main.trainer_home_fragment.*

import okhttp3.ResponseBody

class TrainerProfileFrontPage : Fragment(), View.OnClickListener, TrainerProfileContract.View {

    private var loadingDialog: LoadingDialog? = null
    private val presenter = TrainerProfilePresenter()
    /**
     * Replaced wholesale by onSuccessAccountInfo with the response's data list.
     */
    var data = arrayListOf<AccountInfoData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.trainer_home_fragment, container, false)
    }

    /**
     * Setup runs here instead of in onCreateView so the synthetic view references exist before
     * setData uses them. The context!! throws if the fragment is not attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        loadingDialog = LoadingDialog(context!!)
        init()
    }

    fun init() {
        onClickListener()
        setData()
    }

    /**
     * Unlike the profession screen, this read is nullable, so a missing cache leaves the layout's
     * default text and image in place.
     */
    private fun setData() {
        val data =
            PrefsManager.get().getObject(
                "TRAINER_DATA",
                TrainerOnlineOfflineData::class.java
            )
        if (data != null) {
            tvUserName.text = ("Hi ${data.name}")
            tvAbout.text = data.message
            // A null, empty or whitespace-only picture URL falls back to an initial: for the name
            // "Sam", the view shows "S". A null name leaves the view unchanged.
            if (data.profilePicture.isNullOrBlank()) {
                data.name?.let {
                    ivTrainerImage.setText("${it[0]}")
                }

            } else {
                // Glide.with(this) ties the load to the fragment's lifecycle, and the custom
                // target lets the image be set as a background instead of an image source.
                Glide.with(this)
                    .load(data.profilePicture)
                    .apply(RequestOptions.circleCropTransform())
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // The text is cleared so that the initial letter is not drawn over the
                            // loaded picture.
                            ivTrainerImage.setText("")
                            ivTrainerImage.background = resource
                        }
                    })
            }
        }
    }

    private fun onClickListener() {
        tvAddProfession.setOnClickListener(this)
        tvAboutAdd.setOnClickListener(this)
        tvAccountDetails.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The !! assumes a non-null clicked view, which holds for the three listeners registered
        // in onClickListener.
        when (v!!.id) {
            R.id.tvAccountDetails -> {
                startActivity(Intent(context, TrainerAccountDetails::class.java))
            }
            R.id.tvAboutAdd -> {
                startActivity(Intent(context, TrainerProfilePersonalDetails::class.java))
            }
            R.id.tvAddProfession -> {
                startActivity(Intent(context, TrainerProfessionUpdateActivity::class.java))
            }
        }
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        // The context!! throws if the error arrives after the fragment has been detached.
        displayApiError(context!!, errorBody, statusCode)
    }

    override fun loginFailure() {
        tvAccountDetails.showSnack(getString(R.string.error_api_failure))
    }

    override fun onSuccesProfileUpdate(data: TrainerOnlineOfflineResponce) {

    }

    override fun onSuccessAccountInfo(data: AccountInfo) {
        this.data = data.data
    }

    override fun setLoading(isLoading: Boolean) {
        // The !! relies on onViewCreated having created the dialog before any presenter callback.
        loadingDialog!!.setLoading(isLoading)
    }

    override fun onImageUploadSuccess(data: ImageResponseData) {

    }

    override fun onSuccessAccountInfoUpdate(data: TrainerOnlineOfflineResponce) {

    }

    override fun onSuccessListOrder(data: OrderListing) {

    }

    override fun onSuccessListMessage(data: ChatterList) {

    }

}
