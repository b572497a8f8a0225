/*
 * Keeps login and device details in memory on one shared PreferenceManager and copies them to and
 * from the private "myPrefs" SharedPreferences file. Callers set the public fields and call
 * savePrefs to persist them. loadPrefs refreshes the fields from disk, and removePrefs blanks
 * every stored entry. The PREF_ constants are the storage keys, one per field.
 */
package com.app.bornaliartcentre.data

import android.content.Context
import android.content.SharedPreferences

class PreferenceManager {
    /**
     * Created once when the companion loads; the constructor is still public, so going through
     * getInstance is what keeps callers on the same in-memory values.
     */
    companion object{
        private var instance= PreferenceManager()
        fun getInstance() = instance
    }
    val PREF_NAME : String = "myPrefs"

    val PREF_USER_EMAIL : String = "email"
    val PREF_USER_PASSWORD : String = "password"
    val PREF_USER_ID : String = "user_id"
    val PREF_PAGENAM : String = "Pagenam"
    val PREF_DEVICE_ID : String ="device_id"
    val PREF_MOBILE : String ="MOBILE"
    val PREF_USERTYPE : String ="usertype"
    val PREF_COMPANYURl : String ="company_url"
    val PREF_COMPANY_NAME : String ="comp_name"
    //basic
    var user_id : String? = ""
    /**
     * Fields start as empty strings and stay that way after loadPrefs if nothing has been saved
     * yet.
     */
    var pagenam: String? =""
    var device_id: String? = ""
    var emailId:String?=""
    var password: String? = ""
    var mobile_no : String? =""
    var usertype: String? =""
    var company_url: String?=""
    var comp_name: String? =""

    fun loadPrefs(ctx: Context) {
        //init Shared Preference


        var sharedPreferences = ctx.getSharedPreferences(
            PREF_NAME, Context.MODE_PRIVATE
        )
        // Each key is read with the field's current value as its default, so a missing key leaves
        // the field unchanged.
        emailId = sharedPreferences.getString(PREF_USER_EMAIL, emailId)
        password = sharedPreferences.getString(PREF_USER_PASSWORD, password)
        user_id = sharedPreferences.getString(PREF_USER_ID, user_id)
        pagenam = sharedPreferences.getString(PREF_PAGENAM, pagenam)
        device_id = sharedPreferences.getString(PREF_DEVICE_ID, device_id)
        mobile_no = sharedPreferences.getString(PREF_MOBILE, mobile_no)
        usertype = sharedPreferences.getString(PREF_USERTYPE, usertype)
        company_url = sharedPreferences.getString(PREF_COMPANYURl, company_url)
        comp_name = sharedPreferences.getString(PREF_COMPANY_NAME, comp_name)
    }
    /**
     * A double is kept as its IEEE bit pattern in a long. The default is converted the same way,
     * so a missing key gives back exactly defaultValue. The key must have been written with
     * putLong, or getLong throws ClassCastException.
     */
    fun getDouble(
        prefs: SharedPreferences, key: String?,
        defaultValue: Double
    ): Double {
        return java.lang.Double.longBitsToDouble(
            prefs.getLong(
                key,
                java.lang.Double.doubleToLongBits(defaultValue))
        )
    }

    /**
     * Replaced on each savePrefs or removePrefs call, so it only holds the latest edit session.
     */
    var editor: SharedPreferences.Editor? = null
    fun savePrefs(ctx: Context) : Boolean {
        //init Shared Preference

        var sharedPreferences = ctx.getSharedPreferences(
            PREF_NAME, Context.MODE_PRIVATE
        )
        editor =sharedPreferences.edit()
        //basic
        editor?.putString(PREF_USER_EMAIL,emailId)
        // putString with a null value removes that key, so a null field is later read back as
        // whatever the in-memory field already holds.
        editor?.putString(PREF_USER_PASSWORD, password)
        editor?.putString(PREF_USER_ID, user_id)
        editor?.putString(PREF_PAGENAM, pagenam)
        editor?.putString(PREF_DEVICE_ID, device_id)
        editor?.putString(PREF_MOBILE, mobile_no)
        editor?.putString(PREF_USERTYPE, usertype)
        editor?.putString(PREF_COMPANYURl, company_url)
        editor?.putString(PREF_COMPANY_NAME, comp_name)
        // commit writes synchronously on the calling thread and returns false if the write failed;
        // the !! cannot trip because editor was just assigned.
        return editor?.commit()!!
    }

    fun removePrefs(ctx: Context) : Boolean {
        //init Shared Preference

        var sharedPreferences = ctx.getSharedPreferences(
            PREF_NAME, Context.MODE_PRIVATE
        )
        editor =sharedPreferences.edit()
        //basic
        editor?.putString(PREF_USER_EMAIL,"")
        // Keys are set to empty strings rather than removed, and the in-memory fields are left as
        // they are, so call loadPrefs afterwards to see the blanks.
        editor?.putString(PREF_USER_PASSWORD, "")
        editor?.putString(PREF_USER_ID, "")
        editor?.putString(PREF_PAGENAM, "")
        editor?.putString(PREF_DEVICE_ID, "")
        editor?.putString(PREF_MOBILE, "")
        editor?.putString(PREF_USERTYPE, "")
        editor?.putString(PREF_COMPANYURl, "")
        editor?.putString(PREF_COMPANY_NAME, "")
        return editor?.commit()!!
    }

    }
