/*
 * Pairs the inbox presenter, which loads the chat partner list and deletes a conversation, with
 * the view that receives the list, the delete result, loading state and error or failure
 * callbacks.
 */
package com.zenmenix.ui.user.home.fragment.InboxFragment

import com.zenmenix.base.BaseView
import com.zenmenix.model.user.chat.DeleteByTo
import com.zenmenix.model.user.chat.DeleteResponse
import com.zenmenix.model.user.info.ChatterList

import okhttp3.ResponseBody

interface InboxContract {
    interface Presenter {

        fun chatterListing(loading: Boolean)
        fun deleteMessage(data :DeleteByTo)

    }

    interface View : BaseView {

        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        fun loginFailure()
        fun setLoading(isLoading: Boolean)
        fun onSuccessCgatterListing(listing: ChatterList)
        fun onSuccessDeleteMessage(dataResponse: DeleteResponse)

    }
}
