/*
 * Checks where the splash screen leads. The manifest's launcher intent starts Splash, which after
 * three seconds finishes and starts either Dashboard or MainActivity. The choice depends on the
 * saved preferences and on any url extra in the launch intent.
 */
package com.app.bornaliartcentre

import android.content.Intent
import android.os.Looper
import com.app.bornaliartcentre.activity.Dashboard
import com.app.bornaliartcentre.activity.MainActivity
import com.app.bornaliartcentre.activity.Splash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /** Starts the launcher activity as Android does and returns what it opens after the splash. */
    private fun launch(extra: String? = null): Intent {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        extra?.let { launch.putExtra("url", it) }
        val splash = Robolectric.buildActivity(Splash::class.java, launch).setup().get()
        // Nothing may start within 2.9 s of looper time, but something must within the next 0.1 s,
        // which fixes the delay above 2.9 s and at most 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun routesAfterThreeSeconds() {
        savedPrefs()
        // A url extra reaches Dashboard appended to BaseUrl after a slash: notice.php?id=4 becomes
        // BaseUrl + /notice.php?id=4.
        var next = launch("notice.php?id=4")
        assertEquals(Dashboard::class.java.name, next.component!!.className)
        assertEquals(Dashboard.BaseUrl + "/notice.php?id=4", next.getStringExtra("url"))

        next = launch()
        assertEquals(Dashboard::class.java.name, next.component!!.className)
        assertNull(next.extras)

        // A saved mobile and company with no user id lead straight to the student login page built
        // from them.
        savedPrefs(mobile = "9876543210", company = "ABC")
        next = launch()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(Dashboard.BaseUrl + "login.php?mob=9876543210&sid=ABC", next.getStringExtra("url"))
        assertEquals("student", next.getStringExtra("pagenam"))

        // Once a user id and page are saved as well, the launch goes to Dashboard again.
        savedPrefs(user = "17", page = "teacher", mobile = "9876543210", company = "ABC")
        next = launch()
        assertEquals(Dashboard::class.java.name, next.component!!.className)
    }
}
