/*
 * Checks Dashboard under Robolectric. Each card must show its role's label and start MainActivity
 * with that role's portal URL and pagenam. With no active network a card only shows a toast. Saved
 * login data sends a returning user straight to the portal. No update dialog may appear. Each test
 * first writes the preferences with savedPrefs, because what Dashboard does depends on them.
 */
package com.app.bornaliartcentre

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.cardview.widget.CardView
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * The runtime permissions Dashboard requests, in the order its request intent must list them;
     * once they are granted, no request intent joins the started-activity queue.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)

    private fun open(): Dashboard = Robolectric.buildActivity(Dashboard::class.java).setup().get()

    @Test
    fun eachCardOpensItsPortal() {
        savedPrefs()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val dashboard = open()
        // Each entry pairs a card id, the query appended to Dashboard.BaseUrl (null means
        // BaseUrlAdmin instead) and the expected pagenam with the label that the card's first
        // child must show; the parent card uses loginfor=P yet opens the student page.
        val cards = listOf(
            Triple(R.id.cardStudent, "?loginfor=S", "student") to R.string.txt_students,
            Triple(R.id.cardTeacher, "?loginfor=T", "teacher") to R.string.txt_teachers,
            Triple(R.id.cardParent, "?loginfor=P", "student") to R.string.txt_parents,
            Triple(R.id.cardHrAdmin, null, "admin") to R.string.txt_hr_admin)
        for ((card, word) in cards) {
            val view = dashboard.findViewById<CardView>(card.first)!!
            assertEquals(dashboard.getString(word), (view.getChildAt(0) as TextView).text)
            assertTrue(view.performClick())
            // nextStartedActivity removes the intent from the queue, so each click is checked only
            // against the intent it started.
            val started = shadowOf(dashboard).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component!!.className)
            val url = card.second?.let { Dashboard.BaseUrl + it } ?: Dashboard.BaseUrlAdmin
            assertEquals(url, started.getStringExtra("url"))
            assertEquals(card.third, started.getStringExtra("pagenam"))
        }
        assertFalse(dashboard.isFinishing)
    }

    @Test
    fun offlineCardOnlyToasts() {
        savedPrefs()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val dashboard = open()
        val connectivity = dashboard.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        dashboard.findViewById<CardView>(R.id.cardStudent)!!.performClick()
        assertEquals("Please connect internet", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(dashboard).nextStartedActivity)
    }

    @Test
    fun returningUserGoesStraightToThePortal() {
        // A saved admin user with no permissions granted: the portal intent is started first and
        // the permission request second, and Dashboard finishes itself.
        savedPrefs(user = "5", page = "admin", mobile = "9876543210", company = "ABC")
        var dashboard = open()
        var started = shadowOf(dashboard).nextStartedActivity
        assertEquals(Dashboard.BaseUrlAdmin, started.getStringExtra("url"))
        assertEquals("admin", started.getStringExtra("pagenam"))
        assertTrue(dashboard.isFinishing)
        val request = shadowOf(dashboard).nextStartedActivity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.action)
        assertArrayEquals(permissions, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        // With permissions granted and a student page saved, the URL is built from the saved
        // values; mobile 9876543210 and company ABC give login.php?mob=9876543210&sid=ABC, and no
        // permission request follows.
        savedPrefs(user = "5", page = "student", mobile = "9876543210", company = "ABC")
        dashboard = open()
        started = shadowOf(dashboard).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(Dashboard.BaseUrl + "login.php?mob=9876543210&sid=ABC", started.getStringExtra("url"))
        assertEquals("student", started.getStringExtra("pagenam"))
        assertTrue(dashboard.isFinishing)
        assertNull(shadowOf(dashboard).nextStartedActivity)
    }

    @Test
    fun noUpdateDialogWithoutTheStore() {
        savedPrefs()
        val dashboard = open()
        // The condition never holds, so this always idles the main looper for the full 500 ms.
        idleUntil(500) { false }  // time for the store's answer
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(dashboard.isFinishing)
    }
}
