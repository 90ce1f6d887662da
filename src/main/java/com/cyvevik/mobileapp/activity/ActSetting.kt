/*
 * Drives a settings screen whose rows open profile editing, a password-change fragment, the terms
 * text, logout and an external account-deletion page. onCreate inflates the layout, and
 * onClickInit attaches the click handlers. The terms and logout rows each build a request, launch
 * a coroutine that awaits a WebAPIClient call, and act only when the HTTP response succeeds and
 * its flag equals the string "true". A successful terms call passes the response data through
 * removeBraces to openAlertDialog on the UI thread. A successful logout blanks the stored user
 * data, and clearSession then returns to the login screen.
 */
package com.cyvevik.mobileapp.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.fragment.FragChangePassword
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.PrefKeys
import com.cyvevik.mobileapp.model.GetTermsConditionRequest
import com.cyvevik.mobileapp.model.GetTermsConditionResponse
import com.cyvevik.mobileapp.model.logoutRequest
import com.cyvevik.mobileapp.model.logoutResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class ActSetting : ActBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_setting)
        onClickInit()
    }

    private fun onClickInit() {
        // Users with the SocialLogin preference set have the change-password row hidden; the
        // preference defaults to false when absent, so everyone else sees the row.
        if (Prefs.getBoolean("SocialLogin",false)){
            findViewById<LinearLayout>(R.id.lyChangePassword)?.visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.lyChangePassword)?.visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.imgCloseSetting)?.setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.lyEditProfile)?.setOnClickListener {
            val intent = Intent(this, ActUpdateProfile::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.lyChangePassword)?.setOnClickListener {
            addFragment(R.id.settingContainer, FragChangePassword(), true, ActSetting::class.java.name)
        }
        findViewById<LinearLayout>(R.id.lyTermAndCondition)?.setOnClickListener {
            findViewById<LinearLayout>(R.id.lyTermAndCondition)?.isEnabled = false
            callApiTermCondition()
            findViewById<LinearLayout>(R.id.lyTermAndCondition)?.isEnabled = true
        }
        findViewById<LinearLayout>(R.id.lyLogout)?.setOnClickListener {
            val builderDialog = AlertDialog.Builder(this)
            // Because setCancelable(false) is set, only the two buttons close this dialog; the
            // positive button starts the logout request and the negative one just cancels.
            builderDialog.setMessage(getString(R.string.exitAlert)).setCancelable(false)
                .setPositiveButton(
                    "Si, Salir."
                ) { dialog, id ->
                    callApiLogout()
                }
                .setNegativeButton(
                    getString(R.string.No)
                ) { dialog, id ->
                    dialog.cancel()
                }
            val alert = builderDialog.create()
            alert.setTitle("")
            alert.show()
            // Dialog buttons exist only after show(), so they are fetched here. BUTTON2 is the
            // negative button and BUTTON1 the positive one, and both lose the default all-caps
            // styling.
            val btnNegative = alert.getButton(AlertDialog.BUTTON2)
            val btnPositive = alert.getButton(AlertDialog.BUTTON1)
            btnNegative.isAllCaps = false
            btnPositive.isAllCaps = false
        }

        findViewById<LinearLayout>(R.id.lyDeleteAccount)?.setOnClickListener {
            val url = Constant.DELETE_ACCOUNT
            var urlLink = url
            if (!urlLink.startsWith("http://") && !urlLink.startsWith("https://"))
                urlLink = "http://" + url
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlLink))
            startActivity(intent)
        }
    }

    internal fun callApiLogout() {
        val model = logoutRequest()
        model.deviceId = this.getStoredDeviceId().toString()
        model.deviceToken = this.getDeviceToken().toString()
        model.deviceType = PrefKeys.DEVICE_TYPE
        model.userId = this.getUserData().userId
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // The base context is read inside the coroutine, and the whole request is skipped if
            // it is null.
            val mContext = this@ActSetting.getBaseContext()
            if (mContext != null) {
                withContext(Dispatchers.Default) {
                    val call: Deferred<Response<logoutResponse>> =
                        WebAPIClient.getInstance(mContext)
                            .logout(model)
                    // Any exception thrown while awaiting the call is logged and ends the block
                    // without touching the stored session.
                    val response = try {
                        call.await()
                    } catch (e: Exception) {
                        Log.e("Error", e.message.toString())
                        return@withContext
                    }
                    // Non-successful HTTP responses fall through with no log. A null body makes
                    // the flag comparison false, so it is logged as a failed response.
                    if (response.isSuccessful) {
                        val userData = response.body()
                        if (userData?.flag == "true") {
                            Log.e("Sucess", response.message())
                            // USER_DATA is overwritten with an empty string before leaving, so the
                            // stored user record does not survive logout.
                            Prefs.putString("USER_DATA", "")
                            clearSession()
                        } else {
                            Log.e("Error", "->Response false ")
                        }
                    }
                }
            }
        }
    }

    internal fun clearSession() {
        val intent = Intent(this.getBaseContext(), ActLogIn::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an existing login activity in the task is reused and the
        // activities above it are removed; finish() also closes this screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    private fun callApiTermCondition() {
        val modelRequest = GetTermsConditionRequest()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val mContext = this@ActSetting.getBaseContext()
            if (mContext != null) {
                withContext(Dispatchers.Default) {
                    val call: Deferred<Response<GetTermsConditionResponse>> =
                        WebAPIClient.getInstance(mContext)
                            .getTermsCondition(modelRequest)
                    // Failures are handled the same way as in logout: an exception is logged and
                    // ends the block, and a false flag or null body is logged without showing
                    // anything.
                    val response = try {
                        call.await()
                    } catch (e: Exception) {
                        Log.e("Error", e.message.toString())
                        return@withContext
                    }
                    if (response.isSuccessful) {
                        val userData = response.body()
                        if (userData?.flag == "true") {
                            // The coroutine runs on Dispatchers.Default, and dialogs must be built
                            // on the main thread, so the terms dialog is posted with
                            // runOnUiThread, and left out once the screen is closing.
                            runOnUiThread {
                                // The data is stringified and its brackets are stripped; for
                                // instance "[Terms text]" becomes "Terms text".
                                val termsText = removeBraces(userData?.data.toString())
                                if (!isFinishing) openAlertDialog(termsText)
                            }
                        } else {
                            Log.e("Error", "->Response false ")
                        }
                    }
                }
            }
        }
    }

    internal fun openAlertDialog(text: String) {
        val dialog = createDialog(R.layout.custum_termscondition_dialogue)
        dialog.setCancelable(true)
        // Now setup to change the window size
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        val height =
            (resources.displayMetrics.heightPixels * 0.70).toInt()
        dialog.window?.setLayout(width, height)
        dialog.window?.setGravity(Gravity.CENTER)

        dialog.findViewById<TextView>(R.id.tv_title)?.visibility = android.view.View.VISIBLE
        dialog.findViewById<TextView>(R.id.tv_title)?.text =
            getString(R.string.aceptar_terminos_y_condiciones)
        dialog.findViewById<ImageView>(R.id.close_alert).setOnClickListener {
            dialog.dismiss()
        }
        val btnAlertAccept = dialog.findViewById<Button>(R.id.btn_accept)
        // The accept button is hidden, so the dialog closes through the close icon or by being
        // cancelled; the listener attached to the accept button below cannot fire while it stays
        // hidden.
        btnAlertAccept.visibility = android.view.View.GONE
        val tvMessage = dialog.findViewById<TextView>(R.id.tv_message)
        tvMessage.text = text
        dialog.findViewById<Button>(R.id.btn_accept).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    // Strips the list brackets left by converting the response data to a string
    internal fun removeBraces(html: String): String {
        // Every bracket is removed wherever it appears, not only at the ends, so "[a [b]]" becomes
        // "a b".
        return html
            .replace("]", "")
            .replace("[", "")
    }

}
