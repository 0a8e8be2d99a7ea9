/*
 * Defines the contract between the notification screen and its presenter: the presenter lists and
 * deletes notifications, and the view gets a loading toggle, a success callback for each request,
 * and callbacks for error responses and failed calls.
 */
package com.zenmenix.ui.user.home.fragment.UserNotification

import com.zenmenix.base.BaseView
import com.zenmenix.model.notificaiton.delNotify
import com.zenmenix.model.notificaiton.deleteNotifyREsponse
import com.zenmenix.model.notificaiton.notificationResponse

import okhttp3.ResponseBody

interface NotificationContract {

    interface View : BaseView{

        fun loginError(errorBody: ResponseBody?, statusCode: Int)

        fun loginFailure()

        fun setLoading(isLoading: Boolean)

        fun apiSuccessListNotifications(data:notificationResponse)

        fun apiSuccessDeleteNote(data:deleteNotifyREsponse)

    }



    interface Presenter{

        fun deleteNOtification(data: delNotify)

        fun notificationList()

    }

}
