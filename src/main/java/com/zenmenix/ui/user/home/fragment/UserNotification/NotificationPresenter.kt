/*
 * Implements NotificationContract.Presenter with Retrofit calls through RetrofitClient.api that
 * list notifications and delete one. Each method turns loading on, reads and trims the stored API
 * token, then enqueues the call. Its callback turns loading off and routes the result: a
 * successful body goes to the matching success callback, an HTTP error response goes to loginError
 * with its error body and status code, and a failed call goes to loginFailure. Every view call
 * uses view?., so it is skipped when no view is attached.
 */
package com.zenmenix.ui.user.home.fragment.UserNotification

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.notificaiton.delNotify
import com.zenmenix.model.notificaiton.deleteNotifyREsponse
import com.zenmenix.model.notificaiton.notificationResponse
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationPresenter : BasePresenterImpl<NotificationContract.View>(), NotificationContract.Presenter {


    override fun deleteNOtification(data: delNotify) {
        view?.setLoading(true)

        val apiService = RetrofitClient.api
        // The stored token is wrapped in one character on each side, which is stripped here
        val apiToken =PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(
            1, PrefsManager.get().getString(
                "PREF_API_TOKEN", " "
            ).length - 1
        )
        apiService.apiDeleteNotificaiton("application/json", apiToken ,data).enqueue(object : Callback<deleteNotifyREsponse> {
            override fun onResponse(call: Call<deleteNotifyREsponse>, response: Response<deleteNotifyREsponse>) {
                // Loading is cleared before branching so the dialog closes for both success and
                // error responses.
                view?.setLoading(false)
                when(response.isSuccessful)
                {
                    true ->
                    {
                        view?.apiSuccessDeleteNote(response.body()!!)
                    }
                    false ->
                    {
                        view?.loginError(response.errorBody(),response.code())

                    }
                }
            }
            // Called when no HTTP response arrives, such as on a network error; the Throwable is
            // not passed to the view.
            override fun onFailure(call: Call<deleteNotifyREsponse>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })

    }

    override fun notificationList() {

        view?.setLoading(true)

        val apiService = RetrofitClient.api
        // Same trimming as in deleteNOtification, so the stored value needs at least two
        // characters; a ten-character stored value yields its eight middle characters.
        val apiToken =PrefsManager.get().getString("PREF_API_TOKEN", " ").substring(
            1, PrefsManager.get().getString(
                "PREF_API_TOKEN", " "
            ).length - 1
        )
        apiService.apiListNotifications("application/json", apiToken).enqueue(object : Callback<notificationResponse> {
            override fun onResponse(call: Call<notificationResponse>, response: Response<notificationResponse>) {
                view?.setLoading(false)
                when(response.isSuccessful)
                {
                    true ->
                    {
                        view?.apiSuccessListNotifications(response.body()!!)
                    }
                    false ->
                    {
                        view?.loginError(response.errorBody(),response.code())

                    }
                }
            }
            override fun onFailure(call: Call<notificationResponse>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })

    }


}
