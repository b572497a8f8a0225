/*
 * Routes the user at launch and otherwise shows a chooser of login roles, each of which opens
 * MainActivity with a URL and a page name. onCreate first asks for any missing camera, location
 * and notification permissions, loads saved preferences into the PreferenceManager singleton and
 * starts an asynchronous store update check. It then reads user_id, pagenam, mobile_no and
 * comp_name from that singleton to decide whether to forward straight to MainActivity and finish,
 * or stay. The card click handlers matter only when it stays, and a back press ends the whole app.
 */
package com.app.bornaliartcentre.activity

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.app.bornaliartcentre.R
import com.app.bornaliartcentre.activity.MainActivity.Companion.isNetworkConnected
import com.app.bornaliartcentre.data.PreferenceManager
import com.app.bornaliartcentre.databinding.ActivityDashboardBinding
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability

class Dashboard : AppCompatActivity() {
    private lateinit var binding:ActivityDashboardBinding

    companion object {


        /**
         * Shared and mutable, so every reader sees the latest assignment. It ends with a slash, so
         * appending login.php?... or ?loginfor=S yields a path directly under mobsch.
         */
        var BaseUrl="https://portal.example/mobsch/";
        var BaseUrlAdmin="https://portal.example/login.htm";


         var backBtn=""
        /**
         * Returns false at the first permission not granted and true only if all are granted. The
         * null check sits inside the loop, so a null context with no permissions listed still
         * returns true.
         */
        fun hasPermissions(context: Dashboard?, vararg permissions: String): Boolean {
            for (permission in permissions) {
                if (context == null) {
                    return false
                }
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // Requests all four permissions together if even one is missing; the result arrives under
        // request code 42.
        if (!hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.POST_NOTIFICATIONS

                    )) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.POST_NOTIFICATIONS), 42)
        }

        PreferenceManager.getInstance().loadPrefs(this)

        // The update check runs asynchronously. If the routing below has already called finish(),
        // it shows no dialog.
        updateApp()

        // The dashboard stays on screen only when user_id is empty and both comp_name and
        // mobile_no are non-null and empty; every other combination opens MainActivity and
        // finishes. user_id must be non-null here because of the !! assertion.
        if (PreferenceManager.getInstance().user_id!!.length==0){

            Log.e("TAG", "userId: "+PreferenceManager.getInstance().user_id )

            // A null comp_name or mobile_no makes its ?.length == 0 test false, so it counts as
            // saved and leads to the login URL below.
            if (PreferenceManager.getInstance().comp_name?.length == 0 && PreferenceManager.getInstance().mobile_no?.length == 0) {
                Log.e("TAG", "userData:" + PreferenceManager.getInstance().comp_name+"-----"+PreferenceManager.getInstance().mobile_no)
            } else {

                val intent= Intent(this@Dashboard,MainActivity::class.java)
                val bundle= Bundle()
                bundle.putString("url",BaseUrl+"login.php?mob="+ PreferenceManager.getInstance().mobile_no +"&sid="+PreferenceManager.getInstance().comp_name)
                bundle.putString("pagenam","student")
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }


        }else if (PreferenceManager.getInstance().pagenam.equals("admin")) {
            Log.e("TAG", "onCreate: "+PreferenceManager.getInstance().pagenam)
            val intent= Intent(this@Dashboard,MainActivity::class.java)
            val bundle= Bundle()
            bundle.putString("url",BaseUrlAdmin)
            bundle.putString("pagenam","admin")
            intent.putExtras(bundle)
            startActivity(intent)
            finish()

        } else {

            val intent= Intent(this@Dashboard,MainActivity::class.java)
            val bundle= Bundle()
            bundle.putString("url",BaseUrl+"login.php?mob="+ PreferenceManager.getInstance().mobile_no +"&sid="+PreferenceManager.getInstance().comp_name)
            bundle.putString("pagenam","student")
            intent.putExtras(bundle)
            startActivity(intent)
            finish()

        }


        // The handlers are registered even after finish() above, but they only matter when the
        // dashboard stays, which needs an empty user_id; in that case none of them call finish, so
        // the dashboard remains under MainActivity in the back stack.
        binding.cardStudent.setOnClickListener {
            if (isNetworkConnected(this)){
                val intent=Intent(this@Dashboard,MainActivity::class.java)
                val bundle= Bundle()
                bundle.putString("url",BaseUrl+"?loginfor=S")
                bundle.putString("pagenam","student")
                intent.putExtras(bundle)
                startActivity(intent)

                if (PreferenceManager.getInstance().user_id!!.length == 0) {
                    Log.e("TAG", "onCreate1: "+PreferenceManager.getInstance().user_id)
                } else {
                    finish()
                }
            } else{
                // Without a network only a short toast is shown and nothing is started.
                Toast.makeText(this@Dashboard,"Please connect internet",Toast.LENGTH_SHORT).show()
            }
        }

        binding.cardTeacher.setOnClickListener {
            if (isNetworkConnected(this)){
                val intent=Intent(this@Dashboard,MainActivity::class.java)
                val bundle= Bundle()
                bundle.putString("url",BaseUrl+"?loginfor=T")
                bundle.putString("pagenam","teacher")
                intent.putExtras(bundle)
                // Unlike the student card, the teacher, parent and admin cards set
                // FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity in this task is reused with
                // the activities above it closed.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                if (PreferenceManager.getInstance().user_id!!.length == 0) {
                    Log.e("TAG", "onCreate2: "+PreferenceManager.getInstance().user_id)
                } else {
                    finish()
                }
            } else{
                Toast.makeText(this@Dashboard,"Please connect internet",Toast.LENGTH_SHORT).show()
            }
        }
        binding.cardParent.setOnClickListener {
            if (isNetworkConnected(this)){
                val intent=Intent(this@Dashboard,MainActivity::class.java)
                val bundle= Bundle()
                bundle.putString("url",BaseUrl+"?loginfor=P")
                // The parent card sends loginfor=P to the server but still passes pagenam student.
                bundle.putString("pagenam","student")
                intent.putExtras(bundle)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                if (PreferenceManager.getInstance().user_id!!.length == 0) {
                    Log.e("TAG", "onCreate3: "+PreferenceManager.getInstance().user_id)
                } else {
                    finish()
                }
            } else{
                Toast.makeText(this@Dashboard,"Please connect internet",Toast.LENGTH_SHORT).show()
            }
        }

        binding.cardHrAdmin.setOnClickListener {
            if (isNetworkConnected(this)){
                val intent=Intent(this@Dashboard,MainActivity::class.java)
                val bundle= Bundle()
                bundle.putString("url",BaseUrlAdmin)
                bundle.putString("pagenam","admin")
                intent.putExtras(bundle)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                if (PreferenceManager.getInstance().user_id!!.length == 0) {
                    Log.e("TAG", "onCreate4: "+PreferenceManager.getInstance().user_id)
                } else {
                    finish()
                }
            } else{
                Toast.makeText(this@Dashboard,"Please connect internet",Toast.LENGTH_SHORT).show()
            }
        }



    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Ends this activity and every activity below it with the same affinity, then terminates the
     * process with System.exit(0), so back never returns to an earlier screen.
     */
    override fun onBackPressed() {
        finish()
        finishAffinity()
        System.exit(0)
    }

    /**
     * Queries the Play update info asynchronously; only a success listener is attached, so a
     * failed query shows nothing.
     */
    private fun updateApp() {
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (!isFinishing && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                // The dialog cannot be cancelled, so "Update" is the only way to dismiss it. It
                // appears only when the store reports UPDATE_AVAILABLE and the dashboard stays.
                AlertDialog.Builder(this@Dashboard)
                    .setTitle("RIVERSIDE CREATIVE SCHOOL")
                    .setIcon(R.drawable.logo)
                    .setMessage("RIVERSIDE CREATIVE SCHOOL recommends that you update to the latest version for a seamless & enhanced performance of the app.")
                    .setCancelable(false)
                    .setPositiveButton("Update") { dialog, which ->
                        try {
                            // Opens the store listing for this app's own package; if no activity
                            // can handle the view intent, the exception is printed and the dialog
                            // has already been dismissed by the button.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * Shows a toast saying whether the active network uses Wi-Fi; with no active network the
     * capabilities are null and the result is not connected.
     */
    private fun checkWifiStatus() {
        // register a ConnectivityManager object
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // check the network status
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        val isConnected = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        val isActive = networkCapabilities?.hasTransport(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

        // display the result
        if (isConnected) {
            Toast.makeText(this, " Wi-Fi is connected", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, " Wi-Fi is not connected", Toast.LENGTH_SHORT).show()
        }
    }


}
