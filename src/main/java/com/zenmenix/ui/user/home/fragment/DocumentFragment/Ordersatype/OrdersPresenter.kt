/*
 * Sends three authenticated requests for the orders screen: manage an order, start a timer and
 * rate a trainer. It reports each outcome to the view held by the base presenter. Each method
 * turns on the loading state, reads the saved API token from preferences, trims its first and last
 * character and enqueues the Retrofit call asynchronously. The callbacks run later and touch the
 * view only if it is still attached. They first clear the loading state, then send the result to
 * one of three places: the success body to a method chosen per request, an HTTP error body with
 * its status code to loginError, or a transport failure to loginFailure.
 */
package com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.user.document.ManageOrder
import com.zenmenix.model.user.document.ManageOrderResponse
import com.zenmenix.model.user.document.ManageTimer
import com.zenmenix.model.user.document.RatingData
import com.zenmenix.model.user.document.RatingResponse
import com.zenmenix.model.user.document.TimerResponse
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrdersPresenter : BasePresenterImpl<OrdersContract.View>() , OrdersContract.Presenter {


    override fun manageOrder(data: ManageOrder) {
        // Loading is switched on before the request, and every callback path that reaches a
        // non-null view switches it off again.
        view?.setLoading(true)
        val retrofitClient = RetrofitClient.api
        // The token is read twice from preferences, once here and once for the end index, so both
        // reads must return the same string.
        val storedToken = PrefsManager.get()
            .getString("PREF_API_TOKEN", " ")
        // The stored token is wrapped in quotes; strip the first and last character
        val token = storedToken.substring(
            1, PrefsManager.get()
                .getString("PREF_API_TOKEN", " ").length - 1
        )
        // Arguments are content type, trimmed token and request body, in the order the Retrofit
        // interface method expects.
        retrofitClient.apiManageOrder(
            "application/json",
            token, data
        )
            .enqueue(object : Callback<ManageOrderResponse> {
                override fun onResponse(call: Call<ManageOrderResponse>, response: Response<ManageOrderResponse>) {
                    // The view may have been detached while the call was in flight, so nothing is
                    // shown when it is null.
                    if (view != null) {
                        view!!.setLoading(false)
                        if (response.isSuccessful) {
                            view!!.onSuccessOrderComplete(response.body()!!)
                        } else {
                            // Any non-2xx status, such as 401 or 500, lands here with the raw
                            // error body unparsed.
                            view!!.loginError(response.errorBody(), response.code())
                        }
                    }
                }

                // Reached when no HTTP response arrived, for example on a network error; the
                // Throwable is not passed on.
                override fun onFailure(call: Call<ManageOrderResponse>, t: Throwable) {
                    if (view != null) {
                        view!!.setLoading(false)
                        view!!.loginFailure()
                    }

                }
            })
    }

    /**
     * Follows the same token, loading and callback sequence as manageOrder, but success goes to
     * onTimerStart.
     */
    override fun startTimer(data: ManageTimer) {
        view?.setLoading(true)
        val retrofitClient = RetrofitClient.api
        val storedToken = PrefsManager.get()
            .getString("PREF_API_TOKEN", " ")
        // For a stored value of length 5, substring(1, 4) keeps characters 1 to 3.
        val token = storedToken.substring(
            1, PrefsManager.get()
                .getString("PREF_API_TOKEN", " ").length - 1
        )
        retrofitClient.apistartTimer(
            "application/json",
            token, data
        )
            .enqueue(object : Callback<TimerResponse> {
                override fun onResponse(call: Call<TimerResponse>, response: Response<TimerResponse>) {
                    if (view != null) {
                        view!!.setLoading(false)
                        if (response.isSuccessful) {
                            view!!.onTimerStart(response.body()!!)
                        } else {
                            view!!.loginError(response.errorBody(), response.code())
                        }
                    }
                }

                override fun onFailure(call: Call<TimerResponse>, t: Throwable) {
                    if (view != null) {
                        view!!.setLoading(false)
                        view!!.loginFailure()
                    }

                }
            })
    }

    /**
     * Follows the same sequence again, with RatingData as the body and onSuccessRated on success.
     */
    override fun rateTrainer(data: RatingData) {
        view?.setLoading(true)
        val retrofitClient = RetrofitClient.api
        val storedToken = PrefsManager.get()
            .getString("PREF_API_TOKEN", " ")
        val token = storedToken.substring(
            1, PrefsManager.get()
                .getString("PREF_API_TOKEN", " ").length - 1
        )
        retrofitClient.apiRatingUser(
                "application/json",
            token, data
        )
            .enqueue(object : Callback<RatingResponse> {
                override fun onResponse(call: Call<RatingResponse>,response: Response<RatingResponse>) {
                    if (view != null) {
                        view!!.setLoading(false)
                        if (response.isSuccessful) {
                            view!!.onSuccessRated(response.body()!!)
                        } else {
                            view!!.loginError(response.errorBody(), response.code())
                        }
                    }
                }

                override fun onFailure(call: Call<RatingResponse>, t: Throwable) {
                    if (view != null) {
                        view!!.setLoading(false)
                        view!!.loginFailure()
                    }

                }
            })
    }

}
