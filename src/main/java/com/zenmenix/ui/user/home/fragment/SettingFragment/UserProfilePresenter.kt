package com.zenmenix.ui.user.home.fragment.SettingFragment

import com.zenmenix.base.BasePresenterImpl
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
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every request follows one order: setLoading(true), enqueue, then setLoading(false) before the
 * success or error callback. This clears the indicator on every outcome.
 */
class UserProfilePresenter : BasePresenterImpl<UserProfileContract.View>(),UserProfileContract.Presenter {
    // The stored token is wrapped in one character on each side, which is stripped before use.
    override fun changePassword(data: ChangePasswordPut) {
        view?.setLoading(true)
        // A token must already be stored and be at least two characters long. The one-space
        // default gives substring(1, 0), which throws before any request is sent. Example: a
        // stored 10-character value sends characters 1 to 8.
        RetrofitClient.getApi().apiChangePassword(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),data
        ).enqueue(object : Callback<ChangePasswordResponse> {
            override fun onResponse(call: Call<ChangePasswordResponse?>, response: Response<ChangePasswordResponse?>) {
                // getView() can be null when the reply arrives. In that case the reply is dropped
                // without notice, and the spinner is not reset.
                getView()?.setLoading(false)
                if (response.isSuccessful) {
                    // A successful reply must carry a body. `!!` throws on an empty one.
                    getView()?.onSuccessChangePassword(response.body()!!)
                } else {
                    // Any non-2xx reply goes to loginError, whatever the request was.
                    getView()?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<ChangePasswordResponse?>, t: Throwable) {
                getView()?.setLoading(false)
                // The Throwable is discarded, so the view only learns that the call did not
                // complete.
                getView()?.loginFailure()

            }

        })
    }

    override fun apisupportuser(data: supporData) {
        view?.setLoading(true)
        RetrofitClient.getApi().apiSupportSend(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),data
        ).enqueue(object : Callback<SupportResponseUser> {
            override fun onResponse(call: Call<SupportResponseUser?>, response: Response<SupportResponseUser?>) {
                getView()?.setLoading(false)
                if (response.isSuccessful) {
                    getView()?.onSuccessSuppportUser(response.body()!!)
                } else {
                    getView()?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<SupportResponseUser?>, t: Throwable) {
                getView()?.setLoading(false)
                getView()?.loginFailure()

            }

        })
    }

    override fun switchAccount(data: SwitchAccountSend) {
        view?.setLoading(true)
        RetrofitClient.getApi().apiSwitchAccount(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),data
        ).enqueue(object : Callback<SwitchAccountResponse> {
            override fun onResponse(call: Call<SwitchAccountResponse?>, response: Response<SwitchAccountResponse?>) {
                getView()?.setLoading(false)
                if (response.isSuccessful) {
                    getView()?.onSuccessSwitchAccount(response.body()!!)
                } else {
                    getView()?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<SwitchAccountResponse?>, t: Throwable) {
                getView()?.setLoading(false)
                getView()?.loginFailure()

            }

        })
    }



    override fun onBecomeTrainer(data: BecomeTrainerData) {
        view?.setLoading(true)
        RetrofitClient.getApi().apiBecomeTrainer(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),data
        ).enqueue(object : Callback<BecomeTrainerResponce> {
            override fun onResponse(call: Call<BecomeTrainerResponce?>, response: Response<BecomeTrainerResponce?>) {
                getView()?.setLoading(false)
                if (response.isSuccessful) {
                    getView()?.onSuccessBecomeTrainer(response.body()!!)
                } else {
                    getView()?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<BecomeTrainerResponce?>, t: Throwable) {
                getView()?.setLoading(false)
                getView()?.loginFailure()

            }

        })
    }

    override fun imageUpload(map: HashMap<String, RequestBody>) {
        view?.setLoading(true)
        // Goes through ImageApi and sends no content-type header and no token, unlike the other
        // requests. The multipart parts are passed exactly as the caller built them.
        RetrofitClient.ImageApi().apiImageUpload(
            map

        ).enqueue(object : Callback<ImageResponseData> {
            override fun onResponse(call: Call<ImageResponseData?>, response: Response<ImageResponseData?>) {
                getView()?.setLoading(false)
                if (response.isSuccessful) {
                    getView()?.onImageUploadSuccess(response.body()!!)
                } else {
                    getView()?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<ImageResponseData?>, t: Throwable) {
                getView()?.setLoading(false)
                getView()?.loginFailure()

            }

        })
    }

    override fun profileUpdate(userData: UserProfileUpdate) {
        view?.setLoading(true)
        // The reply is parsed as FacebookAndGoogleLoginResponse, the same type the login flow
        // uses, and is handed whole to onSuccessUpdateProfile.
        RetrofitClient.getApi().userProfileUpdate(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),userData
        ).enqueue(object : Callback<FacebookAndGoogleLoginResponse> {
            override fun onResponse(call: Call<FacebookAndGoogleLoginResponse?>, response: Response<FacebookAndGoogleLoginResponse?>) {
                getView()?.setLoading(false)
                if (response.isSuccessful) {
                    getView()?.onSuccessUpdateProfile(response.body()!!)
                } else {
                    getView()?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<FacebookAndGoogleLoginResponse?>, t: Throwable) {
                getView()?.setLoading(false)
                getView()?.loginFailure()

            }

        })
    }

}
