/*
 * Defines the contract between an orders screen and its presenter: the presenter takes request
 * models to manage an order, rate a trainer and start a timer.
 */
package com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype

import com.zenmenix.base.BaseView
import com.zenmenix.model.user.document.ManageOrder
import com.zenmenix.model.user.document.ManageOrderResponse
import com.zenmenix.model.user.document.ManageTimer
import com.zenmenix.model.user.document.RatingData
import com.zenmenix.model.user.document.RatingResponse
import com.zenmenix.model.user.document.TimerResponse

import okhttp3.ResponseBody

interface OrdersContract {
    interface View: BaseView {

        /**
         * Each presenter call answers through one matching view callback; loading, error and
         * failure callbacks are shared by all three.
         */
        fun setLoading(isLoading: Boolean)
        fun onSuccessOrderComplete(dataResponse: ManageOrderResponse)
        fun onSuccessRated(dataResponse: RatingResponse)
        /**
         * Receives the raw error body, which may be null, with a status code.
         */
        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        fun loginFailure()
        fun onTimerStart(dataResponse: TimerResponse)
    }

    interface Presenter {

        fun manageOrder(data: ManageOrder)
        fun rateTrainer(data: RatingData)
        fun startTimer(data: ManageTimer)

    }
}
