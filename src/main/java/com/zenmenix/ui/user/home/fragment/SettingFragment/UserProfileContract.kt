/*
 * Declares what a settings screen and its presenter call on each other. The screen calls one of
 * six Presenter methods to start an account request. The outcome comes back on the View as a typed
 * success callback, as loginError when an HTTP reply arrives that is not successful, or as
 * loginFailure when no reply arrives at all.
 */
package com.zenmenix.ui.user.home.fragment.SettingFragment

import com.zenmenix.base.BaseView
import com.zenmenix.model.trainer.BecomeTrainerData
import com.zenmenix.model.trainer.BecomeTrainerResponce
import com.zenmenix.model.trainer.SwitchAccountResponse
import com.zenmenix.model.user.home.ChangePasswordPut
import com.zenmenix.model.user.home.ChangePasswordResponse
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.model.user.setting.SupportResponseUser
import com.zenmenix.model.user.setting.SwitchAccountSend
import com.zenmenix.model.user.setting.UserProfileUpdate
import com.zenmenix.model.user.setting.supporData

import okhttp3.RequestBody
import okhttp3.ResponseBody

interface UserProfileContract {

    interface View : BaseView{
        /**
         * The presenter routes every unsuccessful HTTP reply here, whatever the endpoint. For
         * example, a 422 on a password change arrives as loginError(rawErrorBody, 422).
         */
        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        /**
         * Takes no arguments, so the presenter's Throwable never reaches the screen.
         */
        fun loginFailure()
        fun onSuccessUpdateProfile(listing: FacebookAndGoogleLoginResponse)
        fun onImageUploadSuccess(data: ImageResponseData)
        fun onSuccessBecomeTrainer(data: BecomeTrainerResponce)
        fun onSuccessSwitchAccount(data: SwitchAccountResponse)
        fun onSuccessSuppportUser(data : SupportResponseUser)
        fun onSuccessChangePassword(data : ChangePasswordResponse)
        /**
         * The presenter calls this with true before it sends a request, and with false before it
         * reports any outcome.
         */
        fun setLoading(isLoading: Boolean)

    }
    interface Presenter{
        fun profileUpdate(userData: UserProfileUpdate)
        fun imageUpload(map: HashMap<String, RequestBody>)
        fun onBecomeTrainer(data: BecomeTrainerData)
        fun switchAccount(data: SwitchAccountSend)
        fun apisupportuser(data : supporData)
        fun changePassword(data : ChangePasswordPut)

    }
    interface UpdatingData{
        fun updateDataList(position: Int)
    }
}
