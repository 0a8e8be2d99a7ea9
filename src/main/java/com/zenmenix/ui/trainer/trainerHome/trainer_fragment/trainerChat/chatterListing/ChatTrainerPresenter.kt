/*
 * Runs the trainer chat requests over Retrofit and reports their results to the attached view.
 * Each method reads the stored API token, enqueues an asynchronous call and waits for the
 * callback. The callback routes the outcome in one of three ways: a 2xx body goes to the
 * method-specific success call, any other status goes to loginError, and a transport failure goes
 * to loginFailure. Both methods follow the same callback shape, so the view handles errors the
 * same way for sending and for listing.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.chatterListing

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.user.chat.ListMessageResponce
import com.zenmenix.model.user.chat.SendId
import com.zenmenix.model.user.chat.SendMessage
import com.zenmenix.model.user.chat.SendMessageResponce
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatTrainerPresenter : BasePresenterImpl<ChatTrainerContract.View>(),
    ChatTrainerContract.Presenter {

    override fun sendMessage(data: SendMessage) {
        // Loading is set to false here and again in every callback. No path in this class passes
        // true.
        view?.setLoading(false)
        // The token is read from preferences twice and has its first and last characters removed.
        // For example, a stored value of 10 characters sends the middle 8.
        RetrofitClient.api.apiSendMessage(
            "application/json",
            PrefsManager.get().getString("PREF_API_TOKEN", " ")
                .substring(1, PrefsManager.get().getString("PREF_API_TOKEN", " ").length - 1),
            data
        )
            .enqueue(object : Callback<SendMessageResponce> {
                // Every view call goes through view?, so nothing is delivered while no view
                // is attached.
                override fun onResponse(
                    call: Call<SendMessageResponce>,
                    response: Response<SendMessageResponce>
                ) {
                    view?.setLoading(false)
                    if (response.isSuccessful) {
                        // Only a 2xx status reaches this point, and the parsed body is handed over
                        // as non-null.
                        view?.onSuccessSendMessage(response.body()!!)
                    } else {
                        view?.loginError(response.errorBody(), response.code())

                    }
                }

                // Retrofit calls this when no usable response arrived, for example a network or
                // conversion error. The throwable is not passed to the view.
                override fun onFailure(call: Call<SendMessageResponce>, t: Throwable) {
                    view?.setLoading(false)
                    view?.loginFailure()
                }

            })

    }

    override fun listMessage(data: SendId) {
        view?.setLoading(false)
        // Listing goes through trainerApi() instead of api, with the same content type and trimmed
        // token.
        RetrofitClient.trainerApi().apiMessageListingTrainer(
            "application/json",
            PrefsManager.get().getString("PREF_API_TOKEN", " ")
                .substring(1, PrefsManager.get().getString("PREF_API_TOKEN", " ").length - 1),
            data
        )
            .enqueue(object : Callback<ListMessageResponce> {
                override fun onResponse(
                    call: Call<ListMessageResponce>,
                    response: Response<ListMessageResponce>
                ) {
                    view?.setLoading(false)
                    if (response.isSuccessful) {
                        view?.onSuccessMessageListing(response.body()!!)
                    } else {
                        view?.loginError(response.errorBody(), response.code())

                    }
                }

                override fun onFailure(call: Call<ListMessageResponce>, t: Throwable) {
                    view?.setLoading(false)
                    view?.loginFailure()
                }

            })

    }

}
