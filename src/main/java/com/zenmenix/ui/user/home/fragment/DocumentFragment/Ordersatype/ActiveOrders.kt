/*
 * Shows one active training-session order, passed in as JSON, with its trainer's name, message and
 * session start and end times. It also lets the user approve, chat, ask for a refund or go back.
 * onCreate calls init, which attaches this screen to the presenter, creates the loading dialog,
 * parses the order in setData and then wires the click listeners. Approving sends a COMPLETED
 * status and opens a full-screen rating dialog, and a successful rating returns to HomeActivity on
 * a cleared task. The presenter reports results through the OrdersContract.View callbacks below,
 * and the manageOrder and ratingData objects are reused and overwritten before each request.
 */
package com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.zenmenix.R
import com.zenmenix.model.user.document.ManageOrder
import com.zenmenix.model.user.document.ManageOrderResponse
import com.zenmenix.model.user.document.OrderListData
import com.zenmenix.model.user.document.RatingData
import com.zenmenix.model.user.document.RatingResponse
import com.zenmenix.model.user.document.TimerResponse
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.ui.user.home.fragment.InboxFragment.chat.ChatActivity
import com.zenmenix.ui.user.home.fragment.SettingFragment.UserSupportSystem
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.getJSONFromOBJ
import com.zenmenix.utils.getOBJFromJSON
import com.zenmenix.utils.showSnack
import com.physio.ui.customViews.LoadingDialog

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_active_orders.*

import okhttp3.ResponseBody

class ActiveOrders : AppCompatActivity(), View.OnClickListener, OrdersContract.View {
    private var loadingDialog: LoadingDialog? = null
    private val ratingData = RatingData()
    private val manageOrder = ManageOrder()
    private var ratingTrainerID:String?=null
    private val presenter = OrdersPresenter()
    /**
     * Replaced in setData by the parsed order, then serialized again for the chat screen and read
     * for the refund extras.
     */
    private var order: OrderListData = OrderListData()
    private var orderId: String? = null
    private var ratingName: String? = null
    private var ratingDialog: Dialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_orders)
        this.init()

    }

    /**
     * The presenter is attached and loadingDialog is created before any listener exists, because
     * setLoading dereferences loadingDialog with !!.
     */
    private fun init() {
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)
        setData()
        clickListeners()
    }


    private fun setData() {
        // The intent must carry the "activeOrderObject" extra; without it the !! throws and the
        // screen crashes.
        val orderObj = intent.extras!!.getString("activeOrderObject")
        order = getOBJFromJSON(this, orderObj!!, OrderListData::class.java)

        //trainername
        ratingName = order.trainerId!!.name
        // ratingName is kept for the rating dialog title and the thank-you toast after rating.
        TrainerOrderName.text = ratingName

        //description
        description.text = order.trainerId!!.message

        //trainerID
        ratingTrainerID = order.trainerId!!._id
        //orderID
        orderId = order._id




        // session start time
        val startCalendar = Calendar.getInstance()
        // timeStamp is read as epoch milliseconds in string form, and a non-numeric value makes
        // toLong throw NumberFormatException.
        startCalendar.timeInMillis = order.timeStamp!!.toLong()
        // The no-argument SimpleDateFormat uses the default pattern and locale, so the shown
        // format depends on the device.
        val startFormat = SimpleDateFormat()
        val startTime = startFormat.format(startCalendar.time)
        mTextViewCountDownStart.text = startTime
        // session end time: start plus the session length in minutes
        val endCalendar = Calendar.getInstance()
        endCalendar.timeInMillis = order.timeStamp!!.toLong()
        // sessionTime counts minutes: a timeStamp of 0 with sessionTime "60" gives an end of
        // 3,600,000 ms, one hour after the start.
        endCalendar.add(Calendar.MINUTE, order.sessionTime!!.toInt())
        val endFormat = SimpleDateFormat()
        val endTime = endFormat.format(endCalendar.time)
        mTextViewCountDown.text = endTime

        // current date
        val now = Calendar.getInstance()
        now.timeInMillis = System.currentTimeMillis()
        // A result of zero or more means now is at or past the end time. That case only shows a
        // snack; the buttons stay usable.
        val comparedToEnd = now.time.compareTo(endCalendar.time)
        if (comparedToEnd >= 0) {
            showSnack(circular_progress,"Session Time is over!!")
        }
    }

    private fun clickListeners() {

        ivApproveSession.setOnClickListener(this)
        ivChatSession.setOnClickListener(this)
        ivRefundSession.setOnClickListener(this)
        backArrowOrders.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Only the four registered views reach here, and any other id falls through the when with
        // no action.
        when (view!!.id) {
            R.id.ivApproveSession -> {
                AlertDialog.Builder(this).setMessage("Are you sure you want to approve the Trainer")
                        .setPositiveButton(
                                "Yes"
                        ) { p0, p1 ->
                            manageOrder._id = orderId
                            manageOrder.orderStatus = "COMPLETED"
                            // The status request and the rating dialog start together;
                            // approveDialog does not wait for onSuccessOrderComplete.
                            presenter.manageOrder(manageOrder)
                            approveDialog()

                        }
                        .setNegativeButton("No", { p0, p1 ->
                        })
                        .show().setCancelable(false)
            }
            R.id.ivChatSession -> {
                val intent = Intent(this, ChatActivity::class.java);
                intent.putExtra("orderChat", getJSONFromOBJ(this, order));
                intent.putExtra("videoCall", "TRUE")
                startActivity(intent)
            }
            R.id.backArrowOrders -> {
                onBackPressed()
                // Called after onBackPressed so the slide animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
            R.id.ivRefundSession -> {
                AlertDialog.Builder(this).setMessage(
                        "Are you not satisfied with the session, do you want to contact support team regarding this session"
                )
                        .setPositiveButton(
                                "Yes"
                        ) { p0, p1 ->
                            manageOrder._id = orderId
                            manageOrder.orderStatus = "REFUNDED"
                            // The refund status request and the support screen launch happen
                            // together without waiting for the response. Price and session time
                            // are passed as strings.
                            presenter.manageOrder(manageOrder)
                            val supportIntent = Intent(this@ActiveOrders, UserSupportSystem::class.java)
                            supportIntent.putExtra("sessionPrice", order.price.toString())
                            supportIntent.putExtra("sessionTime", order.sessionTime.toString())
                            startActivity(supportIntent)
                        }
                        .setNegativeButton("No", { p0, p1 ->
                        })
                        .show().setCancelable(false)
            }
        }
    }


    override fun setLoading(isLoading: Boolean) {
        // Relies on init having created loadingDialog before the presenter makes any request.
        loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(this, errorBody, statusCode)
    }

    override fun loginFailure() {
        showSnack(backArrowOrders, getString(R.string.error_api_failure))
    }

    override fun onSuccessOrderComplete(dataResponse: ManageOrderResponse) {
        Toast.makeText(this, "Order has been completed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Timer responses are ignored on this screen.
     */
    override fun onTimerStart(dataResponse: TimerResponse) {
    }

    override fun onSuccessRated(dataResponse: RatingResponse) {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TASK with NEW_TASK empties the back stack, so HomeActivity becomes the only
        // activity and back cannot return here.
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // The rating dialog is dismissed before finish so its window is not left on the closing
        // activity.
        ratingDialog?.dismiss()
        finish()
        Toast.makeText(this, "Thanks for rating " + ratingName, Toast.LENGTH_LONG).show()
    }


    /**
     * Builds the full-screen rating dialog and stores it in ratingDialog so onSuccessRated can
     * close it. Each approval builds a new dialog and overwrites the reference.
     */
    private fun approveDialog() {
        val dialog = Dialog(this)
        ratingDialog = dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.white)
        dialog.setContentView(R.layout.review_layout_edit)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val backArrowDown = dialog.findViewById<ImageView>(R.id.backArrowReview)
        val ratingSubmit = dialog.findViewById<TextView>(R.id.mTxtSubmitRating)
        val traierReviewName = dialog.findViewById<TextView>(R.id.ratingTrainerName)
        val ratingBars = dialog.findViewById<RatingBar>(R.id.RtRatingBar)
        val comment = dialog.findViewById<EditText>(R.id.commentBox)
        traierReviewName.setText(ratingName)
        ratingSubmit.setOnClickListener {
            // The comment is checked first, so an empty comment is reported even when no stars are
            // set.
            if (comment.text.trim().isEmpty()) {
                showSnack(comment, "Comment box can not be left empty !!")
            } else {
                val value = ratingBars.rating.toString()
                // An unset RatingBar reports 0f, which prints as "0.0"; any chosen value, such as
                // 3.5 giving "3.5", passes the check.
                if (value == ("0.0")) {
                    showSnack(comment, "Please rate the trainer.")
                } else {
                    ratingData.trainerId = ratingTrainerID
                    ratingData.comments = comment.text.trim().toString()
                    ratingData.ratings = ratingBars.rating.toString()
                    // The dialog stays open until onSuccessRated, so after an error or failure the
                    // user can submit again.
                    presenter.rateTrainer(ratingData)
                }
            }
        }
        // Closing the dialog does not undo the COMPLETED request already sent.
        backArrowDown.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()

    }

}
