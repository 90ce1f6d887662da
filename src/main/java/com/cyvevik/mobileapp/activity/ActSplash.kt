/*
 * Splash screen that asks the server whether token validation is enabled, then either shows a
 * muted looping intro video on first launch or routes to the login or main screen. onCreate starts
 * the request on a background coroutine, and when it ends checkLogin runs on the UI thread. The
 * request and checkLogin share smsstatuscode. The stored IntroScreen flag marks the first launch,
 * and the stored USER_DATA string decides whether a user is treated as logged in.
 */
package com.cyvevik.mobileapp.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.media.MediaPlayer

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.adapter.AdapterSlider
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.GetValidateTokenStatusRequest
import com.cyvevik.mobileapp.model.VideoData
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.pixplicity.easyprefs.library.Prefs

import kotlinx.android.synthetic.main.activity_spalsh.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActSplash : ActBase() {


    /**
     * Holds the text form of isTokenValidationEnabled from the response, and stays empty if the
     * request fails. checkLogin only tests whether it equals "1".
     */
    internal var smsstatuscode:String = ""
    var currentpage = 0
    var numofimage = 0
    var videoUrl = "http://media.example/public/dist/intro.mp4"
    val imagesArray = arrayOf(
        R.layout.item_intro0,
        R.layout.item_intro1,
        R.layout.item_intro2,
        R.layout.item_intro3
    )

    var adapterSlider: AdapterSlider? = null
    var videodata: VideoData = VideoData()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_spalsh)

        // The request finishes in the background, so initClick wires the skip button right away
        // and checkLogin runs later.
        callAPIValidateTokenStatus()
        initClick()
    }

    /**
     * The loader stays on screen until the media player reports it is prepared.
     */
    fun playVideo() {

        val uri = Uri.parse(videoUrl)
        videoView.setVideoURI(uri)
        videoView.start()
        showIroidLoader()
        // Once prepared, the video loops and its volume is set to zero on both channels.
        videoView.setOnPreparedListener { mp: MediaPlayer? ->
            closeIroidLoader()
            mp?.isLooping = true
            mp?.setVolume(0.0F, 0.0F)
        }

    }

    private fun initClick() {

        btn_skip?.setOnClickListener {
            val intent = Intent(this, ActLogIn::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses a login activity already in the back stack instead
            // of stacking a new one, and finish removes the splash.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Ties playback to the activity being in the foreground, and onResume starts it again.
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.start()
    }

    private fun callAPIValidateTokenStatus()
    {

        val getValidateTokenRequest = GetValidateTokenStatusRequest()
        val webAPIClient = WebAPIClient.getInstance(baseContext)
        // The network call is made on the IO dispatcher, and the response is awaited on the
        // Default dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            val call = webAPIClient.getValidateToken(getValidateTokenRequest)
            Log.d("Login ", call.toString())
            withContext(Dispatchers.Default) {
                try {
                    val response = call.await()
                    try {
                        if (response.isSuccessful) {
                            // The flag is compared without regard to case. A null body makes the
                            // comparison false, so that case goes to the failure branch.
                            if (response.body()?.flag
                                    .equals("true", ignoreCase = true)
                            ) {
                                val statusCode = response.body()?.data?.isTokenValidationEnabled
                                Log.e("statusCode",statusCode.toString())
                                // A null status becomes the string "null", which is not "1", so it
                                // is handled like validation being disabled.
                                smsstatuscode = statusCode.toString()
                            } else {
                                Log.e("fail ", "Some thing Wrongs")
                            }
                        } else {
                            Log.e("Result", "Fail")
                        }
                    } catch (e: Exception) {
                        Log.e("Error", e.message.toString())

                    }
                } catch (e: Exception) {


                    Log.e("Error", e.message.toString())

                }
                // checkLogin runs once the request has ended. On a failure or exception, which is
                // only logged, smsstatuscode keeps its default.
                runOnUiThread {
                    checkLogin()
                }
            }
        }
    }

    /* Check Login Validate Token Status */
    internal fun checkLogin() {


        /* get share preferences data */
        val checkIntro = Prefs.getBoolean("IntroScreen", false)
        val data = Prefs.getString("USER_DATA", "")
            // On first launch the intro flag is saved at once, so the next launch skips the intro
            // even if the video never played. When offline the method returns before playback and
            // leaves the skip button as the way out.
            if (!checkIntro) {
                btn_skip?.visibility = View.VISIBLE
                videoView?.visibility = View.VISIBLE
                Prefs.putBoolean("IntroScreen", true)
                lylogo.visibility = View.GONE
                if (!IroidAppHelper.isInternetConnected(baseContext)) return
                playVideo()
                Log.e("IntroScreen",Prefs.getBoolean("IntroScreen", false).toString())
                Log.e("check", checkIntro.toString())

            } else {
                Log.e("check", checkIntro.toString())
                // Shows the logo for 1000 ms before choosing the next screen.
                Handler().postDelayed({
                    lylogo?.visibility = View.VISIBLE
                    btn_skip?.visibility = View.GONE
                    videoView?.visibility = View.GONE
                    // With no stored user data the user goes to login, and NEW_TASK with
                    // CLEAR_TASK removes the splash from the back stack.
                    if (data.equals("")) {
                        val intent = Intent(this, ActLogIn::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    } else {
                        if (getUserData() != null) {
                            // Example: a status of "1" with isContactNumberVerified "0" sends the
                            // user back to login, and any other verification value opens the main
                            // screen.
                            if(smsstatuscode.equals("1")) {
                                if (getUserData().isContactNumberVerified.equals("0")) {
                                    val intent = Intent(this, ActLogIn::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(intent)
                                }
                                else {
                                    val intent = Intent(this, ActMain::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(intent)
                                }
                            }
                            else {
                                // Any status other than "1", including "" after a failed request,
                                // opens the main screen without checking the contact number.
                                val intent = Intent(this, ActMain::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                            }
                        }
                    }
                }, 1000)


            }
    }
}
