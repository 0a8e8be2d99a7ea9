/*
 * Each Presenter method sends one Retrofit request asynchronously and reports the result to the
 * attached View. Every method follows the same sequence: setLoading(true), then enqueue, then
 * setLoading(false) in the callback, then one outcome callback. Five methods use
 * RetrofitClient.api with a JSON content type and the stored API token. imageUpload uses
 * RetrofitClient.ImageApi() and passes only the multipart map.
 */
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
 * Has no fields of its own. The only state it reads is the view inherited from BasePresenterImpl
 * and the token in PrefsManager.
 */
class UserProfilePresenter : BasePresenterImpl<UserProfileContract.View>(),UserProfileContract.Presenter {
    // The stored token is wrapped in one character on each side, which is stripped before use.
    override fun changePassword(data: ChangePasswordPut) {
        // The spinner starts before the call is queued. The callback that sets it back to false
        // may arrive long after this method returns.
        view?.setLoading(true)
        // The preference is read twice: once for the text and once for its length. For example, a
        // 42-character stored value yields the 40 characters at indices 1 to 40. The same
        // expression appears in four other methods, so a change to the token format has to be made
        // in all five.
        RetrofitClient.api.apiChangePassword(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),data
        ).enqueue(object : Callback<ChangePasswordResponse> {
            override fun onResponse(call: Call<ChangePasswordResponse?>, response: Response<ChangePasswordResponse?>) {
                // view can be null when the reply arrives. In that case the reply is dropped
                // without notice, and the spinner is not reset.
                view?.setLoading(false)
                // isSuccessful is true only for HTTP codes from 200 to 299.
                if (response.isSuccessful) {
                    // The !! requires a successful reply to carry a body. A null body throws here
                    // instead of reaching the View.
                    view?.onSuccessChangePassword(response.body()!!)
                } else {
                    // The error body is handed over unread, so the View decides how to parse it.
                    view?.loginError(response.errorBody(), response.code())
                }

            }

            // Runs for network or conversion failures, when no usable HTTP reply exists. The
            // Throwable t is discarded.
            override fun onFailure(call: Call<ChangePasswordResponse?>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()

            }

        })
    }

    /**
     * Follows the same sequence as changePassword, with supporData as the request body. Success
     * goes to onSuccessSuppportUser.
     */
    override fun apisupportuser(data: supporData) {
        view?.setLoading(true)
        RetrofitClient.api.apiSupportSend(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),data
        ).enqueue(object : Callback<SupportResponseUser> {
            override fun onResponse(call: Call<SupportResponseUser?>, response: Response<SupportResponseUser?>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    view?.onSuccessSuppportUser(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<SupportResponseUser?>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()

            }

        })
    }

    /**
     * Follows the same sequence, and the token is trimmed in the same way. Only the endpoint and
     * the onSuccessSwitchAccount callback differ.
     */
    override fun switchAccount(data: SwitchAccountSend) {
        view?.setLoading(true)
        RetrofitClient.api.apiSwitchAccount(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),data
        ).enqueue(object : Callback<SwitchAccountResponse> {
            override fun onResponse(call: Call<SwitchAccountResponse?>, response: Response<SwitchAccountResponse?>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    view?.onSuccessSwitchAccount(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<SwitchAccountResponse?>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()

            }

        })
    }



    /**
     * Sends BecomeTrainerData with the same headers. Success is reported through
     * onSuccessBecomeTrainer.
     */
    override fun onBecomeTrainer(data: BecomeTrainerData) {
        view?.setLoading(true)
        RetrofitClient.api.apiBecomeTrainer(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),data
        ).enqueue(object : Callback<BecomeTrainerResponce> {
            override fun onResponse(call: Call<BecomeTrainerResponce?>, response: Response<BecomeTrainerResponce?>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    view?.onSuccessBecomeTrainer(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<BecomeTrainerResponce?>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()

            }

        })
    }

    override fun imageUpload(map: HashMap<String, RequestBody>) {
        view?.setLoading(true)
        // Unlike the other methods, this call builds its service through ImageApi() and sends no
        // content-type or token argument. Each map entry is one named part of the upload.
        RetrofitClient.ImageApi().apiImageUpload(
            map

        ).enqueue(object : Callback<ImageResponseData> {
            override fun onResponse(call: Call<ImageResponseData?>, response: Response<ImageResponseData?>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    // The parsed ImageResponseData goes straight to the View, so the presenter
                    // keeps no uploaded image reference itself.
                    view?.onImageUploadSuccess(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<ImageResponseData?>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()

            }

        })
    }

    /**
     * Sends the edited profile fields. The reply is parsed as FacebookAndGoogleLoginResponse,
     * which is the same type the login flow returns.
     */
    override fun profileUpdate(userData: UserProfileUpdate) {
        view?.setLoading(true)
        RetrofitClient.api.userProfileUpdate(
            "application/json",PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1,PrefsManager.get().getString(
                "PREF_API_TOKEN", " ").length-1),userData
        ).enqueue(object : Callback<FacebookAndGoogleLoginResponse> {
            override fun onResponse(call: Call<FacebookAndGoogleLoginResponse?>, response: Response<FacebookAndGoogleLoginResponse?>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    // The View receives the full response object and applies any profile changes
                    // itself, because this presenter stores nothing.
                    view?.onSuccessUpdateProfile(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }

            }

            override fun onFailure(call: Call<FacebookAndGoogleLoginResponse?>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()

            }

        })
    }

}
