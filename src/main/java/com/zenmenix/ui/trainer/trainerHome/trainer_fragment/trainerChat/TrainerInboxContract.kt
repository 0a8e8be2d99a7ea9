/*
 * Defines what the trainer inbox screen and its presenter call on each other. The presenter loads
 * orders and chatters and deletes messages. The view gets each result, API errors, failures and
 * loading state.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat

import com.zenmenix.base.BaseView
import com.zenmenix.model.user.chat.DeleteByTo
import com.zenmenix.model.user.chat.DeleteResponse
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.info.ChatterList

import okhttp3.ResponseBody

interface TrainerInboxContract {

    interface View : BaseView {

        fun onSuccessListOrder(data: OrderListing)

        fun onSuccessListMessage(data: ChatterList)

        fun onSuccessDeleteMessage(dataResponse: DeleteResponse)

        fun loginError(errorBody: ResponseBody?, statusCode: Int)

        fun loginFailure()

        fun setLoading(isLoading: Boolean)
    }

    interface Presenter {

        /**
         * The fragment passes true on its first load and false on pull-to-refresh and after a
         * delete.
         */
        fun listOrder(isLoading: Boolean)

        fun listChatter(isLoading: Boolean)

        fun deleteMessage(data: DeleteByTo)
    }
}
