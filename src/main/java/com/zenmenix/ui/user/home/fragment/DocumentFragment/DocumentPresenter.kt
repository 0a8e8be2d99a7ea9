/*
 * Sends the document screen's three API calls through Retrofit, each authorised with the token
 * read from preferences, and passes the replies back to the view. Every callback first hides the
 * loading dialog. It then hands a successful body to the matching view method, or passes the error
 * body and status code, or the failure, to the shared error handlers. Calls on view use ?. so a
 * reply that arrives while view is null does nothing.
 */
package com.zenmenix.ui.user.home.fragment.DocumentFragment

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.user.document.FavouriteListing
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.home.FavListingResponse
import com.zenmenix.model.user.home.MarkFavourite
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DocumentPresenter : BasePresenterImpl<DocumentContract.View>(), DocumentContract.Presenter {

    override fun listOrder() {
        view?.setLoading(false)
        // The stored token is wrapped in quotes; strip the first and last character
        val token = PrefsManager.get().getString("PREF_API_TOKEN", " ")!!.substring(1, PrefsManager.get().getString("PREF_API_TOKEN", " ")!!.length - 1)

        RetrofitClient.api.apiListOrder("application/json", token).enqueue(object : Callback<OrderListing> {
            override fun onResponse(call: Call<OrderListing>, response: Response<OrderListing>) {
                view?.setLoading(false)
                if (response.isSuccessful) {

                    // body() is asserted to be non-null for any successful reply.
                    view?.onListOrderSuccessfull(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())

                }
            }

            override fun onFailure(call: Call<OrderListing>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }

    override fun favouriteListing(isLoading : Boolean) {
        // Shows the dialog only when asked; pull-to-refresh passes false.
        view?.setLoading(isLoading)
        val token = PrefsManager.get().getString("PREF_API_TOKEN", " ")!!.substring(1, PrefsManager.get().getString("PREF_API_TOKEN", " ")!!.length - 1)

        RetrofitClient.api.listFavourite("application/json", token).enqueue(object : Callback<FavouriteListing> {
            override fun onResponse(call: Call<FavouriteListing>, response: Response<FavouriteListing>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    // The view answers this by requesting the order list next.
                    view?.onSuccessFavListing(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())

                }
            }

            override fun onFailure(call: Call<FavouriteListing>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }

    override fun chooseFavourite(markFavourite: MarkFavourite) {
        view?.setLoading(true)
        val token = PrefsManager.get().getString("PREF_API_TOKEN", "")!!.substring(1, PrefsManager.get().getString("PREF_API_TOKEN", "")!!.length - 1)

        RetrofitClient.api.apiMarkFavourite("application/json", token, markFavourite).enqueue(object : Callback<FavListingResponse> {
            override fun onResponse(call: Call<FavListingResponse>, response: Response<FavListingResponse>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    // The view treats success as a cue to reload favourites, and through them the
                    // orders.
                    view?.onSuccessUnFav(response.body()!!)
                } else {
                    view?.loginError(response.errorBody(), response.code())

                }
            }

            // Network and conversion failures land here; the Throwable is dropped, and only a
            // generic failure reaches the view.
            override fun onFailure(call: Call<FavListingResponse>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }
}
