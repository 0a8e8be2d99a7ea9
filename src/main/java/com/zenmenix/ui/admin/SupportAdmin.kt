/*
 * Screen that lists support messages for the admin. It attaches to an AdminPresenter, builds the
 * loading dialog, then requests the support list with the dialog shown, and reloads it without the
 * dialog on pull-to-refresh. A reply stops the refresh spinner and then does one of three things:
 * it shows an AdminSupportListingAdapter, shows the empty placeholder, or reports the error
 * through displayApiError or a snackbar.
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

import kotlinx.android.synthetic.main.activity_support_admin.*

import okhttp3.ResponseBody

class SupportAdmin: AppCompatActivity(),AdminContract.View {
    private var loadingDialog: LoadingDialog? = null
    private val presenter = AdminPresenter()
    override fun setLoading(isLoading: Boolean) {
        this.loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        stopRefresh()
        displayApiError(this, errorBody, statusCode)
    }

    /**
     * Used for transport failures, where there is no status code to show.
     */
    override fun loginFailure() {
        stopRefresh()
        rvSupportOrder.showSnack(getString(R.string.error_api_failure))
    }

    override fun onSuccessOrderStatus(data: OrderStatusResponse) {

    }

    override fun onSuccessDeleteADminOrder(data: deleteResponse) {

    }

    override fun onSuccessOrderList(data: orderList) {

    }

    override fun onSuccessSupportList(data: SupportResponse) {
        stopRefresh()
        // A null list throws. An empty list shows the placeholder and drops any earlier rows.
        if (data.data!!.size > 0) {
            support_noList.visibility = View.GONE
            // The adapter keeps this list and reads from it on every bind.
            rvSupportOrder.adapter = AdminSupportListingAdapter(this, data.data)
        }else{
            support_noList.visibility = View.VISIBLE
            rvSupportOrder.adapter = null
        }
    }

    private fun stopRefresh(){
        if(refreshComplete.isRefreshing)
        // refreshComplete here comes from the activity_support_admin synthetic import, not from
        // the order screen's layout.
        refreshComplete.isRefreshing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_admin)
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)
        // The dialog must exist before init, because supportList(true) calls setLoading, which
        // dereferences the dialog with !!.
        init()
    }

    private fun init(){
        presenter.supportList(true)
        backAdmin2.setOnClickListener { onBackPressed() }
        // Refresh uses supportList(false) so the refresh spinner, not the dialog, shows progress.
        refreshComplete.setOnRefreshListener {
            presenter.supportList(false)
        }
    }

    override fun onDestroy() {
        // A reply that lands after this must not reach the closed screen or its dialog.
        loadingDialog!!.setLoading(false)
        presenter.detachView()
        super.onDestroy()
    }
}
