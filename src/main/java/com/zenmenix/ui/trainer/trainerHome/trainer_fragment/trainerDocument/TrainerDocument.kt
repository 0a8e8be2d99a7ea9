/*
 * Screen that lists the trainer's notifications and lets the user delete them, acting as the view
 * for NotificationTrainerPresenter. Once its view exists, it attaches itself to the presenter,
 * creates the loading dialog and only then requests the list, so presenter callbacks and
 * setLoading have a view and a dialog to use. Each list response builds a new adapter over the
 * received data. Each successful delete, whether from a row or from the clear control, triggers a
 * fresh list request. When the view is destroyed, the loading dialog is hidden before the
 * presenter is detached.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerDocument

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmenix.R
import com.zenmenix.model.notificaiton.delNotify
import com.zenmenix.model.notificaiton.deleteNotifyREsponse
import com.zenmenix.model.notificaiton.notificationResponse
import com.zenmenix.ui.user.home.fragment.UserNotification.NotificationTrainerContract
import com.zenmenix.ui.user.home.fragment.UserNotification.NotificationTrainerPresenter
import com.physio.ui.customViews.LoadingDialog
import okhttp3.ResponseBody

@Suppress("DEPRECATION")
class TrainerDocument : Fragment(), View.OnClickListener, NotificationTrainerContract.View {
    private var loadingDialog: LoadingDialog? = null
    private val presenter = NotificationTrainerPresenter()
    /**
     * One request object is reused for every clear, and its _id is reset each time before it is
     * sent.
     */
    private val delNotify=delNotify()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trainer_document_fragment, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        loadingDialog = LoadingDialog(context!!)
        init()

    }
    fun init(){
        onClickListener()
        presenter.notificationList()
    }

    private fun onClickListener() {
        view!!.findViewById<TextView>(R.id.clearAll_Trainer)
                .setOnClickListener {
                    // The clear control sends a delete request with a null _id, unlike a row
                    // delete, which sets that row's _id.
                    delNotify._id = null
                    presenter.deleteNOtification(delNotify)
                }
    }

    override fun onClick(view: View?) {
        // No ids are handled here, because the click listeners are set directly in
        // onClickListener.
        when (view!!.id) {
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // This relies on onViewCreated having created the dialog first; if it is called earlier,
        // the !! throws.
        loadingDialog!!.setLoading(isLoading)
    }
    override fun loginFailure() {

    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
    }

    override fun apiSuccessListNotifications(data: notificationResponse) {
        view!!.findViewById<RecyclerView>(R.id.rvNotificationTrainer).layoutManager=LinearLayoutManager(context)
        // Passing this same presenter means that row deletes report back to this fragment, whose
        // apiSuccessDeleteNote reloads the list.
        view!!.findViewById<RecyclerView>(R.id.rvNotificationTrainer).adapter=NotifyListingAdapterTrainer(context!!,data,presenter)
    }

    override fun onDestroyView() {
        loadingDialog!!.setLoading(false)
        presenter.detachView()
        super.onDestroyView()
    }

    override fun apiSuccessDeleteNote(data: deleteNotifyREsponse) {
        presenter.notificationList()
    }


}
