/*
 * Shows the user's inbox as a list of chat partners supplied by an InboxPresenter. onViewCreated
 * attaches the fragment to the presenter and requests the list with loading on, and each swipe
 * requests it again with loading off. The listing, error and failure callbacks stop the refresh
 * indicator, and a successful delete starts a new load.
 */
package com.zenmenix.ui.user.home.fragment.InboxFragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenmenix.R
import com.zenmenix.model.user.chat.DeleteResponse
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.physio.ui.customViews.LoadingDialog
import kotlinx.android.synthetic.main.fragment_inbox_user.*

import okhttp3.ResponseBody

class InboxFragment : Fragment(), View.OnClickListener, InboxContract.View {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_inbox_user, container, false)

    private var loadingDialog: LoadingDialog? = null
    /**
     * This same instance is handed to every InboxListingAdapter built from a reply.
     */
    private val presenter = InboxPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        loadingDialog = LoadingDialog(context!!)
        init()
    }

    fun init() {
        presenter.chatterListing(true)
        onClickListener()
        // A swipe reloads with loading off; its spinner is stopped in offTheRefreshSwiper once a
        // reply or error comes back.
        messageSwiperList.setOnRefreshListener { presenter.chatterListing(false)}
    }

    private fun onClickListener() {
        setAdapter()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

        }
    }

    private fun setAdapter() {

    }

    /*
* Override Methods of InboxContract View
* **/

    override fun setLoading(isLoading: Boolean) {
        loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        // The error is shown from the response body and status code before the spinner is stopped.
        displayApiError(context!!, errorBody, statusCode)
        offTheRefreshSwiper()
    }

    override fun loginFailure() {
        offTheRefreshSwiper()
        showSnack(rvMessageRecycle, getString(R.string.error_api_failure))
    }
    override fun onSuccessCgatterListing(listing: ChatterList) {
        offTheRefreshSwiper()
        // An empty result shows the not-found text and drops any earlier adapter.
        if(listing.data.size > 0 )
        {
            tvNotfindChatter.visibility = View.GONE
            // Each non-empty reply builds a new layout manager and adapter instead of updating the
            // previous ones.
            rvMessageRecycle.layoutManager = LinearLayoutManager(context)
            rvMessageRecycle.adapter = InboxListingAdapter(context!!, listing.data, presenter)
        }else {
            tvNotfindChatter.visibility = View.VISIBLE
            // The last conversation was deleted: drop its row too.
            rvMessageRecycle.adapter = null
        }
    }

    override fun onSuccessDeleteMessage(dataResponse: DeleteResponse) {
        // After a delete the whole list is fetched again with loading on, so the removed
        // conversation is gone from the new data.
        presenter.chatterListing(true)
    }


    override fun onDestroyView() {
        // Replies still on their way must not reach the views that are gone.
        loadingDialog!!.setLoading(false)
        presenter.detachView()
        super.onDestroyView()
    }

    private fun offTheRefreshSwiper() {
        // Nothing changes unless a refresh is showing, so replies to loads started without a swipe
        // leave the indicator alone.
        if (messageSwiperList.isRefreshing) {
            messageSwiperList.setRefreshing(false)
        }
    }

}
