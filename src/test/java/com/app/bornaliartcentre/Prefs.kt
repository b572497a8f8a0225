package com.app.bornaliartcentre

import com.app.bornaliartcentre.data.PreferenceManager
import org.robolectric.RuntimeEnvironment

/** Saves what an earlier run of the app would have left in its preferences. */
fun savedPrefs(user: String = "", page: String = "", mobile: String = "", company: String = "", device: String = "") {
    val context = RuntimeEnvironment.getApplication()
    PreferenceManager.getInstance().apply {
        user_id = user
        pagenam = page
        mobile_no = mobile
        comp_name = company
        device_id = device
        savePrefs(context)
    }
}
