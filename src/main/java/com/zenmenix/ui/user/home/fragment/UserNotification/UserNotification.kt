/*
 * Fragment that shows the user's notifications and acts as the view for NotificationPresenter.
 * onViewCreated attaches to the presenter, builds the loading dialog and asks for the list;
 * apiSuccessListNotifications then either builds a new NotifyListingAdapter sharing this presenter
 * or shows the empty state. After a delete succeeds the list is requested again, and onDestroyView
 * hides the loader before detaching.
 */
package com.zenmenix.ui.user.home.fragment.UserNotification

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenmenix.R
import com.zenmenix.model.notificaiton.deleteNotifyREsponse
import com.zenmenix.model.notificaiton.notificationResponse
import com.zenmenix.utils.showSnack
import com.physio.ui.customViews.LoadingDialog

import kotlinx.android.synthetic.main.user_notification.*

import okhttp3.ResponseBody

class UserNotification : Fragment(), NotificationContract.View {


    private var loadingDialog: LoadingDialog? = null
    /**
     * The same presenter is handed to each adapter, so row deletes go through this view's
     * attachment.
     */
    private val presenter = NotificationPresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.user_notification, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attached before init() requests the list, so the presenter already has this view when
        // the request is made.
        presenter.attachView(this)
        // Created before init() because setLoading dereferences loadingDialog with !!.
        loadingDialog = LoadingDialog(context!!)
        init()
    }

    fun init() {

        presenter.notificationList()
        setAdapter()
    }


    override fun setLoading(isLoading: Boolean) {
        loadingDialog!!.setLoading(isLoading)
    }

    override fun loginFailure() {


    }

    /**
     * Every error gets the same generic snack, whatever statusCode is.
     */
    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        tvHomeNotification.showSnack("Something went wrong")

    }

    override fun apiSuccessListNotifications(data: notificationResponse) {
        if (data.data.size > 0) {
            complete_noList_notify.visibility = View.GONE

            rvNotification.layoutManager = LinearLayoutManager(context)
            // Each response builds a new adapter over the new data, which is how a deletion
            // becomes visible.
            rvNotification.adapter = NotifyListingAdapter(context!!, data, presenter)

        } else {
            complete_noList_notify.visibility = View.VISIBLE
            // An empty list drops any rows still shown.
            rvNotification.adapter = null
        }
    }

    override fun apiSuccessDeleteNote(data: deleteNotifyREsponse) {

        // The delete response body is not read; reloading the list is what refreshes the rows.
        presenter.notificationList()
    }


    private fun setAdapter() {


    }

    override fun onDestroyView() {
        // The loader is hidden before detaching so it is not left on screen once this view is
        // destroyed.
        loadingDialog?.setLoading(false)
        presenter.detachView()
        super.onDestroyView()
    }


}
