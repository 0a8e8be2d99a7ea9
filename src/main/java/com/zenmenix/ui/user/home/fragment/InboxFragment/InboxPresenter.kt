/*
 * Issues the inbox network calls, deleting one conversation or fetching the chatter list through
 * RetrofitClient.api with the saved API token, and reports each outcome to the attached view. Both
 * methods follow one pattern: turn loading on, enqueue the request, then in either callback turn
 * loading off. A 2xx body goes to the matching success method, any other status to loginError, and
 * a transport failure to loginFailure. view is nullable, so results arriving while no view is
 * attached are dropped.
 */
package com.zenmenix.ui.user.home.fragment.InboxFragment

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.user.chat.DeleteByTo
import com.zenmenix.model.user.chat.DeleteResponse
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InboxPresenter : BasePresenterImpl<InboxContract.View>(), InboxContract.Presenter {


    override fun deleteMessage(data: DeleteByTo) {

        // Deletion always shows the loading indicator, unlike chatterListing, whose caller
        // decides.
        view?.setLoading(true)
        // The stored token is quoted; strip the first and last character
        RetrofitClient.api.apiDeleteChat("application/json", PrefsManager.get().getString("PREF_API_TOKEN", " ")
                .substring(1, PrefsManager.get().getString("PREF_API_TOKEN", " ").length - 1), data).enqueue(object : Callback<DeleteResponse> {
            override fun onResponse(call: Call<DeleteResponse>, response: Response<DeleteResponse>) {

                view?.setLoading(false)
                if (response.isSuccessful) {
                    // A successful response is assumed to carry a body.
                    view?.onSuccessDeleteMessage(response.body()!!)
                } else view?.loginError(response.errorBody(), response.code())

            }

            override fun onFailure(call: Call<DeleteResponse>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()

            }
        })
    }

    override fun chatterListing(loading: Boolean) {

        view?.setLoading(loading)

        // The token is trimmed of its outer characters: a stored value of 7 characters passes
        // substring(1, 6) and sends the 5 inner ones.
        RetrofitClient.api.listChatter("application/json", PrefsManager.get().getString("PREF_API_TOKEN", " ")
                .substring(1, PrefsManager.get().getString("PREF_API_TOKEN", " ").length - 1)).enqueue(object : Callback<ChatterList> {
            override fun onResponse(call: Call<ChatterList>, response: Response<ChatterList>) {

                view?.setLoading(false)
                if (response.isSuccessful) {
                    view?.onSuccessCgatterListing(response.body()!!)
                } else view?.loginError(response.errorBody(), response.code())

            }

            override fun onFailure(call: Call<ChatterList>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()

            }
        })
    }


}
