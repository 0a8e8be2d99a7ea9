/*
 * Sends a trainer's account edits, profile edits and profile images to the backend, then reports
 * each outcome to the attached view. The two edit calls send a JSON content type and the stored
 * API token, while the image upload sends only its part map. All three share the same result
 * routing: a response outside the 2xx range goes to loginError with its error body and status
 * code, and a network or conversion failure goes to loginFailure with no details.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import com.zenmenix.model.trainer.profile.AccountInfoSend
import com.zenmenix.model.trainer.profile.TrainerEditProfileSend
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All three calls follow one flow: loading on, request, loading off, then the view's success or
 * error callback. view can be null once the view detaches, and then every view call is
 * skipped.
 */
class TrainerProfilePresenter : BasePresenterImpl<TrainerProfileContract.View>(),
        TrainerProfileContract.Presenter {


    override fun accountInfo() {
    }


    /**
     * Sends the edited account fields, and on success passes the parsed body to
     * onSuccessAccountInfoUpdate.
     */
    override fun apiEditAccountInfo(data: AccountInfoSend) {

        view?.setLoading(true)
        // Example of the token trim: a stored value "xabcx" is sent as abc, because substring
        // keeps indices 1 up to length minus one.
        RetrofitClient.trainerApi().apiEditAccountInfo(
                "application/json",
                // the stored token is wrapped in one character on each side, which is stripped here
                PrefsManager.get().getString("PREF_API_TOKEN"," ").substring(1, PrefsManager.get().getString("PREF_API_TOKEN"," ").length -1),
                data
        ).enqueue(object : Callback<TrainerOnlineOfflineResponce> {

            override fun onResponse(
                call: Call<TrainerOnlineOfflineResponce>,
                response: Response<TrainerOnlineOfflineResponce>
            ) {
                view?.setLoading(false)
                // isSuccessful is true only for codes 200 to 299, and such a response must carry a
                // body, since !! throws on null.
                when (response.isSuccessful) {
                    true -> view?.onSuccessAccountInfoUpdate(response.body()!!)
                    else -> view?.loginError(response.errorBody(), response.code())
                }
            }

            // Called for failures with no HTTP response, such as a lost connection or an
            // unparseable body, and the Throwable is not passed on.
            override fun onFailure(call: Call<TrainerOnlineOfflineResponce>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }

    /**
     * Unlike the two edit calls, this request carries no content type or token argument, only the
     * caller's map of RequestBody parts.
     */
    override fun imageUpload(map: HashMap<String, RequestBody>) {
        view?.setLoading(true)
        RetrofitClient.ImageApi().apiImageUpload(map)
                .enqueue(object : Callback<ImageResponseData> {

                    override fun onResponse(call: Call<ImageResponseData>, response: Response<ImageResponseData>) {
                        view?.setLoading(false)
                        when (response.isSuccessful) {
                            true -> view?.onImageUploadSuccess(response.body()!!)
                            else -> view?.loginError(response.errorBody(),response.code())
                        }
                    }

                    override fun onFailure(call: Call<ImageResponseData>, t: Throwable) {
                        view?.setLoading(false)
                        view?.loginFailure()
                    }
                })
    }

    /**
     * Follows the same steps as apiEditAccountInfo but hits the profile endpoint, and on success
     * calls onSuccesProfileUpdate.
     */
    override fun apiEditProfile(data: TrainerEditProfileSend) {
        view?.setLoading(true)
        RetrofitClient.trainerApi().apiTrainerEditProfile(
                "application/json",
                PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1, PrefsManager.get().getString("PREF_API_TOKEN"," ").length -1),
                data
        ).enqueue(object : Callback<TrainerOnlineOfflineResponce> {

            override fun onResponse(call: Call<TrainerOnlineOfflineResponce>, response: Response<TrainerOnlineOfflineResponce>) {
                // Loading is turned off before the branch, so the spinner clears on both success
                // and error.
                view?.setLoading(false)
                when (response.isSuccessful) {
                    true -> view?.onSuccesProfileUpdate(response.body()!!)
                    else -> view?.loginError(response.errorBody(),response.code())
                }
            }

            override fun onFailure(call: Call<TrainerOnlineOfflineResponce>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }
}
