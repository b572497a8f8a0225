/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * MainActivity. onMessageReceived logs the data payload, then passes the notification part's
 * title, body and click action to showNotification. showNotification puts those three values into
 * the launch intent as extras and wraps it in a PendingIntent. It makes sure the high-importance
 * channel exists on Android 8 and later, then posts the notification under a time-based id.
 */
package com.app.bornaliartcentre.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.app.bornaliartcentre.R
import com.app.bornaliartcentre.activity.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(ContentValues.TAG, "Data " + remoteMessage.data)
        // The "key" entry is only read here to be logged; nothing else in this class depends on
        // it.
        val key: String? = remoteMessage.data["key"]
        Log.d(ContentValues.TAG, "Key Data : " + key)
        try {
            Log.d(ContentValues.TAG, "Message data payload:" + remoteMessage.data)
            var intent = Intent(applicationContext, MainActivity::class.java)
            remoteMessage.getNotification()?.let {
                intent.putExtra("title", it.title)
                intent.putExtra("message", it.body)
                intent.putExtra("click_action", it.clickAction)
                Log.e("Notification Data -", "title: " + it.title + " message: " + it.body + " click_action: " + it.clickAction)
            }
            // A message with no notification part, such as a data-only one, makes the !! throw;
            // the catch below logs it and no notification is shown.
            showNotification(remoteMessage.getNotification()!!.title, remoteMessage.getNotification()!!.body, remoteMessage.getNotification()!!.clickAction)
        } catch (e: Exception) {
            Log.e(ContentValues.TAG, "Exception: " + e.message)
        }
    }

    /**
     * Builds a RemoteViews from the notification layout, with the given title and message and the
     * logo as its icon.
     */
    private fun getCustomDesign(title: String?, message: String?): RemoteViews {
        val remoteViews = RemoteViews(applicationContext.packageName, R.layout.notification)
        remoteViews.setTextViewText(R.id.title, title)
        remoteViews.setTextViewText(R.id.message, message)
        remoteViews.setImageViewResource(R.id.icon, R.drawable.logo)
        return remoteViews
    }

    // Method to display the notifications
    fun showNotification(title: String?, message: String?, rUrl: String?) {
        // Pass the intent to switch to the MainActivity
        val intent = Intent(this, MainActivity::class.java)
        // MainActivity can read these under "title", "message" and "click_action" when the user
        // taps the notification.
        intent.putExtra("title", title)
        intent.putExtra("message", message)
        intent.putExtra("click_action", rUrl)
        // Assign channel ID
        val channel_id = "notification_channel"
        // Each message gets its own notification and request code, so earlier ones stay
        val notification_id = System.currentTimeMillis().toInt()
        // Pass the intent to PendingIntent to start the
        // next Activity
        val pendingIntent = PendingIntent.getActivity(
            this, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // The vibrate pattern alternates wait and buzz times in milliseconds: wait 1 s, vibrate 1
        // s, pause 1 s, vibrate 1 s, pause 1 s. setOnlyAlertOnce only matters when the same id is
        // posted again, which happens here only in the same-millisecond case.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext, channel_id)
            .setSmallIcon(R.drawable.logo)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)
        // BigTextStyle lets the whole message show when the notification is expanded;
        // PRIORITY_HIGH is what devices below Android 8 use in place of channel importance.
        builder.setContentTitle(title).setContentText(message).setStyle(NotificationCompat.BigTextStyle().bigText(message)).setPriority(NotificationCompat.PRIORITY_HIGH)
        // Create an object of NotificationManager class to
        // notify the
        // user of events that happen in the background.
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Check if the Android Version is Oreo or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later the channel must exist before notify, or the notification is
            // not shown. Creating a channel whose id already exists keeps its original importance.
            val notificationChannel = NotificationChannel(channel_id, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // notification_id comes from toInt on the millisecond clock, which keeps only the low 32
        // bits and can be negative. Two messages in the same millisecond share an id, so the
        // second replaces the first.
        notificationManager.notify(notification_id, builder.build())
    }
}
