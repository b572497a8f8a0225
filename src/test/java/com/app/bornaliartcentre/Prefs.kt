package com.app.bornaliartcentre

import android.os.Looper
import com.app.bornaliartcentre.data.PreferenceManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Saves what an earlier run of the app would have left in its preferences. */
fun savedPrefs(user: String = "", page: String = "", mobile: String = "", company: String = "", device: String = "") {
    val context = RuntimeEnvironment.getApplication()
    // Every field is set, so nothing from an earlier call stays.
    PreferenceManager.getInstance().apply {
        user_id = user
        pagenam = page
        mobile_no = mobile
        comp_name = company
        device_id = device
        savePrefs(context)
    }
}

/** Runs the main looper until [done] holds or [millis] pass, for work that other threads hand back to it. */
fun idleUntil(millis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives other threads time to post their results between idles.
        Thread.sleep(20)
    }
}
