/*
 * Sends the trainer's home-screen requests (online/offline status, chat online/offline status and
 * total earnings) through the trainer API, and routes each outcome back to the attached view.
 * Every method follows the same sequence: it shows loading, enqueues an asynchronous Retrofit call
 * with a JSON content type and the trimmed stored token, and hides loading before it reports the
 * result. A successful HTTP response goes to a view callback specific to that method. A non-2xx
 * response goes to loginError with the error body and status code, and a transport failure goes to
 * loginFailure. The view is reached through safe calls, so nothing is delivered if it is null when
 * a callback runs.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerHomeFragment

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.trainer.home.TrainerChatOnlineOffline
import com.zenmenix.model.trainer.home.TrainerEarnings
import com.zenmenix.model.trainer.home.TrainerOnlineOffline
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrainerPresenter : BasePresenterImpl<TrainerContract.View>(), TrainerContract.Presenter {

    /**
     * Posts the trainer's online/offline payload. The stored token must be at least two characters
     * long; for example, a 12-character stored value sends its 10 inner characters.
     */
    override fun trainerOnlineOffline(data: TrainerOnlineOffline) {
        view?.setLoading(true)

        // The stored token is sent without its first and last character
        RetrofitClient.trainerApi().apiTrainerOnlineOffine(
            "application/json",
            PrefsManager.get()
                .getString("PREF_API_TOKEN", " ")
                .substring(
                    1,
                    PrefsManager.get()
                        .getString("PREF_API_TOKEN", " ").length - 1
                ), data
        )
            .enqueue(object : Callback<TrainerOnlineOfflineResponce> {
                // Called when no HTTP response was obtained, such as on a network error, so there
                // is no status code to report.
                override fun onFailure(call: Call<TrainerOnlineOfflineResponce>, t: Throwable) {
                    view?.setLoading(false)
                    view?.loginFailure()
                }

                override fun onResponse(
                    call: Call<TrainerOnlineOfflineResponce>,
                    response: Response<TrainerOnlineOfflineResponce>
                ) {
                    view?.setLoading(false)
                    // isSuccessful covers codes 200 to 299; a 401, for example, reaches loginError
                    // with 401.
                    if (response.isSuccessful) {
                        // A successful response is expected to carry a body, because the !! throws
                        // if the body is null.
                        view?.trainerOnlineOrOffline(response.body()!!)
                    } else {
                        view?.loginError(response.errorBody(), response.code())
                    }
                }
            })
    }

    /**
     * Follows the same flow as trainerOnlineOffline but uses the chat endpoint. The response type
     * is shared, so only the success callback differs.
     */
    override fun trainerChatOnlineOffline(data: TrainerChatOnlineOffline) {
        view?.setLoading(true)

        RetrofitClient.trainerApi().apiTrainerChatOnlineOffline(
            "application/json",
            PrefsManager.get()
                .getString("PREF_API_TOKEN", " ")
                .substring(
                    1,
                    PrefsManager.get()
                        .getString("PREF_API_TOKEN", " ").length - 1
                ), data
        )
            .enqueue(object : Callback<TrainerOnlineOfflineResponce> {
                override fun onFailure(call: Call<TrainerOnlineOfflineResponce>, t: Throwable) {
                    view?.setLoading(false)
                    view?.loginFailure()
                }

                override fun onResponse(
                    call: Call<TrainerOnlineOfflineResponce>,
                    response: Response<TrainerOnlineOfflineResponce>
                ) {
                    view?.setLoading(false)
                    if (response.isSuccessful) {
                        view?.trainerChatOnlineOrOffline(response.body()!!)
                    } else {
                        view?.loginError(response.errorBody(), response.code())
                    }
                }
            })
    }

    /**
     * Takes no payload: only the content type and trimmed token are sent, and the parsed
     * TrainerEarnings goes to onSuccessTrainerEarning.
     */
    override fun trainerEarnings() {
        view?.setLoading(true)

        RetrofitClient.trainerApi().apiTotalEarnings(
            "application/json",
            PrefsManager.get()
                .getString("PREF_API_TOKEN", " ")
                .substring(
                    1,
                    PrefsManager.get()
                        .getString("PREF_API_TOKEN", " ").length - 1
                )
        )
            .enqueue(object : Callback<TrainerEarnings> {
                override fun onFailure(call: Call<TrainerEarnings>, t: Throwable) {
                    view?.setLoading(false)
                    view?.loginFailure()
                }

                override fun onResponse(
                    call: Call<TrainerEarnings>,
                    response: Response<TrainerEarnings>
                ) {
                    view?.setLoading(false)
                    if (response.isSuccessful) {
                        view?.onSuccessTrainerEarning(response.body()!!)
                    } else {
                        view?.loginError(response.errorBody(), response.code())
                    }
                }
            })
    }
}
