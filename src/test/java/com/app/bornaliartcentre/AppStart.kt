/*
 * Runs the launch path end to end under Robolectric. SchoolBackend is started and its address is
 * put in the backend.url system property. The launcher intent from the manifest starts Splash, and
 * three seconds of main-looper time let its delayed hand-off run. The screen that Splash started
 * is then built from that same intent, and its texts and web page are printed.
 */
package com.app.bornaliartcentre

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import backend.SchoolBackend
import com.app.bornaliartcentre.activity.Splash
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app as Android does, from the manifest's launcher activity, with the backend
 * stand-in up, and prints the screen that opens after the splash. Not one of the tests:
 * `mvn -q test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        SchoolBackend().use { backend ->
            System.setProperty("backend.url", backend.url)
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val splash = Robolectric.buildActivity(Splash::class.java, launch).setup().get()
            println("Started ${launch.component!!.className} (MAIN/LAUNCHER), showing the splash screen")
            // idleFor moves the paused main looper's clock forward, so work posted with a delay of
            // up to three seconds runs with no real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val next = shadowOf(splash).nextStartedActivity
            println("After 3 s it opened ${next.component!!.className} with ${next.extras ?: "no extras"}")
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            println("That screen shows: " + shown(screen.window.decorView).joinToString(", "))
        }
    }

    /**
     * Walks the view tree depth first, in child order. WebView is tested before ViewGroup because
     * a WebView is itself a ViewGroup and would otherwise be searched for children instead of
     * reporting its last loaded URL.
     */
    private fun shown(view: View): List<String> = when (view) {
        is WebView -> listOf("web page " + shadowOf(view).lastLoadedUrl)
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }
}
