/*
 * Hosts a web portal inside a WebView and connects it to device features. onCreate reads the start
 * URL and page name from the launching intent, saves the page name through PreferenceManager, and
 * picks the first page from the saved user id and page name. The nested WebViewClient inspects
 * each navigation: dashboard URLs yield the user id and query values to store, logout pages clear
 * the session, and app schemes go to other apps. The WebChromeClient builds a chooser with camera
 * and gallery intents for web file inputs, and onActivityResult hands the picked URIs back through
 * the stored callback. Downloads go to the system DownloadManager, and the FCM token fetched in
 * onCreate is saved for later requests.
 */
package com.app.bornaliartcentre.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.bornaliartcentre.R
import com.app.bornaliartcentre.activity.Dashboard.Companion.BaseUrl as baseUrl
import com.app.bornaliartcentre.data.PreferenceManager
import com.app.bornaliartcentre.data.RetrofitClient
import com.app.bornaliartcentre.data.UserResponse
import com.app.bornaliartcentre.databinding.ActivityMainBinding
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import retrofit2.Call
import retrofit2.Response
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * These sit in the companion object, so every instance shares them, and each onCreate
         * overwrites them from the intent extras.
         */
        private var webview_url: String? = ""
        private var pagenam: String? = ""
        /**
         * MIME filter for the gallery (ACTION_GET_CONTENT) intent, so that entry of the chooser
         * lists images even when the page also accepts video.
         */
        private const val file_type = "image/*"
        /**
         * Request code passed to startActivityForResult for the chooser and matched in
         * onActivityResult to recognise its result.
         */
        private const val file_req_code = 1
        private const val TAG = "MainActivity"

        /**
         * Returns false when there is no active network; otherwise reports whether that network is
         * connected or connecting. onBackPressed uses this to choose between history navigation
         * and closing.
         */
        fun isNetworkConnected(c: Context): Boolean {
            val cm = c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val ni = cm.activeNetworkInfo
            return ni != null && ni.isConnectedOrConnecting
        }
    }

    var webView: WebView? = null
    var progressBar: ProgressBar? = null
    var mySwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Holds the last URL seen by shouldOverrideUrlLoading.
     */
    var urlDashboard = ""
    var mekhem = false
    private var mOnScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Callback from onShowFileChooser, kept until onActivityResult delivers the picked URIs and
     * clears it.
     */
    private var file_path: ValueCallback<Array<Uri>>? = null
    /**
     * "file:" URI of the capture file made for the camera; used as the result when the returned
     * intent has neither clip data nor a data string.
     */
    private var cam_file_data: String? = null
    /**
     * Single-URI callback; the else branch of onActivityResult delivers to it and clears it.
     */
    private var file_data: ValueCallback<Uri>? = null
    /**
     * Because this is true, the gallery intent asks for EXTRA_ALLOW_MULTIPLE.
     */
    private val multiple_files = true
    private lateinit var binding: ActivityMainBinding

    /**
     * Turns the chooser result into a URI array. Example: picking two gallery images gives
     * clipData with 2 items, so results holds those 2 URIs; a single pick gives a data string,
     * parsed into one URI; a camera capture returns no data, so the saved capture path is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE || Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            var results: Array<Uri>? = null
            // On cancel the page's pending request is answered with null so the file input
            // finishes.
            if (resultCode == RESULT_CANCELED && requestCode == file_req_code) {
                file_path!!.onReceiveValue(null)
                return
            }
            if (resultCode == RESULT_OK && requestCode == file_req_code) {
                if (null == file_path) {
                    return
                }
                var clipData: ClipData?
                var stringData: String? = null
                // If reading the intent throws, clipData stays null and the code falls back to the
                // data string or the camera file.
                try {
                    clipData = data?.clipData
                    stringData = data?.dataString
                } catch (e: Exception) {
                    clipData = null
                }
                val camfile = cam_file_data
                if (clipData == null && stringData == null && camfile != null) {
                    results = arrayOf(Uri.parse(camfile))
                } else {
                    if (clipData != null) {
                        val numFiles = clipData.itemCount
                        // The array is pre-filled with Uri.EMPTY and then overwritten item by item
                        // from the clip data.
                        results = Array(clipData.itemCount) { Uri.EMPTY }
                        for (i in 0 until numFiles) results[i] = clipData.getItemAt(i).uri
                    } else {
                        results = arrayOf(Uri.parse(stringData))
                    }
                }
            }
            // The callback gets exactly one answer and is then cleared, so the next file input
            // starts from a new callback.
            file_path!!.onReceiveValue(results)
            file_path = null
        } else {
            if (requestCode == file_req_code) {
                if (null == file_data) return
                val result = if (resultCode == RESULT_OK) data?.data else null
                file_data!!.onReceiveValue(result)
                file_data = null
            }
        }
    }

    public override fun onStart() {
        super.onStart()
        // Pull-to-refresh is enabled only while the WebView is scrolled to the top, so a downward
        // swipe inside a scrolled page scrolls it instead of reloading. The listener is kept in a
        // field so onStop can remove this same instance.
        mySwipeRefreshLayout!!.viewTreeObserver.addOnScrollChangedListener(
            ViewTreeObserver.OnScrollChangedListener {
                if (webView!!.scrollY == 0) {
                    mySwipeRefreshLayout!!.isEnabled = true
                } else {
                    mySwipeRefreshLayout!!.isEnabled = false
                }
            }.also { mOnScrollChangedListener = it })
    }

    public override fun onStop() {
        // Removing the listener keeps repeated start/stop cycles from stacking up listeners.
        mySwipeRefreshLayout!!.viewTreeObserver.removeOnScrollChangedListener(mOnScrollChangedListener)
        super.onStop()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        webView = findViewById<WebView>(R.id.webView)
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        FirebaseApp.initializeApp(this)

        // The launching intent must carry extras; a missing "url" or "pagenam" simply becomes
        // null.
        val extras = intent.extras!!
        webview_url= extras.getString("url")
        pagenam= extras.getString("pagenam")

        // Prefs are loaded before the page name is set and saved, so the other stored values
        // survive the save.
        PreferenceManager.getInstance().loadPrefs(this)
        PreferenceManager.getInstance().pagenam = pagenam
        PreferenceManager.getInstance().savePrefs(this)

        Log.e("pagenam WVO -- ", PreferenceManager.getInstance().user_id.toString())

        Log.e("pagenam WVO -- ", PreferenceManager.getInstance().pagenam.toString())
        Log.e("Comp Mob WVO ", "pg nam WVO :-  "+PreferenceManager.getInstance().mobile_no)

        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        mySwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        mySwipeRefreshLayout!!.setOnRefreshListener { webView!!.reload() }
        // An HTTPS page may not load HTTP subresources.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView!!.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        // Chooses the first page. An empty stored user id loads the intent URL; a null id is not
        // treated as empty and falls through to the page-name checks. Example: user id "12" and
        // page name "teacher" load baseUrl + "teacher/teacher-dashboard.php?ui=12&deviceID="
        // followed by the stored token.
        if (PreferenceManager.getInstance().user_id?.length == 0) {
            webView!!.loadUrl(webview_url!!)
        }
        else if (PreferenceManager.getInstance().pagenam.equals("student"))
        {
            webView!!.loadUrl(baseUrl+"student/student-dashboard.php?ui="+PreferenceManager.getInstance().user_id+"&deviceID="+PreferenceManager.getInstance().device_id)
        }
        else if (PreferenceManager.getInstance().pagenam.equals("teacher"))
        {
            webView!!.loadUrl(baseUrl+"teacher/teacher-dashboard.php?ui="+PreferenceManager.getInstance().user_id+"&deviceID="+PreferenceManager.getInstance().device_id)
        }
        else
        {
            // Any other page name, including an empty one, loads the administrator dashboard on a
            // fixed host.
            webView!!.loadUrl("https://erp-portal.example/administrator/schoolerp_dashboard.php?ui="+PreferenceManager.getInstance().user_id+"&deviceID="+PreferenceManager.getInstance().device_id)
            Log.e(
                TAG,
                "URL"+":https://erp-portal.example/administrator/schoolerp_dashboard.php?ui="+PreferenceManager.getInstance().user_id+"&deviceID="+PreferenceManager.getInstance().device_id
            )
        }

        webView!!.webViewClient = Callback()

        // The token arrives asynchronously, so the URL loaded above used whatever device_id was
        // saved before; this stores the new token for later loads and requests.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task: Task<String?> ->
                if (!task.isSuccessful) {
                    Log.w(
                        "ContentValues",
                        "Fetching FCM registration token failed",
                        task.exception
                    )
                    return@addOnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result
                val msg = "token: $token"
                Log.d("TokenMsg:", msg)
                PreferenceManager.getInstance().device_id = token
                PreferenceManager.getInstance().savePrefs(this)
            }
        // A download is started only when the URL, user agent and Content-Disposition are all
        // non-null.
        webView!!.setDownloadListener { url,
                                        userAgent,
                                        contentDisposition,
                                        mimeType,
                                        contentLength ->
            if (userAgent != null) {
                if (contentDisposition != null) {
                    if (url != null) {
                        downloadFile(url, userAgent, contentDisposition, mimeType)
                    }
                }
            }
        }

        webView!!.webChromeClient = object : WebChromeClient() {

            // The bar hides at 100 and shows again as soon as a later load reports less.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    progressBar!!.visibility = View.GONE
                } else {
                    if (progressBar!!.visibility == View.GONE) progressBar!!.visibility = View.VISIBLE

                    progressBar!!.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }

            // Called when a page's file input is used. Permissions are checked first; the callback
            // is kept in file_path, capture files are prepared for camera and video apps, and a
            // chooser combining them with the gallery starts under file_req_code.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                var takePictureIntent: Intent? = null
                var takeVideoIntent: Intent? = null
                var imageIntent = false
                var videoIntent = false
                // Without permissions this returns false and keeps no callback; file_permission
                // has asked for them, so the user must try the input again.
                if (true != file_permission()) {
                    return false
                }
                file_path = filePathCallback
                outer@ for (acceptType in fileChooserParams.acceptTypes) {
                    val types = acceptType.split(", ?+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (type in types) {
                        when (type) {
                            "*/*" -> {
                                imageIntent = true
                                videoIntent = true
                                break@outer
                            }
                            "image/*" -> imageIntent = true
                            "video/*" -> videoIntent = true
                        }
                    }
                }
                // A page that states no accept types gets both capture options.
                if (fileChooserParams.acceptTypes.isEmpty()) {
                    imageIntent = true
                    videoIntent = true
                }
                // The photo intent is kept only if some app handles it and a capture file could be
                // created; cam_file_data then points at that file.
                if (imageIntent) {
                    takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    if (takePictureIntent.resolveActivity(packageManager) != null) {
                        var photofile: File? = null
                        try {
                            photofile = create_image()
                            takePictureIntent.putExtra("PhotoPath", cam_file_data)
                        } catch (ex: IOException) {
                            Log.e(TAG, "Image file creation failed", ex)
                        }
                        if (photofile != null) {
                            cam_file_data = "file:" + photofile.absolutePath
                            takePictureIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photofile)
                            )
                        } else {
                            cam_file_data = null
                            takePictureIntent = null
                        }
                    }
                }
                // Same steps for video; its path becomes cam_file_data only when no photo intent
                // survived, so the photo path takes precedence.
                if (videoIntent) {
                    takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    if (takeVideoIntent.resolveActivity(packageManager) != null) {
                        var videofile: File? = null
                        try {
                            videofile = create_video()
                        } catch (ex: IOException) {
                            Log.e(TAG, "Video file creation failed", ex)
                        }
                        if (videofile != null) {
                            if (takePictureIntent == null) cam_file_data = "file:" + videofile.absolutePath
                            takeVideoIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(videofile)
                            )
                        } else {
                            if (takePictureIntent == null) cam_file_data = null
                            takeVideoIntent = null
                        }
                    }
                }
                // Gallery intent; only openable content is offered, filtered by file_type.
                val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                contentSelectionIntent.type = file_type
                if (multiple_files) {
                    contentSelectionIntent.putExtra(
                        Intent.EXTRA_ALLOW_MULTIPLE,
                        true
                    )
                }
                // Extra intents hold whichever capture intents survived, from none to two.
                val extraIntents = if (takePictureIntent != null && takeVideoIntent != null) {
                    arrayOf(takePictureIntent, takeVideoIntent)
                } else if (takePictureIntent != null) {
                    arrayOf(takePictureIntent)
                } else if (takeVideoIntent != null) {
                    arrayOf(takeVideoIntent)
                } else {
                    arrayOf()
                }
                val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser")
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
                // The result comes back to onActivityResult through file_req_code.
                startActivityForResult(chooserIntent, file_req_code)
                return true
            }
        }
    }

    /**
     * Handles page load errors and decides per navigation whether the WebView loads the URL itself
     * or the app acts on it.
     */
    inner class Callback : WebViewClient() {

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // On a load error the WebView shows the bundled error page.
            webView!!.loadUrl("file:///android_asset/error.html")
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Every navigation URL is recorded, both here and in prefs, before any matching.
            urlDashboard = url
            PreferenceManager.getInstance().company_url = url
            // Dashboard URLs carry the session values. The user id is the text between the first
            // "=" and the next "&". Example: "...student-dashboard.php?ui=42&mob=9&sid=X" splits
            // on "=" into "...php?ui", "42&mob", "9&sid", "X", so result is "42"; getUrlValues
            // gives mob "9" and sid "X".
            if (url.contains("$baseUrl" + "teacher/teacher-dashboard.php?ui=")
                || url.contains("student/student-dashboard.php?ui=")
                || url.contains("https://erp-portal.example/administrator/schoolerp_dashboard.php?ui=")) {
                val split = url.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val result = split[1].substringBefore("&")
                try {
                    val params = getUrlValues(url)
                    val userId = params["ui"]
                    val mob = params["mob"]
                    val company_name = params["sid"]
                    PreferenceManager.getInstance().comp_name = company_name
                    PreferenceManager.getInstance().mobile_no = mob
                    PreferenceManager.getInstance().savePrefs(this@MainActivity)

                } catch (except: UnsupportedEncodingException) {
                    except.printStackTrace()
                }
                // After saving the id, the token and id are posted with device type "A"; returning
                // false at the end still lets the WebView load the dashboard.
                PreferenceManager.getInstance().user_id = result
                PreferenceManager.getInstance().savePrefs(this@MainActivity)
                //sending the device's FCM token to the server
                sendFCMToken(PreferenceManager.getInstance().user_id!!,PreferenceManager.getInstance().device_id.toString(),"A")
            }
            else if (url.contains("$baseUrl" + "logout.php") || url.contains("https://erp-portal.example/logout.htm")
            ) {
                // Logout clears the user id and page name so the next onCreate loads the intent
                // URL, removes cookies and cache, and opens Dashboard with CLEAR_TOP.
                PreferenceManager.getInstance().user_id =""
                PreferenceManager.getInstance().pagenam = ""
                PreferenceManager.getInstance().savePrefs(this@MainActivity)
                CookieSyncManager.createInstance(this@MainActivity)
                CookieManager.getInstance().removeAllCookie()
                webView!!.clearCache(true)
                startActivity(
                    Intent(
                        this@MainActivity,
                        Dashboard::class.java
                    )
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }
            else if (url.startsWith("whatsapp://") ||
                url.startsWith("facebook://") ||
                url.startsWith("email://") ||
                url.startsWith("gmail://") ||
                url.startsWith("sms://") ||
                url.startsWith("twitter://") ||
                url.startsWith("linkedin://")) {
                // App schemes are handed to an external app, and true keeps the WebView from
                // loading them; with no app installed the error is only logged.
                try {
                    view.context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                return true
            }
            else if (url.startsWith("tel:")) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                return true
            }
            // Every other URL loads inside the WebView.
            return false
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun getUrlValues(url: String): Map<String, String> {
        val i = url.indexOf("?")
        val params: MutableMap<String, String> = HashMap()
        if (i > -1) {
            try {
                val searchURL = url.substring(url.indexOf("?") + 1)
                val pairs = searchURL.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (pair in pairs) {
                    val obj = pair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (obj.size > 1) params[obj[0]] = obj[1]
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return params
    }

    fun file_permission(): Boolean {
        // From API 33 storage counts as granted, so only the camera decides there.
        val storage_permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PackageManager.PERMISSION_GRANTED else
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        val camera_permission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )
        // If either permission is missing, both are requested under code 1 and false is returned
        // at once; the grant result is not waited for.
        if (storage_permission != PackageManager.PERMISSION_GRANTED || camera_permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ),
                1
            )
            return false
        }
        return true
    }

    @Throws(IOException::class)
    private fun create_image(): File {
        // createTempFile adds random characters after this timestamped prefix, so two captures in
        // the same second still get distinct names.
        val imagename = "img_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_"
        // Files go in the app's own Pictures folder on external storage.
        val storagepath =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imagename, ".jpg", storagepath)
    }

    @Throws(IOException::class)
    private fun create_video(): File {
        @SuppressLint("SimpleDateFormat") val videoname = "file_" + SimpleDateFormat(
            "yyyy_MM_ss"
        ).format(Date()) + "_"
        val storagepath =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // Video captures use the same folder as photos, with a .3gp suffix.
        return File.createTempFile(videoname, ".3gp", storagepath)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    fun sendFCMToken(memberid: String, device_id: String, device_type: String) {

        // The request runs asynchronously; responses are only logged, and a network failure shows
        // its message in a toast.
        RetrofitClient.apiService.sendFCMToken(memberid, device_id, device_type).enqueue(object : retrofit2.Callback<UserResponse> {
            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                if (response.isSuccessful && response.equals("trues")){
                    Log.i("Success --", "Success Res = $response")
                }else{
                    Log.i("Failure --", "Failure = $response")
                }

            }

            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                Toast.makeText(this@MainActivity, t.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Hands a WebView download to the system DownloadManager. The page's cookies for the URL and
     * its user agent are sent so that the file server sees the same session as the page.
     */
    private fun downloadFile(url: String, userAgent : String, contentDisposition: String? , mimeType: String?) {
        val req= DownloadManager.Request(Uri.parse(url)) ;

        if (mimeType != null) {
            req.setMimeType(mimeType)
        }
        req.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        req.addRequestHeader("User-Agent", userAgent) ;
        req.setDescription("Downloading file...");

        if (contentDisposition != null) {
            // The title and the saved file name are both guessed from the URL, Content-Disposition
            // and MIME type.
            req.setTitle(URLUtil.guessFileName(url,contentDisposition,mimeType))
        }

        req.allowScanningByMediaScanner();
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        val filefinal= URLUtil.guessFileName(url,contentDisposition,mimeType)

        // The file is written to the public Downloads folder, and the notification stays after the
        // download completes.
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filefinal);

        val dwnld_mng=getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        dwnld_mng.enqueue(req);
        Toast.makeText(this, "Downloading File", Toast.LENGTH_LONG).show() ;
    }

    /**
     * With a network the WebView goes back through its history, and the activity closes only when
     * no history is left; without a network the activity finishes at once.
     */
    override fun onBackPressed() {

        val context = applicationContext

        if (isNetworkConnected(context)) {

            if (webView!!.canGoBack()) {
                webView!!.goBack()
                if (mekhem == true) {
                    mekhem = true
                }
            } else {
                super.onBackPressed()
            }
        } else {
            finish()
            webView!!.loadUrl("file:///android_asset/error.html")
        }
    }

}
