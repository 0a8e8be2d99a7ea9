/*
 * Defines the contract between the admin screens and their presenter. The Presenter interface
 * takes four requests: the order list, deleting an order, the support list and updating an order's
 * status. The View receives one success callback per request, plus a loading toggle and error and
 * failure callbacks.
 */
package com.zenmenix.ui.admin

import com.zenmenix.base.BaseView
import com.zenmenix.model.admin.DeleteOrderAdmin
import com.zenmenix.model.admin.OrderStatus
import com.zenmenix.model.admin.OrderStatusResponse
import com.zenmenix.model.admin.SupportResponse
import com.zenmenix.model.admin.deleteResponse
import com.zenmenix.model.admin.orderList

import okhttp3.ResponseBody

interface AdminContract {

    interface Presenter {
        fun orderList(isLoading: Boolean)
        fun deleteOrder(data: DeleteOrderAdmin)
        fun supportList(isLoading: Boolean)
        fun orderStatus(data: OrderStatus)
    }

    interface View : BaseView {
        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        fun loginFailure()
        fun setLoading(isLoading: Boolean)
        fun onSuccessOrderList(data: orderList)
        fun onSuccessDeleteADminOrder(data: deleteResponse)
        fun onSuccessSupportList(data: SupportResponse)
        fun onSuccessOrderStatus(data: OrderStatusResponse)
    }
}
