/*
 * Runs a one-to-one video call and ends it if the other user does not join in time. On create it
 * wires the end-call button, requests permissions and starts a 30-second countdown. When the
 * permission request completes, Volley fetches connection data, an OpenTok Session is built and
 * connected, onConnected publishes the local camera into publisher_container, and onStreamReceived
 * shows the first remote stream in subscriber_container and cancels the countdown. If the
 * countdown reaches 00:00 first, the session is disconnected and the screen finishes. mSubscriber
 * is the shared sign that the other user is present: the cut-call button, the back dialog and
 * onStreamDropped clear it and empty its container.
 */
package com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype

import android.Manifest
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.zenmenix.R
import com.dallevik.easypermissions.EasyPermissions
import com.dallevik.easypermissions.listeners.IPermissionsListener
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber

import java.util.Locale

import org.json.JSONException

@Suppress("NAME_SHADOWING")
class ChatInsideActivity : AppCompatActivity(), Session.SessionListener,
    PublisherKit.PublisherListener, IPermissionsListener {

    /**
     * These three are filled from the JSON reply in fetchSessionConnectionData and stay empty
     * until that reply parses.
     */
    private var API_KEY: String = ""
    private var SESSION_ID: String = ""
    private var TOKEN: String = ""
    private val LOG_TAG = ChatInsideActivity::class.java.simpleName
    private var RC_VIDEO_APP_PERM = 124

    /**
     * Null until the connection data arrives, so the end-call paths use ?. here; the session
     * callbacks that use !! run only after connect has been called on a built session.
     */
    private var mSession: Session? = null
    private var mPublisher: Publisher? = null
    /**
     * Non-null only while a remote stream is shown; onStreamReceived checks it, so a second remote
     * stream is ignored while one is displayed.
     */
    private var mSubscriber: Subscriber? = null

    private var mTimerRunning: Boolean = false
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Starts at 30000 ms, so 30 s, and is rewritten on every tick so updateCountDownText can read
     * the current value.
     */
    private var mTimeLeftInMillis = 30000L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_inside)
        init()
    }



    /**
     * The countdown starts right after the permission request is made, not once the session
     * connects, so the time spent on permissions and fetching counts against the 30 seconds.
     */
    private fun init(){
        /************** On Click Listener  ***********/
        setOnclickListener()
        /******** permissions, then opentok session  ************/
        permission()
        /********** countdown timer **************/
        startTimer()
    }

    // Countdown while waiting for the other user
    private fun startTimer() {

        // Counts down from mTimeLeftInMillis with a tick every 1000 ms.
        mCountDownTimer = object : CountDownTimer(mTimeLeftInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillis = millisUntilFinished

                updateCountDownText(

                )
            }

            // The wait is over: no time is left, so updateCountDownText ends the call even where
            // no last tick came under one second.
            override fun onFinish() {
                mTimerRunning = false
                mTimeLeftInMillis = 0L
                updateCountDownText()
            }
        }.start()
        mTimerRunning = true
    }

    private fun updateCountDownText() {

        // Integer division drops the milliseconds: 30000 gives 30 s, so 00:30; 59999 gives 59 s,
        // so 00:59; 999 gives 0 s, so 00:00.
        val minutes: Int = (mTimeLeftInMillis / 1000).toInt() / 60
        val seconds = (mTimeLeftInMillis / 1000).toInt() % 60

        val timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)

        // Any remaining time under 1000 ms formats as "00:00", so this fires on the last tick
        // before onFinish, or from onFinish.
        if (timeLeftFormatted.toString().trim() == "00:00"){

// When the countdown reaches 00:00 the call gets cancelled

            mCountDownTimer?.cancel()
            // The local preview is removed before disconnecting; the subscriber container is not
            // touched because this path runs only while no remote stream has cancelled the timer.
            findViewById<FrameLayout>(R.id.publisher_container).removeAllViews()
            mSession?.disconnect()
            Toast.makeText(this,"Other user didn't connect!!", Toast.LENGTH_SHORT).show()
            finish()

        }

    }

    override fun onDestroy() {
        // The screen is gone: its countdown must not end a call or show a message after it.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Back only shows a confirmation dialog; the screen leaves only on "Yes", and
     * setCancelable(false) is applied after show so the dialog cannot be dismissed without
     * choosing.
     */
    override fun onBackPressed() {

        AlertDialog.Builder(this)
                .setTitle("Information")
                .setMessage("Are you sure you want to End this call ?")
                .setPositiveButton("Yes") { dialog, which ->

                    // On end call

                    // When call is connected with the other user

                    if (mSubscriber != null) {
                        super.onBackPressed()
                        mSubscriber = null
                        // Only this branch has a remote view to clear; otherwise both branches run
                        // the same steps.
                        val mSubscriberViewContainer = findViewById<FrameLayout>(R.id.subscriber_container)
                        mSubscriberViewContainer.removeAllViews()
                        findViewById<FrameLayout>(R.id.publisher_container).removeAllViews()
                        mSession?.disconnect()
                        finish()

                    }

                    // When call is not connected

                    else
                    {
                        super.onBackPressed()
                        findViewById<FrameLayout>(R.id.publisher_container).removeAllViews()
                        mSession?.disconnect()
                        finish()

                    }

                }
                .setNegativeButton("No") { dialog, which ->

                }
                .show()
                .setCancelable(false)




    }


    /**** Video permission *****/

    private fun permission(){

        // The result arrives through this activity's IPermissionsListener, and onCompleted
        // continues the call setup.
        EasyPermissions.getInstance().requestPermissions(this,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO)

        EasyPermissions.getInstance().getGrantedPermissions()
    }

        /**** On click listener *****/

    private fun setOnclickListener(){


        /**************************** For cut call trainer *************************************/

        findViewById<ImageButton>(R.id.cutCall).setOnClickListener {

            // On cutting video call , if trainer is connected

            if (mSubscriber != null)  {

                // Same teardown as the back dialog's "Yes" path, but with no confirmation.
                mSubscriber = null
                val mSubscriberViewContainer = findViewById<FrameLayout>(R.id.subscriber_container)
                mSubscriberViewContainer.removeAllViews()
                findViewById<FrameLayout>(R.id.publisher_container).removeAllViews()
                mSession?.disconnect()
                finish()

            }else
            {
                /// if trainer is not connected
                findViewById<FrameLayout>(R.id.publisher_container).removeAllViews()
                mSession?.disconnect()
                finish()

            }

        }

    }





    /**
     * Expects a JSON object with apiKey, sessionId and token; a missing key throws JSONException,
     * which is only logged, so no session is built and the countdown later closes the screen. A
     * network error is likewise only logged.
     */
    private fun fetchSessionConnectionData() {

        val reqQueue = Volley.newRequestQueue(this)
        reqQueue.add(
            JsonObjectRequest(Request.Method.GET, System.getProperty("zenmenix.session", "https://session-server.example/session"), null,
                Response.Listener { response ->
                    try {
                        API_KEY = response.getString("apiKey")
                        SESSION_ID = response.getString("sessionId")
                        TOKEN = response.getString("token")

                        Log.i(LOG_TAG, "API_KEY: $API_KEY")
                        Log.i(LOG_TAG, "SESSION_ID: $SESSION_ID")

                        // The listener is set before connect so onConnected, onStreamReceived and
                        // the other session events reach this activity.
                        mSession = Session.Builder(this, API_KEY, SESSION_ID).build()
                        mSession!!.setSessionListener(this@ChatInsideActivity)
                        mSession!!.connect(TOKEN)
                    } catch (error: JSONException) {
                        Log.e(LOG_TAG, "Web Service error: " + error.message)
                    }
                },

                Response.ErrorListener { error ->
                    Log.e(LOG_TAG, "Web Service error: " + error.message)
                })
        )
    }

    /************************ On other user's stream dropped *****************************/

    override fun onStreamDropped(session: Session?, stream: Stream?) {
        // Clearing mSubscriber lets a later stream be subscribed again; the countdown was already
        // cancelled on the first stream, so a drop does not restart it.
        if (mSubscriber != null) {
            mSubscriber = null
            val mSubscriberViewContainer = findViewById<FrameLayout>(R.id.subscriber_container)
            mSubscriberViewContainer.removeAllViews()
        }


    }
    /************************ On stream received *****************************/

    override fun onStreamReceived(session: Session?, stream: Stream?) {
        if (mSubscriber == null) {
            // The other user is here: the wait is over, so the countdown must not end this call.
            mCountDownTimer?.cancel()
            // Subscribing happens before the view is added, matching the order used for the
            // publisher in onConnected.
            mSubscriber = Subscriber.Builder(this, stream).build()
            mSession!!.subscribe(mSubscriber)
            val mSubscriberViewContainer = findViewById<FrameLayout>(R.id.subscriber_container)
            mSubscriberViewContainer.addView(mSubscriber!!.view)

        }

    }

    /**
     * Setup continues whatever the granted and denied sets hold.
     */
    override fun onCompleted(grantedPermissions: MutableSet<String>, deniedPermissions: MutableSet<String>) {
        fetchSessionConnectionData()

    }
    /************************ On session connected *****************************/

    override fun onConnected(session: Session?) {
        // Initialize Publisher and set this object to listen to Publisher events
        mPublisher = Publisher.Builder(this).build()
        // Registers this activity for onStreamCreated, onStreamDestroyed and the publisher
        // onError.
        mPublisher!!.setPublisherListener(this)

        // show the publisher view on top
        val mPublisherViewContainer = findViewById<FrameLayout>(R.id.publisher_container)
        mPublisherViewContainer.addView(mPublisher!!.view)
        // Puts the local camera surface above the remote video so the small preview is not hidden
        // behind it.
        if (mPublisher!!.view is GLSurfaceView) {
            (mPublisher!!.view as GLSurfaceView).setZOrderOnTop(true)
        }

        // Publishing needs a connected session, which is why it happens here and not in onCreate.
        mSession!!.publish(mPublisher)

    }
    /************************ On own stream destroyed *****************************/

    override fun onStreamDestroyed(publisher: PublisherKit?, stream: Stream?) {
        Toast.makeText(this,"Call Ended", Toast.LENGTH_SHORT).show()
    }

    override fun onDisconnected(session: Session?) {
        Toast.makeText(this,"Call Ended", Toast.LENGTH_SHORT).show()
    }

    override fun onStreamCreated(p0: PublisherKit?, stream: Stream?) {

    }

    /**
     * Session and publisher errors only show a message; the screen stays open and the countdown,
     * if still running, continues.
     */
    override fun onError(session: Session?, opentokError: OpentokError?) {

        Toast.makeText(this,"Call Ended", Toast.LENGTH_SHORT).show()
    }

    override fun onFailure(throwable: Throwable) {

    }

    override fun onError(publisherKit: PublisherKit?, opentokError: OpentokError?) {

        Toast.makeText(this,"Call Ended", Toast.LENGTH_SHORT).show()
    }
}
