/*
 * Sends the trainer's chat and order requests through Retrofit and reports each outcome to the
 * attached view. Every method follows the same sequence. It switches the loading indicator, then
 * enqueues an asynchronous call carrying a token read from PrefsManager. In the callback it turns
 * loading off and calls the view's success method with the body, loginError with the error body
 * and HTTP status for unsuccessful replies, or loginFailure when the call itself fails. Because
 * view is reached with ?., results that arrive while no view is attached are dropped.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.user.chat.DeleteByTo
import com.zenmenix.model.user.chat.DeleteResponse
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrainerIndoxPresenter : BasePresenterImpl<TrainerInboxContract.View>(), TrainerInboxContract.Presenter {
    override fun deleteMessage(data: DeleteByTo) {
        view?.setLoading(true)
        // The stored token has its first and last characters cut off before use; for example, a
        // saved value of "abc" wrapped in quote marks is sent as abc. This method uses
        // RetrofitClient.api, while the other two use trainerApi().
        RetrofitClient.api.apiDeleteChat("application/json", (PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1, PrefsManager.get().getString("PREF_API_TOKEN", " ").length - 1)),data)
                .enqueue(object : Callback<DeleteResponse> {
                    override fun onResponse(call: Call<DeleteResponse>, response: Response<DeleteResponse>) {
                        view?.setLoading(false)
                        // isSuccessful means a status from 200 to 299; any other status is routed
                        // to loginError with the raw error body and code.
                        if (response.isSuccessful) {
                            view?.onSuccessDeleteMessage(response.body()!!)
                        } else {
                            view?.loginError(response.errorBody(), response.code())
                        }
                    }

                    override fun onFailure(call: Call<DeleteResponse>, t: Throwable) {
                        view?.setLoading(false)
                        view?.loginFailure()
                    }
                })
    }



    override fun listChatter(isLoading: Boolean) {
        // isLoading lets the caller choose whether the spinner appears, but both callbacks set
        // loading back to false.
        view?.setLoading(isLoading)
        RetrofitClient.trainerApi().apiMessageListingTrainer("application/json", (PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1, PrefsManager.get().getString("PREF_API_TOKEN", " ").length - 1)))
                .enqueue(object : Callback<ChatterList> {
                    override fun onResponse(call: Call<ChatterList>, response: Response<ChatterList>) {
                        view?.setLoading(false)
                        if (response.isSuccessful) {
                            view?.onSuccessListMessage(response.body()!!)
                        } else {
                            view?.loginError(response.errorBody(), response.code())
                        }
                    }

                    override fun onFailure(call: Call<ChatterList>, t: Throwable) {
                        view?.setLoading(false)
                        view?.loginFailure()
                    }
                })
    }

    override fun listOrder(isLoading: Boolean) {
        view?.setLoading(isLoading)
        // Same flow as listChatter, but the reply body is an OrderListing passed to
        // onSuccessListOrder.
        RetrofitClient.trainerApi().apiListOrderTrainer("application/json", (PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(1, PrefsManager.get().getString("PREF_API_TOKEN", " ").length - 1)))
                .enqueue(object : Callback<OrderListing> {
                    override fun onResponse(call: Call<OrderListing>, response: Response<OrderListing>) {
                        view?.setLoading(false)
                        if (response.isSuccessful) {
                            view?.onSuccessListOrder(response.body()!!)
                        } else {
                            view?.loginError(response.errorBody(), response.code())
                        }
                    }

                    // Network and conversion errors land here. The Throwable is not passed on, so
                    // the view learns only that the call failed.
                    override fun onFailure(call: Call<OrderListing>, t: Throwable) {
                        view?.setLoading(false)
                        view?.loginFailure()
                    }
                })
    }
}
