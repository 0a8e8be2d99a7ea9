/*
 * Pairs the chat screen's view callbacks with the presenter's requests. The view asks the
 * presenter to send, list, upload an image or start a video call. The presenter answers through
 * the matching success method, or through loginError and loginFailure for every call.
 */
package com.zenmenix.ui.user.home.fragment.InboxFragment.chat

import com.zenmenix.base.BaseView
import com.zenmenix.model.user.chat.ListMessageResponce
import com.zenmenix.model.user.chat.SendId
import com.zenmenix.model.user.chat.SendMessage
import com.zenmenix.model.user.chat.SendMessageResponce
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.info.VideoCallingResponce
import com.zenmenix.model.user.info.VideoCallingSend

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

interface ChatContract {

    interface View : BaseView {
        fun setLoading(isLoading: Boolean)
        fun onSuccessSendMessage(listing: SendMessageResponce)
        fun onSuccessMessageListing(listing: ListMessageResponce)

        /**
         * Receives the HTTP error body and status code of any unsuccessful chat response, not only
         * a login response.
         */
        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        fun loginFailure()
        fun onImageUploadSuccess(data: ImageResponseData)

        fun OnSuccessVideoCalling(data: VideoCallingResponce)


    }


    interface Presenter {
        fun sendMessage(data: SendMessage)
        fun listMessage(data: SendId)
        fun imageUpload(map: HashMap<String, RequestBody>)


        fun videoCalling(data: VideoCallingSend)

    }
}
