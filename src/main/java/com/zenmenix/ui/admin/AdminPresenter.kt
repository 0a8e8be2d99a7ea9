/*
 * Runs the four admin network requests (order status update, order delete, support list and order
 * list) and reports each result to the attached view. Each method turns on the view's loading
 * state, builds a Retrofit call with a JSON content type and the trimmed stored token, and
 * enqueues it. The callback turns loading off, then passes the body to the matching success
 * method, the error body and status code to loginError, or a transport failure to loginFailure.
 * The view is reached only through view?., so a reply that arrives while view is null is dropped.
 */
package com.zenmenix.ui.admin

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.admin.DeleteOrderAdmin
import com.zenmenix.model.admin.OrderStatus
import com.zenmenix.model.admin.OrderStatusResponse
import com.zenmenix.model.admin.SupportResponse
import com.zenmenix.model.admin.deleteResponse
import com.zenmenix.model.admin.orderList
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminPresenter: BasePresenterImpl<AdminContract.View>(),AdminContract.Presenter {
    override fun orderStatus(data: OrderStatus) {
        view?.setLoading(true)
        // For a stored value of length 6, the header gets characters 1 to 4. With nothing stored,
        // the one-character default gives substring(1, 0), which throws.
        val call = RetrofitClient.adminApi.apiOrderStatus(
            "application/json",
            // Stored token without its first and last character
            PrefsManager.get().getString("PREF_API_TOKEN"," ").substring(1, PrefsManager.get().getString("PREF_API_TOKEN"," ").length-1),
            data
        )
        // On Android, Retrofit runs the request off the main thread and delivers these callbacks
        // on the main thread, so they can update the view directly.
        call.enqueue(object : Callback<OrderStatusResponse> {
            override fun onFailure(call: Call<OrderStatusResponse>, t: Throwable) {
                view?.setLoading(false)
                // Reached when there is no HTTP response at all, such as a network or conversion
                // error, rather than an error status.
                view?.loginFailure()
            }

            override fun onResponse(
                call: Call<OrderStatusResponse>,
                response: Response<OrderStatusResponse>
            ) {
                view?.setLoading(false)
                // A successful status with no body makes body()!! throw. Any non-2xx code goes to
                // loginError with the raw error body.
                if (response.isSuccessful) view?.onSuccessOrderStatus(response.body()!!)
                else view?.loginError(response.errorBody(), response.code())
            }
        })
    }

    /**
     * Sends the order to delete as the request body and routes the reply to
     * onSuccessDeleteADminOrder.
     */
    override fun deleteOrder(data: DeleteOrderAdmin) {
        view?.setLoading(true)
        val call = RetrofitClient.adminApi.apiDeleteOrderADmin(
            "application/json",
            // Stored token without its first and last character
            PrefsManager.get().getString("PREF_API_TOKEN"," ").substring(1, PrefsManager.get().getString("PREF_API_TOKEN"," ").length-1),
            data
        )
        call.enqueue(object : Callback<deleteResponse> {
            override fun onFailure(call: Call<deleteResponse>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }

            override fun onResponse(
                call: Call<deleteResponse>,
                response: Response<deleteResponse>
            ) {
                view?.setLoading(false)
                if (response.isSuccessful)
                    view?.onSuccessDeleteADminOrder(response.body()!!)
                else
                    view?.loginError(response.errorBody(), response.code())
            }

        })
    }

    /**
     * isLoading only decides whether the dialog shows at the start. Both callbacks still call
     * setLoading(false), so supportList(false) from pull-to-refresh shows no dialog but still
     * clears it on reply.
     */
    override fun supportList(isLoading: Boolean) {
        view?.setLoading(isLoading)
        val call = RetrofitClient.adminApi.apiSupportList(
            "application/json",
            // Stored token without its first and last character
            PrefsManager.get().getString("PREF_API_TOKEN"," ").substring(1, PrefsManager.get().getString("PREF_API_TOKEN"," ").length-1)
        )
        call.enqueue(object : Callback<SupportResponse> {
            override fun onFailure(call: Call<SupportResponse>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }

            override fun onResponse(
                call: Call<SupportResponse>,
                response: Response<SupportResponse>
            ) {
                view?.setLoading(false)
                if (response.isSuccessful)
                    view?.onSuccessSupportList(response.body()!!)
                else
                    view?.loginError(response.errorBody(), response.code())
            }
        })
    }

    /**
     * Follows the same flow as supportList, but replies go to onSuccessOrderList.
     */
    override fun orderList(isLoading: Boolean) {
        view?.setLoading(isLoading)
        val call = RetrofitClient.adminApi.apliListAdminOrder(
            "application/json",
            // Stored token without its first and last character
            PrefsManager.get().getString("PREF_API_TOKEN"," ").substring(1, PrefsManager.get().getString("PREF_API_TOKEN"," ").length-1)
        )
        call.enqueue(object : Callback<orderList> {
            override fun onFailure(call: Call<orderList>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }

            override fun onResponse(call: Call<orderList>, response: Response<orderList>) {
                view?.setLoading(false)
                if (response.isSuccessful) view?.onSuccessOrderList(response.body()!!)
                else view?.loginError(response.errorBody(), response.code())
            }
        })
    }
}
