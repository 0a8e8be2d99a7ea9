/*
 * Shows a trainer's inbox as a horizontal list of orders placed by other users above a list of
 * chat partners. Loading runs as a chain. init asks for orders, onSuccessListOrder fills the order
 * list and then asks for chatters, and onSuccessListMessage fills the message list.
 * Pull-to-refresh and a successful delete both restart the chain from orders. The presenter is
 * attached in onViewCreated and detached in onDestroyView.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenmenix.R
import com.zenmenix.model.user.chat.DeleteResponse
import com.zenmenix.model.user.document.OrderListData
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.zenmenix.utils.PrefsManager
import com.physio.ui.customViews.LoadingDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_inbox.*

import okhttp3.ResponseBody

class TrainerInboxFragment : Fragment(), View.OnClickListener, TrainerInboxContract.View {

    private var loadingDialog: LoadingDialog? = null
    private var userData: FacebookAndGoogleLoginResponse? = null

    private val presenter = TrainerIndoxPresenter()

    // <editor-fold defaultstate="collapsed" desc="Variables">
    var orderArray: ArrayList<OrderListData> = ArrayList()

    // </editor-fold>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        return inflater.inflate(R.layout.fragment_inbox, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before init() sends the first request.
        presenter.attachView(this)
        loadingDialog = LoadingDialog(context!!)
        init()
    }

    // <editor-fold defaultstate="expanded" desc="Helper Method">


    fun init() {
        onClickListener()

        // A stored profile is required here; its _id is used to filter out the trainer's own
        // orders.
        userData = PrefsManager.get().getObject("UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java)!!



        apiCall()
    }



    private fun onClickListener() {
        setSwiper()
    }



    /**
     * API CALL
     */
    private fun apiCall() {
        presenter.listOrder(true)
    }

    // </editor-fold>



    private fun setSwiper() {
        // A refresh restarts the chain with false. Each success or error handler stops the spinner
        // through stopPulltoRefresh.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srMessageSwipe).setOnRefreshListener {
            presenter.listOrder(false)
        }
    }

    // <editor-fold defaultstate="collapsed" desc="OnClick">
    override fun onClick(v: android.view.View?) {
        when (v!!.id) {
        }
    }

    // </editor-fold>

    /**
     * DEFAULT API ERROR AND FAILURE
     */
    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        // The spinner is stopped before the error is shown.
        stopPulltoRefresh()
        context!!.displayApiError(errorBody, statusCode)
    }

    override fun loginFailure() {
        stopPulltoRefresh()
        // The failure snackbar is anchored to the order list.
        view!!.findViewById<RecyclerView>(R.id.orderRecycler)
                .showSnack(getString(R.string.error_api_failure))
    }

    // <editor-fold defaultstate="collapsed" desc="API RESPONSE">


    override fun onSuccessDeleteMessage(dataResponse: DeleteResponse) {

        // The whole chain reloads, starting from orders, so the chatter list is rebuilt after the
        // delete.
        presenter.listOrder(false)

    }

    override fun onSuccessListMessage(data: ChatterList) {

        stopPulltoRefresh()

        // An empty list hides the header and shows the no-chatter message.
        if (data.data.size == 0) {
            tvHomeUserName.visibility = android.view.View.GONE
            tvNotfindChatterTrainer.visibility = android.view.View.VISIBLE
            // An empty list drops any rows still shown.
            rvMessageRecycle.adapter = null
        } else {
            tvNotfindChatterTrainer.visibility = android.view.View.GONE
            tvHomeUserName.visibility = android.view.View.VISIBLE
            // Each response installs a fresh layout manager and adapter, and the adapter is given
            // the presenter.
            rvMessageRecycle.layoutManager = LinearLayoutManager(context)
            rvMessageRecycle.adapter = TrainerInboxListingAdapter(context!!, data, presenter)
        }
    }

    override fun onSuccessListOrder(data: OrderListing) {
        stopPulltoRefresh()
        orderArray.clear()
        // With no orders, listChatter is never called, so the message list keeps whatever it
        // showed before.
        if (data.data.size > 0) {
            // Keep only orders placed by other users
            for (i in 0 until data.data.size) {
                // Orders with a null userId, and orders whose user _id matches the cached profile,
                // are dropped. For example, three orders with one null user and one placed by this
                // trainer leave one row.
                if (data.data[i].userId != null) {
                    if (data.data[i].userId!!._id != userData!!.data._id) {
                        orderArray.add(data.data[i])
                    }
                }
            }

            // The header shows even when filtering leaves no orders.
            tvMyOrdersTrainer.visibility = android.view.View.VISIBLE

            val orderRecycler = view!!.findViewById<RecyclerView>(R.id.orderRecycler)
            orderRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            orderRecycler.adapter = TrainerOrdersListingAdapter(context!!, orderArray)
            presenter.listChatter(false)

        } else {
            tvMyOrdersTrainer.visibility = android.view.View.GONE
        }
    }

    override fun setLoading(isLoading: Boolean) {

        loadingDialog!!.setLoading(isLoading)

    }

    override fun onDestroyView() {
        // The dialog is hidden before detaching so it does not stay on screen after the view is
        // gone.
        loadingDialog!!.setLoading(false)
        presenter.detachView()
        super.onDestroyView()
    }

    private fun stopPulltoRefresh() {
        // Called from every response and error path except the delete success, which ends in
        // another order response that stops the spinner.
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.srMessageSwipe).isRefreshing)
            view!!.findViewById<SwipeRefreshLayout>(R.id.srMessageSwipe).isRefreshing = false
    }

}
