/*
 * Defines the document screen's two halves: the view callbacks a presenter uses to deliver
 * favourites, orders and API errors, and the requests a view can make.
 */
package com.zenmenix.ui.user.home.fragment.DocumentFragment

import com.zenmenix.base.BaseView
import com.zenmenix.model.user.document.FavouriteListing
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.home.FavListingResponse
import com.zenmenix.model.user.home.MarkFavourite

import okhttp3.ResponseBody

interface DocumentContract {

    interface View : BaseView {

        fun loginError(errorBody: ResponseBody?, statusCode: Int)

        fun loginFailure()

        fun onSuccessFavListing(listing: FavouriteListing)

        fun onListOrderSuccessfull(data: OrderListing)

        fun onSuccessUnFav(data: FavListingResponse)

        fun setLoading(isLoading: Boolean)
    }

    interface Presenter {

        fun chooseFavourite(markFavourite: MarkFavourite)

        /**
         * isLoading chooses whether the blocking loading dialog is shown for this request.
         */
        fun favouriteListing(isLoading : Boolean)

        fun listOrder()
    }


}
