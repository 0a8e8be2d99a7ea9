/*
 * Each request reads the stored API token, trims it and enqueues a Retrofit call, and the callback
 * turns loading off before routing the result to the view. A successful response goes to the
 * matching success method. An HTTP error goes to loginError with its body and code, and a
 * transport failure goes to loginFailure. Image upload differs: it uses a separate client and
 * sends no token.
 */
package com.zenmenix.ui.user.home.fragment.InboxFragment.chat

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.user.chat.ListMessageResponce
import com.zenmenix.model.user.chat.SendId
import com.zenmenix.model.user.chat.SendMessage
import com.zenmenix.model.user.chat.SendMessageResponce
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.info.VideoCallingResponce
import com.zenmenix.model.user.info.VideoCallingSend
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs the chat API calls and forwards each result to the attached view. view?. drops results
 * that arrive after the view has detached.
 */
class ChatPresenter: BasePresenterImpl<ChatContract.View>(), ChatContract.Presenter{

    override fun sendMessage(data: SendMessage) {
        view?.setLoading(false)
        var api=RetrofitClient.api
        // The stored token must be at least two characters long. A shorter value, including the
        // single-space default, makes substring throw before any request is made.
        var storedToken = PrefsManager.get().getString("PREF_API_TOKEN", " ")

        // drop the first and last character of the stored token
        var token = storedToken.substring(1, storedToken.length - 1)
        // For example, a stored value of 7 characters, such as a quoted five-letter token, becomes
        // its 5 inner letters, which are passed with the JSON content type.
        api.apiSendMessage("application/json",token,data)
            .enqueue(object :Callback<SendMessageResponce>{
                override fun onResponse(call: Call<SendMessageResponce>, response: Response<SendMessageResponce>) {
                    view?.setLoading(false)
                    if(response.isSuccessful){
                        // body()!! throws if a successful response carries no body, so the view
                        // never receives null.
                        view?.onSuccessSendMessage(response.body()!!)
                    }else{
                        // Any status outside 200 to 299 lands here, and the raw error body is
                        // passed on to the view.
                        view?.loginError(response.errorBody(), response.code())
                    }
                }

                override fun onFailure(call: Call<SendMessageResponce>, t: Throwable) {
                    view?.setLoading(false)
                    view?.loginFailure()
                }
            })
    }

    override fun listMessage(data: SendId) {
        view?.setLoading(false)
        var api=RetrofitClient.api
        var storedToken = PrefsManager.get().getString("PREF_API_TOKEN", "")

        // Unlike the other calls, the default here is empty, which also fails the two-character
        // minimum.
        var token = storedToken.substring(1, storedToken.length - 1)
        api.apiMessageListing("application/json",token,data)
            .enqueue(object :Callback<ListMessageResponce>{
                override fun onResponse(call: Call<ListMessageResponce>, response: Response<ListMessageResponce>) {
                    view?.setLoading(false)
                    if(response.isSuccessful){
                        view?.onSuccessMessageListing(response.body()!!)
                    }else{
                        view?.loginError(response.errorBody(), response.code())
                    }
                }

                override fun onFailure(call: Call<ListMessageResponce>, t: Throwable) {
                    view?.setLoading(false)
                    view?.loginFailure()
                }
            })
    }

    override fun imageUpload(map: HashMap<String, RequestBody>) {
        view?.setLoading(true)
        // Builds a separate image client on each call, and the map of request bodies goes out
        // without the token.
        val imageApi = RetrofitClient.ImageApi()
        imageApi.apiImageUpload(map)
            .enqueue(object : Callback<ImageResponseData> {
                override fun onResponse(call: Call<ImageResponseData>, response: Response<ImageResponseData>) {
                    view?.setLoading(false)
                    if (response.isSuccessful) {
                        view?.onImageUploadSuccess(response.body()!!)
                    } else {
                        view?.loginError(response.errorBody(), response.code())
                    }
                }

                override fun onFailure(call: Call<ImageResponseData>, t: Throwable) {
                    view?.setLoading(false)
                    view?.loginFailure()
                }
            })
    }

    override fun videoCalling(data: VideoCallingSend) {
        // Unlike send and list, this call turns loading on before the request. The callback turns
        // it off on every outcome.
        view?.setLoading(true)
        val apiVideoCall = RetrofitClient.api
        val storedToken= PrefsManager.get().getString("PREF_API_TOKEN"," ")
        var token=storedToken.substring(1,storedToken.length-1)


        apiVideoCall.apistartVideoCall("application/json",token,data)
            .enqueue(object : Callback<VideoCallingResponce> {
                override fun onResponse(call: Call<VideoCallingResponce>, response: Response<VideoCallingResponce>) {
                    view?.setLoading(false)
                    if (response.isSuccessful) {
                        // The view gets the call data only on success; errors and failures take
                        // the shared error paths.
                        view?.OnSuccessVideoCalling(response.body()!!)
                    } else {
                        view?.loginError(response.errorBody(), response.code())
                    }
                }

                override fun onFailure(call: Call<VideoCallingResponce>, t: Throwable) {
                    view?.setLoading(false)
                    view?.loginFailure()
                }
            })
    }

}
