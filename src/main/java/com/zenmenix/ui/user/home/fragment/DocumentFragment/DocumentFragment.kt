/*
 * Shows the user's favourites in a horizontal list and their orders in a vertical list, loading
 * both through DocumentPresenter. Loading is chained: the favourites request runs first, and its
 * success handler starts the orders request, so each refresh or unfavourite reloads both lists in
 * that order. Errors from any request go to the same two handlers, which also stop the
 * pull-to-refresh spinner. The presenter is attached in onViewCreated before the first request and
 * detached in onDestroyView.
 */
package com.zenmenix.ui.user.home.fragment.DocumentFragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenmenix.R
import com.zenmenix.model.user.document.FavouriteListing
import com.zenmenix.model.user.document.OrderListData
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.home.FavListingResponse
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.zenmenix.utils.PrefsManager
import com.physio.ui.customViews.LoadingDialog

import kotlinx.android.synthetic.main.document_fragment.*

import okhttp3.ResponseBody

class DocumentFragment : Fragment(), View.OnClickListener, DocumentContract.View {

    private var loadingDialog: LoadingDialog?=null
    /**
     * Profile of the signed-in user, read from preferences in init; its id is compared with each
     * order's trainer.
     */
    private var userData : FacebookAndGoogleLoginResponse?=null
    private val presenter = DocumentPresenter()
    /**
     * Rebuilt on each orders reply, holding only the orders that pass the trainer filter.
     */
    var orderArray:ArrayList<OrderListData> = ArrayList()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.document_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before init, because it attaches the presenter and creates the loading dialog
        // that the first request shows.
        onClickListener()
        init()
    }

    fun init() {
        presenter.favouriteListing(true)
        // Read after the request starts, but enqueue delivers the reply later, so userData is set
        // before onListOrderSuccessfull reads it.
        userData = PrefsManager.get().getObject("UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java)!!


    }

    private fun onClickListener() {
        presenter.attachView(this)
        loadingDialog = LoadingDialog(context!!)

        pullToRefreshDocument.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // false keeps the dialog hidden, since the swipe spinner already shows progress;
                // the spinner is cleared when the orders reply or an error arrives.
                presenter.favouriteListing(false)
            }

        })
    }

    override fun onClick(v: View?) {
    }

    override fun setLoading(isLoading: Boolean) {
        loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        stopRefreshing()
        displayApiError(context!!, errorBody, statusCode)
    }

    override fun loginFailure() {
        stopRefreshing()
        showSnack(orderRecycler, getString(R.string.error_api_failure))
    }

    override fun onSuccessFavListing(listing: FavouriteListing) {
        if (listing.data.size>0)
        {
            tvPopular.visibility = View.VISIBLE
        }
        else
        {
            tvPopular.visibility = View.GONE
        }

        favRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter gets the presenter so a row can call chooseFavourite, whose success reloads
        // this list.
        favRecycler.adapter = FavouritesListingAdapter(context!!, listing.data, presenter)
        // Orders are fetched only after favourites succeed, so a failed favourites call leaves the
        // orders list as it was.
        presenter.listOrder()
    }

    override fun onListOrderSuccessfull(data: OrderListing) {
        stopRefreshing()
        orderArray.clear()
        if (data.data.size>0)
        {
            // Only list orders where the current user is not the trainer
            for (i in 0 until  data.data.size)
            {
                // For example, with three orders where one has a trainerId equal to the user's
                // _id, orderArray ends up holding the other two.
                if (data.data.get(i).trainerId!!._id!=userData!!.data._id)
                {
                    orderArray.add(data.data.get(i))
                }
            }
            tvNoMessageOrder.visibility = View.GONE
            ordersUser.visibility = View.VISIBLE
            orderRecycler.layoutManager = LinearLayoutManager(context)
            orderRecycler.adapter = OrdersListingAdapter(context!!, orderArray)
        }
        else
        {
            ordersUser.visibility = View.GONE
            tvNoMessageOrder.visibility = View.VISIBLE
        }
    }

    override fun onSuccessUnFav(data: FavListingResponse) {
        stopRefreshing()
        presenter.favouriteListing(false)
    }

    override fun onDestroyView() {
        // Replies still on their way must not reach the views that are gone.
        loadingDialog!!.setLoading(false)
        presenter.detachView()
        super.onDestroyView()
    }

    private fun stopRefreshing(){
        if(pullToRefreshDocument.isRefreshing){
            pullToRefreshDocument.isRefreshing = false
        }
    }
}
