/*
 * Exercises MainActivity, the WebView portal, under Robolectric. Each test builds the activity
 * from an intent with url and pagenam extras. It then calls the activity's WebView client, chrome
 * client, download listener and back handling directly through the WebView shadow. It checks the
 * URL loaded, the values saved under myPrefs, the intents started and the requests handed to
 * system services. Preferences are seeded by savedPrefs before the activity is built, because the
 * loaded page depends on them.
 */
package com.app.bornaliartcentre

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.SchoolBackend
import com.app.bornaliartcentre.activity.Dashboard
import com.app.bornaliartcentre.activity.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PortalTest {
    private val base = Dashboard.BaseUrl
    /**
     * A getter, so each read fetches the preferences again and sees what the activity has just
     * saved.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)

    /**
     * Defaults to the student entry, BaseUrl plus ?loginfor=S with pagenam student; setup() takes
     * the activity through create, start and resume, so the first load has already been requested
     * when this returns.
     */
    private fun portal(url: String = base + "?loginfor=S", page: String = "student"): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("url", url).putExtra("pagenam", page)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * The WebView shadow records the last loaded URL, the reload and goBack counts and the clients
     * the activity installed.
     */
    private val MainActivity.page get() = shadowOf(webView!!)

    @Test
    fun loadsThePageOfTheSavedUser() {
        savedPrefs()
        // With no saved user, the url extra is loaded unchanged and the pagenam extra is saved as
        // Pagenam.
        assertEquals(base + "?loginfor=T", portal(base + "?loginfor=T", "teacher").page.lastLoadedUrl)
        assertEquals("teacher", prefs.getString("Pagenam", null))

        // With a saved user, the page follows pagenam and the saved ids instead of the url extra;
        // user 7, device dev1 and page teacher give
        // teacher/teacher-dashboard.php?ui=7&deviceID=dev1, and admin goes to a different host.
        savedPrefs(user = "7", device = "dev1")
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, portal().webView!!.settings.mixedContentMode)
        assertEquals(base + "student/student-dashboard.php?ui=7&deviceID=dev1", portal().page.lastLoadedUrl)
        assertEquals(base + "teacher/teacher-dashboard.php?ui=7&deviceID=dev1", portal(page = "teacher").page.lastLoadedUrl)
        assertEquals("https://erp-portal.example/administrator/schoolerp_dashboard.php?ui=7&deviceID=dev1",
            portal(Dashboard.BaseUrlAdmin, "admin").page.lastLoadedUrl)
    }

    @Test
    fun progressBarAndPullToRefresh() {
        savedPrefs()
        val portal = portal()
        val bar = portal.findViewById<ProgressBar>(R.id.progressBar)!!
        // Progress is fed straight to the chrome client: at 40 the bar is visible and shows 40,
        // and at 100 it is gone.
        portal.page.webChromeClient.onProgressChanged(portal.webView!!, 40)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(40, bar.progress)
        portal.page.webChromeClient.onProgressChanged(portal.webView!!, 100)
        assertEquals(View.GONE, bar.visibility)

        val swipe = portal.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)!!
        val start = SystemClock.uptimeMillis()
        // Every event shares the gesture's down time and takes the current event time, at x 100
        // and the given y.
        fun touch(action: Int, y: Float) = swipe.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 100f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        // A drag from y 10 to 800 in steps of 20, which the assertion below shows is far enough
        // for a refresh to start on release.
        for (y in 20..800 step 20) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        touch(MotionEvent.ACTION_UP, 800f)
        assertTrue(swipe.isRefreshing)
        // the spinner's animation, which Robolectric doesn't draw, ends by calling the listener
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        // The listener the activity registered reloads the WebView exactly once.
        assertEquals(1, portal.page.reloadInvocations)

        // what a drawn frame does after a scroll
        fun scroll(y: Int) = portal.webView!!.run { scrollTo(0, y); ReflectionHelpers.callInstanceMethod<Unit>(viewTreeObserver, "dispatchOnScrollChanged") }
        scroll(300)
        assertFalse(swipe.isEnabled)
        scroll(0)
        assertTrue(swipe.isEnabled)
    }

    @Test
    fun loginIsCapturedAndThePushTokenRegistered() {
        savedPrefs(device = "token-1")
        val portal = portal()
        val dashboardUrl = base + "student/student-dashboard.php?ui=42&sid=ABC&mob=9876543210"
        // Kept so the property can be put back after the backend calls.
        val vm = System.getProperty("java.vm.name")
        SchoolBackend().use { backend ->
            System.setProperty("backend.url", backend.url)
            // what Android's VM reports: Retrofit then hands its callbacks to the main thread, as on a device
            System.setProperty("java.vm.name", "Dalvik")
            // The dashboard URL is not overridden. The activity copies ui, mob and sid from its
            // query into user_id, MOBILE and comp_name, then registers the saved device id for
            // that user with app type A.
            assertFalse(portal.page.webViewClient.shouldOverrideUrlLoading(portal.webView!!, dashboardUrl))
            assertEquals("42", prefs.getString("user_id", null))
            assertEquals("9876543210", prefs.getString("MOBILE", null))
            assertEquals("ABC", prefs.getString("comp_name", null))
            // Idles the main looper for up to 10 s until the server holds a registration for user
            // 42.
            idleUntil { backend.registrations["42"] != null }
            assertEquals("token-1", backend.registrations["42"]!!.deviceID)
            assertEquals("A", backend.registrations["42"]!!.appType)
            assertFalse(ShadowLog.getLogs().any { "token-1" in it.msg })
        }
        // use has stopped the server by now, so the same load fails, and the failure shows a toast
        // containing Failed to connect.
        portal.page.webViewClient.shouldOverrideUrlLoading(portal.webView!!, dashboardUrl)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Failed to connect"))
        System.setProperty("java.vm.name", vm)
    }

    @Test
    fun logoutClearsTheUserAndOpensTheDashboard() {
        savedPrefs(user = "42", page = "student", device = "token-1")
        val portal = portal()
        CookieManager.getInstance().setCookie(base, "PHPSESSID=1")
        // A logout.php URL blanks user_id and Pagenam, removes every cookie, clears the WebView
        // cache and opens Dashboard with exactly NEW_TASK and CLEAR_TOP set.
        portal.page.webViewClient.shouldOverrideUrlLoading(portal.webView!!, base + "logout.php")
        assertEquals("", prefs.getString("user_id", null))
        assertEquals("", prefs.getString("Pagenam", null))
        assertFalse(CookieManager.getInstance().hasCookies())
        assertTrue(portal.page.wasClearCacheCalled())
        val started = shadowOf(portal).nextStartedActivity
        assertEquals(Dashboard::class.java.name, started.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags)
    }

    @Test
    fun linksToOtherAppsLeaveTheWebView() {
        savedPrefs()
        val portal = portal()
        val client = portal.page.webViewClient
        // A link with another app's scheme is overridden and sent out as ACTION_VIEW on the same
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(portal.webView!!, "whatsapp://send?phone=9876543210"))
        var started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("whatsapp://send?phone=9876543210", started.dataString)
        // tel: links open the dialer with ACTION_DIAL instead.
        assertTrue(client.shouldOverrideUrlLoading(portal.webView!!, "tel:9876543210"))
        started = shadowOf(portal).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, started.action)
        assertEquals("tel:9876543210", started.dataString)
        // Ordinary pages on the portal host stay in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(portal.webView!!, base + "notice.php"))
        // no app for the link: it stays unopened
        shadowOf(portal.application).checkActivities(true)
        // With checkActivities on, starting an intent that no activity resolves throws; these
        // calls still return true without failing the test, so the activity handles a missing app
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(portal.webView!!, "linkedin://in/school"))
        assertTrue(client.shouldOverrideUrlLoading(portal.webView!!, "tel:9876543210"))
    }

    @Test
    fun failedPageShowsTheErrorPage() {
        savedPrefs()
        val portal = portal()
        // A load error swaps in the bundled error.html asset; the next line checks that the asset
        // exists and holds HTML.
        portal.page.webViewClient.onReceivedError(portal.webView!!, -2, "net::ERR_NAME_NOT_RESOLVED", base)
        assertEquals("file:///android_asset/error.html", portal.page.lastLoadedUrl)
        assertTrue(portal.assets.open("error.html").reader().readText().contains("<html>"))
    }

    @Test
    fun backGoesBackInThePageElseCloses() {
        savedPrefs()
        var portal = portal()
        portal.page.setCanGoBack(true)
        // With history, back goes back once inside the WebView and the activity stays; without
        // history, back finishes it.
        portal.onBackPressed()
        assertEquals(1, portal.page.goBackInvocations)
        assertFalse(portal.isFinishing)
        portal.page.setCanGoBack(false)
        portal.onBackPressed()
        assertTrue(portal.isFinishing)

        portal = portal()
        portal.page.setCanGoBack(true)
        val connectivity = portal.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, back skips the WebView history even though it has some, and
        // closes the activity.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        portal.onBackPressed()
        assertEquals(0, portal.page.goBackInvocations)
        assertTrue(portal.isFinishing)
    }

    @Test
    fun fileInputAsksForPermissionThenHandsBackThePick() {
        savedPrefs()
        val portal = portal()
        val chrome = portal.page.webChromeClient
        // Starts non-null and empty, so the final cancel can be seen setting it to null.
        var picked: Array<Uri>? = arrayOf()
        val callback = ValueCallback<Array<Uri>> { picked = it }
        // A var read by getAcceptTypes, so the same params can later ask for any type.
        var accept = arrayOf("image/*")
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = accept
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        }
        // Without CAMERA granted, the chooser is refused and both storage and camera permissions
        // are requested, in that order.
        assertFalse(chrome.onShowFileChooser(portal.webView!!, callback, params))
        val request = shadowOf(portal).nextStartedActivity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.action)
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
            request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))

        // storage writes need no grant since Android 13, and none is given
        shadowOf(portal.application).grantPermissions(Manifest.permission.CAMERA)
        // Registers an activity that answers both image and video capture, so capture intents
        // resolve.
        val camera = ComponentName("camera.app", "camera.app.Capture")
        shadowOf(portal.packageManager).addActivityIfNotPresent(camera)
        shadowOf(portal.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(portal.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        fun choose(): Intent {
            assertTrue(chrome.onShowFileChooser(portal.webView!!, callback, params))
            return shadowOf(portal).nextStartedActivityForResult.intent
        }
        val chooser = choose()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val content = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT, content.action)
        assertTrue(content.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        val capture = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)!!.single()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)

        val one = Uri.parse("content://media/1")
        val two = Uri.parse("content://media/2")
        // A single data URI comes back as a one-element array; clip data yields every item, in
        // order.
        shadowOf(portal).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(one))
        assertArrayEquals(arrayOf(one), picked)
        shadowOf(portal).receiveResult(choose(), Activity.RESULT_OK,
            Intent().apply { clipData = ClipData.newRawUri("", one).apply { addItem(ClipData.Item(two)) } })
        assertArrayEquals(arrayOf(one, two), picked)
        accept = arrayOf("*/*")
        val photo = choose()
        // An OK result with no data counts as a capture: the callback gets one URI whose path
        // equals the EXTRA_OUTPUT carried by the first offered intent.
        shadowOf(portal).receiveResult(photo, Activity.RESULT_OK, null)
        val output = photo.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)!!.first()
            .getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals(output.path, picked!!.single().path)
        // A cancel passes null to the callback.
        shadowOf(portal).receiveResult(choose(), Activity.RESULT_CANCELED, null)
        assertNull(picked)
    }

    @Test
    fun downloadIsHandedToTheDownloadManager() {
        savedPrefs()
        val portal = portal()
        val file = base + "files/report.pdf"
        CookieManager.getInstance().setCookie(file, "PHPSESSID=abc")
        // The download request must carry the session cookie stored for the file's URL and the
        // page's user agent; its title and its file name under the public Downloads directory come
        // from the Content-Disposition name.
        portal.page.downloadListener.onDownloadStart(file, "Mozilla/5.0 (Linux; Android 15)", "attachment; filename=\"report.pdf\"", "application/pdf", 1024)
        val downloads = shadowOf(portal.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        // Header names are matched exactly, so the cookie header is expected in lower case.
        assertTrue(request.requestHeaders.contains(Pair("cookie", "PHPSESSID=abc")))
        assertTrue(request.requestHeaders.contains(Pair("User-Agent", "Mozilla/5.0 (Linux; Android 15)")))
        assertEquals("report.pdf", request.title)
        assertTrue(request.destination.path!!.endsWith(Environment.DIRECTORY_DOWNLOADS + "/report.pdf"))
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast())
    }
}
