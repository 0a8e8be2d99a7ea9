/*
 * Defines the MVP pair for the trainer chat screen: the presenter sends and lists messages, and
 * the view gets their results, errors and loading changes.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.chatterListing

import com.zenmenix.base.BaseView
import com.zenmenix.model.user.chat.ListMessageResponce
import com.zenmenix.model.user.chat.SendId
import com.zenmenix.model.user.chat.SendMessage
import com.zenmenix.model.user.chat.SendMessageResponce

import okhttp3.ResponseBody

interface ChatTrainerContract {
    interface View : BaseView {
        fun onSuccessSendMessage(listing: SendMessageResponce)
        fun onSuccessMessageListing(listing: ListMessageResponce)
        /**
         * Receives any non-2xx reply from either request, with its raw error body and HTTP code,
         * not just login replies.
         */
        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        fun loginFailure()
        fun setLoading(isLoading: Boolean)
    }

    interface Presenter {
        fun sendMessage(data: SendMessage)
        fun listMessage(data: SendId)

    }
}
