/*
 * Runs a Razorpay checkout for a trainer session and records the order once payment succeeds.
 * onCreate reads the trainer details from the intent extras, attaches this activity to a
 * HomePresenter, preloads Checkout and opens it straight away. Razorpay then calls
 * onPaymentSuccess or onPaymentError. On success, a CreateOrder is built from the saved extras and
 * passed to the presenter, whose reply comes back through the HomeContract.View callbacks below.
 */
package com.zenmenix.ui.user.home.fragment.HomeFragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import com.zenmenix.R
import com.zenmenix.model.user.document.ManageDeleteOrder
import com.zenmenix.model.user.home.CreateOrder
import com.zenmenix.model.user.home.CreateOrderResponce
import com.zenmenix.model.user.home.FavListingResponse
import com.zenmenix.model.user.home.HomeListing
import com.zenmenix.utils.displayApiError
import com.physio.ui.customViews.LoadingDialog
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import okhttp3.ResponseBody
import org.json.JSONObject

class PaymentActivity : AppCompatActivity(), PaymentResultWithDataListener, HomeContract.View {

    /**
     * This is the reply to the order sent from onPaymentSuccess. A 2xx from the order endpoint
     * shows a toast and closes the screen.
     */
    override fun createOrderSuccess(data: CreateOrderResponce) {
        Toast.makeText(this, "Order Created Successfully", Toast.LENGTH_SHORT).show()
        finish()
    }

    private val presenter = HomePresenter()

    private var trainerId: String? = null
    private var trainerMessage: String? = null
    private var trainerName: String? = null
    private var trainerPrice: String? = null
    private var timeSession: String? = null
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_layout)
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)
        trainerId = intent.getStringExtra("trainerID")
        trainerMessage = intent.getStringExtra("descp")
        trainerName = intent.getStringExtra("name")
        trainerPrice = intent.getStringExtra("price")
        timeSession = intent.getStringExtra("timeSession")
        Checkout.preload(this)
        startPayment()
    }

    private fun startPayment() {
        val activity: Activity = this
        val co = Checkout()
        try {
            val options = JSONObject()
            options.put("name", trainerName)
            // The trainer id, not the descp extra, is sent as the checkout description.
            options.put("description", trainerId)
            options.put("currency", "USD")

            // amount is passed in the smallest currency unit
            val payment = trainerPrice!!.toInt() * 100
            options.put("amount", payment.toString())
            co.open(activity, options)
        } catch (e: Exception) {
            Log.e("Tag", "Error in starting Razorpay Checkout", e)
        }

    }

    override fun onPaymentError(p0: Int, p1: String?, p2: PaymentData?) {
        Toast.makeText(this, "Payment was not able to complete!!", Toast.LENGTH_SHORT).show()
        val tex = findViewById<TextView>(R.id.unUsedText)
        tex.text = "Your Payment was unable to complete!"
        finish()
    }

    override fun onPaymentSuccess(p0: String?, p1: PaymentData?) {
        Toast.makeText(this, "Congratulations!! you have paid to $trainerName", Toast.LENGTH_SHORT)
            .show()
        val tex = findViewById<TextView>(R.id.unUsedText)
        tex.text = "Congrats!! Your Payment is completed"
        val data = CreateOrder()
        // The price goes into the order as a double. timeSession.toString() turns a missing extra
        // into the text null.
        data.price = trainerPrice!!.toDouble()
        data.trainerId = trainerId
        data.sessionTime = timeSession.toString()
        presenter.createOrder(data)
        // createOrder only enqueues the request. finish runs at once, without waiting for
        // createOrderSuccess.
        finish()
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(this, errorBody, statusCode)
    }

    override fun loginFailure() {
        Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
    }

    /**
     * These listing callbacks are required by HomeContract.View, but this screen makes none of the
     * requests that return them.
     */
    override fun onSuccessFilterTrainer(data: HomeListing) {
    }

    override fun onSuccesdeleteOrder(data: ManageDeleteOrder) {
    }

    override fun onSuccessSearchTrainer(data: HomeListing) {
    }

    override fun onSuccessHomeListing(data: HomeListing) {
    }

    private fun getData() {

    }

    override fun onSuccessFavorite(data: FavListingResponse) {
    }

    /**
     * This does nothing, so loading changes requested by the presenter have no visible effect on
     * this screen.
     */
    override fun setLoading(isLoading: Boolean) {
    }
}
