/*
 * Checks the Firebase side of the app. Starting MainActivity must save an available messaging
 * token as device_id in myPrefs, and it must leave device_id unchanged when no token comes. For
 * MyFirebaseMessagingService, a message that carries a notification must post one on
 * notification_channel. Tapping that notification opens MainActivity with the title, body and
 * click action as extras.
 */
package com.app.bornaliartcentre

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.bornaliartcentre.activity.Dashboard
import com.app.bornaliartcentre.activity.MainActivity
import com.app.bornaliartcentre.data.MyFirebaseMessagingService
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each poll in startPortal reads the stored value afresh.
     */
    private val deviceId get() = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("device_id", null)

    private fun startPortal(waitForToken: Boolean) {
        val intent = Intent(app, MainActivity::class.java).putExtra("url", Dashboard.BaseUrl).putExtra("pagenam", "student")
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Polls until device_id moves off the seeded value old. The wait is 10 s when a token is
        // expected and 1 s when no change is expected, so in that second case the timeout is
        // exactly what the test waits out.
        idleUntil(if (waitForToken) 10_000 else 1_000) { deviceId != "old" }
    }

    @Test
    fun heldTokenIsSavedAsDeviceId() {
        // as in a new process: no Firebase state left by the tests before this one in this JVM
        FirebaseApp.clearInstancesForTest()
        ReflectionHelpers.callStaticMethod<Unit>(FirebaseMessaging::class.java, "clearStoreForTest")
        // what a device that Play services registered holds: firebase-messaging answers with it
        File(app.noBackupFilesDir, "com.google.android.gms.appid-no-backup").createNewFile()
        // The record is stored as JSON text under a key built from the app's sender id resource.
        val token = JSONObject().put("token", "held-token").put("appVersion", "1").put("timestamp", System.currentTimeMillis())
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
            .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", token.toString()).commit()
        savedPrefs(device = "old")
        startPortal(waitForToken = true)
        assertEquals("held-token", deviceId)
    }

    @Test
    fun noTokenLeavesDeviceIdAlone() {
        savedPrefs(device = "old")
        startPortal(waitForToken = false)
        assertEquals("old", deviceId)
    }

    @Test
    fun messageShowsANotificationThatOpensThePortal() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A message carrying only data posts nothing.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("key", "data only") }))
        assertEquals(0, manager.allNotifications.size)

        // The gcm.n. keys give the RemoteMessage a notification; its title and body become the
        // posted text, and the click action travels in the tap intent.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Holiday")
            putString("gcm.n.body", "School is closed on Monday")
            putString("gcm.n.click_action", "notice.php")
        }))
        val notification = manager.allNotifications.single()
        assertEquals("notification_channel", notification.channelId)
        assertEquals("Holiday", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("School is closed on Monday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the intent inside the PendingIntent, checked for its target and its
        // extras.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("Holiday", tap.getStringExtra("title"))
        assertEquals("School is closed on Monday", tap.getStringExtra("message"))
        assertEquals("notice.php", tap.getStringExtra("click_action"))
    }
}
