/*
 * Screen that lists admin orders. It attaches itself to an AdminPresenter, creates the loading
 * dialog and requests the order list with the dialog shown, then reloads it without the dialog on
 * pull-to-refresh. Each reply stops the refresh spinner and then does one of three things: it
 * fills the RecyclerView with an AdminOrderListingAdapter that also receives the presenter, shows
 * the empty placeholder, or reports the error. A successful order-status reply reloads the list
 * and shows a payment snackbar.
 */
package com.zenmenix.ui.admin

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.zenmenix.R
import com.zenmenix.model.admin.OrderStatusResponse
import com.zenmenix.model.admin.SupportResponse
import com.zenmenix.model.admin.deleteResponse
import com.zenmenix.model.admin.orderList
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.physio.ui.customViews.LoadingDialog

import kotlinx.android.synthetic.main.activity_complete_order.*

import okhttp3.ResponseBody

class CompleteOrder: AppCompatActivity(),AdminContract.View {
    private var loadingDialog: LoadingDialog? = null
    private val presenter = AdminPresenter()
    override fun setLoading(isLoading: Boolean) {
        // Throws if called before onCreate assigns loadingDialog. Every request here starts after
        // that assignment.
        this.loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        stopRefresh()
        displayApiError(this, errorBody, statusCode)
    }

    override fun loginFailure() {
        stopRefresh()
        rvCompleteOrder.showSnack(getString(R.string.error_api_failure))
    }

    override fun onSuccessOrderStatus(data: OrderStatusResponse) {
        // Reloads with the dialog shown. stopRefresh is not needed here because the orderList
        // reply calls it.
        presenter.orderList(true)
        complete_noList.showSnack("YOu have paid for this order!!")
    }

    override fun onSuccessDeleteADminOrder(data: deleteResponse) {

    }

    override fun onSuccessOrderList(data: orderList) {
        stopRefresh()
        // A null list throws. An empty list shows the placeholder and drops any earlier rows.
        if (data.data!!.size > 0) {
            complete_noList.visibility = View.GONE
            rvCompleteOrder.adapter = AdminOrderListingAdapter(this, data.data, presenter)
        }else{
            complete_noList.visibility = View.VISIBLE
            rvCompleteOrder.adapter = null
        }

    }

    override fun onSuccessSupportList(data: SupportResponse) {

    }

    private fun stopRefresh(){
        if(refreshComplete.isRefreshing)
            refreshComplete.isRefreshing = false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_order)
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)
        // init sends the first request, so it must follow attachView and the dialog's creation.
        // Otherwise the reply would be dropped, or setLoading would throw on the null dialog.
        init()
        refreshComplete.setOnRefreshListener {
            presenter.orderList(false)
        }
    }

    private fun init() {
        presenter.orderList(true)
        backAdmin1.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        // A reply that lands after this must not reach the closed screen or its dialog.
        loadingDialog!!.setLoading(false)
        presenter.detachView()
        super.onDestroy()
    }
}
