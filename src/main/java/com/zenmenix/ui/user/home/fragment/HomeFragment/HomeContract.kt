/*
 * Defines the contract between the home screen's view and its presenter. The presenter requests
 * listing, favourites, order creation and deletion, filtering and trainer search. The view
 * receives one success callback per request, plus shared loading, HTTP error and failure
 * callbacks.
 */
package com.zenmenix.ui.user.home.fragment.HomeFragment

import com.zenmenix.base.BaseView
import com.zenmenix.model.user.document.DeleteOrder
import com.zenmenix.model.user.document.ManageDeleteOrder
import com.zenmenix.model.user.home.CreateOrder
import com.zenmenix.model.user.home.CreateOrderResponce
import com.zenmenix.model.user.home.FavListingResponse
import com.zenmenix.model.user.home.FilterData
import com.zenmenix.model.user.home.HomeListing
import com.zenmenix.model.user.home.MarkFavourite
import com.zenmenix.model.user.home.Search

import okhttp3.ResponseBody

interface HomeContract {

    interface View : BaseView {
        /**
         * Receives the raw error body, which may be null, together with the HTTP status code of a
         * failed response.
         */
        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        fun onSuccessHomeListing(listing: HomeListing)
        fun createOrderSuccess(data: CreateOrderResponce)
        fun loginFailure()
        fun setLoading(isLoading: Boolean)
        fun onSuccessFavorite(listing: FavListingResponse)
        fun onSuccesdeleteOrder(data: ManageDeleteOrder)
        fun onSuccessFilterTrainer(listing: HomeListing)
        fun onSuccessSearchTrainer(listing: HomeListing)
    }

    interface Presenter {
        /**
         * Takes a flag controlling whether the loading state is shown for this request.
         */
        fun homeListing(isLoading: Boolean)
        fun chooseFavourite(markFavourite: MarkFavourite)
        fun createOrder(data: CreateOrder)
        fun deleteOrder(data: DeleteOrder)
        fun filterData(data: FilterData)
        fun searchTrainer(data: Search)
    }
}
