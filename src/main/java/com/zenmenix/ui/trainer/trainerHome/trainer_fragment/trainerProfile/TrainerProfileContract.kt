/*
 * Defines the contract between the trainer profile screens and TrainerProfilePresenter. Presenter
 * methods start requests. The View gets the loading state, an error or failure signal, and one
 * success callback for each kind of response. Both screens in this package implement View and
 * leave empty the callbacks they do not use.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile

import com.zenmenix.base.BaseView
import com.zenmenix.model.trainer.home.AccountInfo
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import com.zenmenix.model.trainer.profile.AccountInfoSend
import com.zenmenix.model.trainer.profile.TrainerEditProfileSend
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.info.ChatterList

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

interface TrainerProfileContract {

    /**
     * Interface for Contract View
     */
    interface View : BaseView {
        fun setLoading(isLoading: Boolean)
        /**
         * Both implementations shown pass these to displayApiError; loginFailure instead shows a
         * generic failure snackbar.
         */
        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        fun loginFailure()
        fun onSuccesProfileUpdate(data: TrainerOnlineOfflineResponce)
        fun onSuccessAccountInfo(data: AccountInfo)
        fun onImageUploadSuccess(data: ImageResponseData)
        fun onSuccessListOrder(data: OrderListing)
        fun onSuccessAccountInfoUpdate(data: TrainerOnlineOfflineResponce)
        fun onSuccessListMessage(data: ChatterList)

    }

    /**
     * Interface for Contract Presenter
     */
    interface Presenter {
        fun apiEditProfile(data: TrainerEditProfileSend)
        fun accountInfo()
        fun imageUpload(map: HashMap<String, @JvmSuppressWildcards RequestBody>)
        fun apiEditAccountInfo(data: AccountInfoSend)
    }
}
