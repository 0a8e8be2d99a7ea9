/*
 * Sends the home screen's network requests and hands each result back to the attached view. Each
 * of the six methods follows one pattern: set the view's loading state, read the stored API token
 * from PrefsManager, and enqueue an asynchronous Retrofit call. In the callback, loading is
 * cleared and the outcome is routed. A 2xx reply goes to a method-specific success callback, any
 * other status goes to loginError with the error body and code, and a call that produced no HTTP
 * reply goes to loginFailure. Every view update uses a safe call, so it is skipped while no view
 * is set.
 */
package com.zenmenix.ui.user.home.fragment.HomeFragment

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.user.home.CreateOrderResponce
import com.zenmenix.model.user.home.FavListingResponse
import com.zenmenix.model.user.home.FilterData
import com.zenmenix.model.user.home.HomeListing
import com.zenmenix.model.user.home.MarkFavourite
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own. The view comes from BasePresenterImpl and must be attached before a
 * call for loading changes and results to reach it.
 */
class HomePresenter : BasePresenterImpl<HomeContract.View>(), HomeContract.Presenter {
    /**
     * Posts a new order and shows loading until the reply arrives. A successful reply goes to
     * createOrderSuccess.
     */
    override fun createOrder(data: com.zenmenix.model.user.home.CreateOrder) {
        view?.setLoading(true)
        // The header value is the stored PREF_API_TOKEN with its first and last characters cut
        // off, so a 7-character stored value keeps its middle 5. The preference is read twice,
        // once for the text and once for its length, and the content type is passed as a plain
        // string argument.
        RetrofitClient.api.apiCreateOrder(
            "application/json",
            PrefsManager.get()
                .getString("PREF_API_TOKEN", " ")
                .substring(
                    1,
                    PrefsManager.get()
                        .getString(
                            "PREF_API_TOKEN", " "
                        )
                        .length - 1
                ), data
        ).enqueue(object : Callback<CreateOrderResponce> {

            override fun onResponse(
                call: Call<CreateOrderResponce>,
                response: Response<CreateOrderResponce>
            ) {
                view?.setLoading(false)
                // isSuccessful is true only for 2xx codes, and the !! requires such a reply to
                // carry a body.
                if (response.isSuccessful) {
                    view?.createOrderSuccess(response.body()!!)
                } else {
                    // Every non-2xx reply reaches the view through loginError, whatever the
                    // request was, with the raw error body and status code.
                    view?.loginError(response.errorBody(), response.code())
                }
            }

            // onFailure covers calls that never produced an HTTP reply, such as lost connectivity
            // or a body that could not be converted. The throwable is not passed on to the view.
            override fun onFailure(call: Call<CreateOrderResponce>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }

    /**
     * Same flow as createOrder, but for the delete endpoint. The reply type lives in the document
     * model package, and success goes to onSuccesdeleteOrder.
     */
    override fun deleteOrder(data: com.zenmenix.model.user.document.DeleteOrder) {
        view?.setLoading(true)
        RetrofitClient.api.apiDeleteOrder(
            "application/json",
            PrefsManager.get()
                .getString("PREF_API_TOKEN", " ")
                .substring(
                    1,
                    PrefsManager.get()
                        .getString(
                            "PREF_API_TOKEN", " "
                        )
                        .length - 1
                ), data
        ).enqueue(object : Callback<com.zenmenix.model.user.document.ManageDeleteOrder> {

            override fun onResponse(
                call: Call<com.zenmenix.model.user.document.ManageDeleteOrder>,
                response: Response<com.zenmenix.model.user.document.ManageDeleteOrder>
            ) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    view?.onSuccesdeleteOrder(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }
            }

            override fun onFailure(
                call: Call<com.zenmenix.model.user.document.ManageDeleteOrder>,
                t: Throwable
            ) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }

    /**
     * This sets loading to false rather than true before sending, so the view is never asked to
     * show loading while a search runs.
     */
    override fun searchTrainer(data: com.zenmenix.model.user.home.Search) {
        view?.setLoading(false)
        RetrofitClient.api.apiSearchTrainer(
            "application/json",
            PrefsManager.get()
                .getString("PREF_API_TOKEN", " ")
                .substring(
                    1,
                    PrefsManager.get()
                        .getString(
                            "PREF_API_TOKEN", " "
                        )
                        .length - 1
                ), data
        ).enqueue(object : Callback<com.zenmenix.model.user.home.HomeListing> {

            override fun onResponse(
                call: Call<com.zenmenix.model.user.home.HomeListing>,
                response: Response<com.zenmenix.model.user.home.HomeListing>
            ) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    view?.onSuccessSearchTrainer(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }
            }

            override fun onFailure(call: Call<HomeListing>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }

    /**
     * Filtered results arrive at onSuccessSearchTrainer, the same callback as search, so the view
     * handles search and filter replies through one path.
     */
    override fun filterData(data: FilterData) {
        view?.setLoading(false)
        RetrofitClient.api.apiFilterTrainer(
            "application/json",
            PrefsManager.get()
                .getString("PREF_API_TOKEN", " ")
                .substring(
                    1,
                    PrefsManager.get()
                        .getString(
                            "PREF_API_TOKEN", " "
                        )
                        .length - 1
                ), data
        ).enqueue(object : Callback<HomeListing> {

            override fun onResponse(call: Call<HomeListing>, response: Response<HomeListing>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    view?.onSuccessSearchTrainer(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }
            }

            override fun onFailure(call: Call<HomeListing>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }

    /**
     * Passing true shows loading while the request runs, and passing false sends it without
     * loading. Either way, the callbacks set loading back to false. Only the content type and
     * token are sent, with no body.
     */
    override fun homeListing(isLoading: Boolean) {
        view?.setLoading(isLoading)
        RetrofitClient.api.apiHomeListing(
            "application/json",
            PrefsManager.get()
                .getString("PREF_API_TOKEN", " ")
                .substring(
                    1,
                    PrefsManager.get()
                        .getString(
                            "PREF_API_TOKEN", " "
                        )
                        .length - 1
                )
        ).enqueue(object : Callback<HomeListing> {

            override fun onResponse(call: Call<HomeListing>, response: Response<HomeListing>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    view?.onSuccessHomeListing(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }
            }

            override fun onFailure(call: Call<HomeListing>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }

    /**
     * Same flow again, with success routed to onSuccessFavorite.
     */
    override fun chooseFavourite(markFavourite: MarkFavourite) {
        view?.setLoading(true)
        RetrofitClient.api.apiMarkFavourite(
            "application/json",
            PrefsManager.get()
                .getString("PREF_API_TOKEN", "")
                .substring(
                    1,
                    PrefsManager.get()
                        .getString(
                            "PREF_API_TOKEN",
                            ""
                        )
                        .length - 1
                ), markFavourite
        ).enqueue(object : Callback<FavListingResponse> {

            override fun onResponse(
                call: Call<FavListingResponse>,
                response: Response<FavListingResponse>
            ) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    view?.onSuccessFavorite(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())
                }
            }

            override fun onFailure(call: Call<FavListingResponse>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }
}
