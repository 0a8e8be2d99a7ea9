/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A data message is shown as a
 * system notification only while a non-empty PREF_API_TOKEN is stored in PrefsManager. Its title
 * and message fields become the notification text, and tapping the notification opens
 * SplashActivity with a push extra. A refreshed registration token is saved under REG_ID.
 */
package com.zenmenix.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.zenmenix.R
import com.zenmenix.ui.splashActivity.SplashActivity
import com.zenmenix.utils.PrefsManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    val TAG = "FirebaseMessagService"
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        try {

            // A null message makes the !! throw here; the catch below prints the stack trace and
            // nothing is shown.
            Log.e(TAG, "Aptitud : ${remoteMessage!!.data}")
            Log.e(TAG, "onMessageReceived")
            if (!PrefsManager.get().getString("PREF_API_TOKEN", "").isEmpty()) {
                if (remoteMessage.data != null) {
                    showNotification(remoteMessage.data.get("title"), remoteMessage.data.get("message"))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showNotification(title: String?, body: String?) {
        Log.e("11","push")
        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtra("push",true)
        // If SplashActivity is already in the task, CLEAR_TOP closes the activities above it
        // rather than adding another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Every push uses request code 0, and FLAG_ONE_SHOT lets this PendingIntent be sent only
        // once.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT)
        val icon = BitmapFactory.decodeResource(this.resources,
                R.mipmap.ic_launcher_round)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.default_notification_channel_id)
            val channel = NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = body
            // Creating a channel whose id already exists adds no duplicate, so this runs on every
            // push without multiplying channels.
            notificationManager.createNotificationChannel(channel)
            notificationBuilder.setChannelId(channelId)
        }

        // The fixed id 0 makes each new push replace the previous notification instead of adding
        // another.
        notificationManager.notify( /*notification id*/0, notificationBuilder.build())
    }

    override fun onNewToken(token: String?) {
        Log.d("token", "Refreshed token: " + token)

        if (token!!.isNotEmpty()) {
            PrefsManager.get().save("REG_ID", token)
        }
    }
}
