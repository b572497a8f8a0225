/*
 * Shows the splash layout for three seconds, then chooses the next screen from an optional url
 * extra on the launching intent and from the saved preferences. onCreate records that extra, loads
 * preferences into the PreferenceManager singleton and posts the routing to a main-thread handler.
 * onDestroy removes the pending post, so no screen is started after the splash is gone.
 */
package com.app.bornaliartcentre.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.app.bornaliartcentre.data.PreferenceManager
import com.app.bornaliartcentre.databinding.ActivitySplashBinding

class Splash : AppCompatActivity() {
    private lateinit var binding:ActivitySplashBinding
    private var redirect_Url:String?=""
    /**
     * Same value as Dashboard.BaseUrl but a separate instance field; changing one does not change
     * the other.
     */
    var BaseUrl="https://portal.example/mobsch/";
    private val handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.extras != null) {
            for (key: String in intent.extras!!.keySet()) {
                var value: Any? = intent.extras!!.get(key)
                Log.e("TAG", "Data: "+key+value)

                // The key match ignores case, so URL or Url is taken too, and the value is cast to
                // String?.
                if (key.equals("url",ignoreCase = true)){
                    redirect_Url=value as String?
                }else{
                    Log.e("Other Keys ", "Don't print other keys")
                }
            }
        }

        PreferenceManager.getInstance().loadPrefs(this)

        handler.postDelayed({

            if (redirect_Url!!.length>0){
                val intent= Intent(this@Splash,Dashboard::class.java)
                val bundle= Bundle()
                bundle.putString("url",BaseUrl + "/" +redirect_Url)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }else{
                // A null user_id makes this test false and goes to Dashboard, as does a non-empty
                // one; Dashboard then runs its own routing.
                if (PreferenceManager.getInstance().user_id?.length == 0) {
                    Log.e("TAG", "userId:" + PreferenceManager.getInstance().user_id)
                    val companyName = PreferenceManager.getInstance().comp_name

                    // Only an empty user_id with comp_name and mobile_no both non-null and empty
                    // opens the Dashboard chooser; any other case opens the student login URL
                    // directly.
                    if (companyName != null && companyName.length == 0 && PreferenceManager.getInstance().mobile_no?.length == 0) {
                        Log.e("TAG", "onCreate: company:${PreferenceManager.getInstance().comp_name}mobile:${PreferenceManager.getInstance().mobile_no}")
                        startActivity(Intent(this@Splash, Dashboard::class.java))
                        finish()
                    } else {
                        val intent = Intent(this@Splash, MainActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", "${BaseUrl}login.php?mob=${PreferenceManager.getInstance().mobile_no}&sid=${PreferenceManager.getInstance().comp_name}")
                        bundle.putString("pagenam", "student")
                        intent.putExtras(bundle)
                        startActivity(intent)
                        finish()
                    }
                }
 else {
                    startActivity(Intent(this@Splash,Dashboard::class.java))
                    finish()
                }
            }


        }, 3000)
    }


    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onDestroy() {
        // Passing null removes every pending callback, including the delayed routing, so backing
        // out during the 3000 ms wait starts nothing.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
