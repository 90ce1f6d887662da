/*
 * Builds the settings screen: while it is attached, the host is cast to ActMain and its
 * setVisibility gets false, false, and onDetach sends true, false. setupView runs onClickInit,
 * which calls requireView, so it must run only once the fragment's view exists. Each row gets a
 * click handler that closes the screen, opens another fragment, calls the server or opens a
 * browser. The terms and logout calls are awaited in coroutines. A successful terms reply is shown
 * in a dialog. A successful logout blanks the stored user data and moves to the login screen.
 */
package com.cyvevik.mobileapp.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActLogIn
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.PrefKeys
import com.cyvevik.mobileapp.model.GetTermsConditionRequest
import com.cyvevik.mobileapp.model.GetTermsConditionResponse
import com.cyvevik.mobileapp.model.logoutRequest
import com.cyvevik.mobileapp.model.logoutResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragSetting : FragBase(){

    /**
     * The cast to ActMain throws ClassCastException if this fragment is hosted by any other
     * activity.
     */
    override fun setupView() {
        (activity as ActMain).setVisibility(false,false)
        onClickInit()
    }
    private fun onClickInit() {

        val imgCloseSetting =requireView().findViewById<ImageView>(R.id.imgCloseSetting)
        // Each lookup uses a safe call, so a view id missing from the layout leaves that row
        // without a handler.
        imgCloseSetting?.setOnClickListener {
            removeFragment(this)
          
        }

        val lyEditProfile =requireView().findViewById<LinearLayout>(R.id.lyEditProfile)
        lyEditProfile?.setOnClickListener {
            val fragment: Fragment =FragUpdateProfile()
            // An empty tag is passed with replace true, the same arguments used for change
            // password below.
            this.addFragment(fragment,addToBackStack = true,tag = "",replace = true)
        }

        val lyChangePassword =requireView().findViewById<LinearLayout>(R.id.lyChangePassword)
        lyChangePassword?.setOnClickListener {
            val fragment: Fragment =FragChangePassword()
            this.addFragment(fragment,addToBackStack = true,tag = "",replace = true)
        }
        val lyTermAndCondition =requireView().findViewById<LinearLayout>(R.id.lyTermAndCondition)
        lyTermAndCondition?.setOnClickListener {
            callApiTermCondition()
        }

        val lyLogout =requireView().findViewById<LinearLayout>(R.id.lyLogout)
        lyLogout?.setOnClickListener {
            val message = getString(R.string.exitAlert)
            // setCancelable(false) means only the two buttons close this dialog. Only the positive
            // button starts the logout request.
            val builder = AlertDialog.Builder(baseContext)
            builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Si, Salir.") { dialog, id ->
                    callApiLogout()
                }.setNegativeButton(getString(R.string.No)) { dialog, id ->
                    dialog.cancel()
                }

            val alert = builder.create()
            alert.setTitle("")
            alert.show()
            // getButton is read only after show(), because the dialog's buttons do not exist until
            // it is shown.
            val negative = alert.getButton(DialogInterface.BUTTON_NEGATIVE)
            val positive = alert.getButton(DialogInterface.BUTTON_POSITIVE)
            negative.isAllCaps = false
            positive.isAllCaps = false

        }

        val lyDeleteAccount =requireView().findViewById<LinearLayout>(R.id.lyDeleteAccount)
        lyDeleteAccount?.setOnClickListener {
            var url = Constant.DELETE_ACCOUNT
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://${Constant.DELETE_ACCOUNT}"
            val openBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(openBrowser)
        }
    }

    private fun callApiTermCondition(){
        val requestBody = GetTermsConditionRequest()
        // The request starts on IO and is then awaited on Default. If baseContext is null, nothing
        // is sent.
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                withContext(Dispatchers.Default) {
                    val request = WebAPIClient.getInstance(it).getTermsCondition(requestBody)
                    // A call that fails (no connection) is only logged.
                    val response = try {
                        request.await()
                    } catch (e: Exception) {
                        Log.e("Error", e.message.toString())
                        return@withContext
                    }
                    // A non-2xx response falls through with no log and no dialog.
                    if (response.isSuccessful) {
                        val mResponse: GetTermsConditionResponse? = response.body()
                        // The comparison is case-sensitive. A null body or null flag compares as
                        // false, so "True", null and a missing body all reach the else branch.
                        if (mResponse?.flag.equals("true", false)) {
                            // The dialog is built on the UI thread, because this block runs on a
                            // background dispatcher.
                            activity?.runOnUiThread {
                                run {
                                    // If body is null, the safe call gives null and toString turns
                                    // it into the text "null", which is then shown. Square
                                    // brackets are stripped, so "[Text]" shows as "Text".
                                    val message : String = removeBraces(response.body()?.data.toString())
                                    openAlertDialog(message)
                                }
                            }

                        } else {
                            Log.e("Error", "->Response false ")
                        }
                    }

                }
            }
        }
    }
    /**
     * The dialog takes 95% of the screen width and 70% of its height, centred. On a 1080x2400
     * screen that is 1026x1680 pixels.
     */
    internal fun openAlertDialog(myMessage: String) {
        val dialog = createDialog(R.layout.custum_termscondition_dialogue)
        dialog.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        lp.copyFrom(window?.attributes)
        lp.width = (baseContext!!.resources.displayMetrics.widthPixels * 0.95).toInt()
        lp.height = (baseContext!!.resources.displayMetrics.heightPixels * 0.7).toInt()
        lp.gravity = Gravity.CENTER
        val width = (baseContext!!.resources.displayMetrics.widthPixels * 0.95).toInt()
        val height = (baseContext!!.resources.displayMetrics.heightPixels * 0.7).toInt()
        // setLayout on the dialog's window is what applies the size computed from displayMetrics.
        dialog.window?.setLayout(width, height)
        val tv_Title = dialog.findViewById<TextView>(R.id.tv_title)
        tv_Title?.visibility = View.VISIBLE
        val tv_title = dialog.findViewById<TextView>(R.id.tv_title)
        tv_title?.text = getString(R.string.aceptar_terminos_y_condiciones)
        val close_alert: ImageView = dialog.findViewById(R.id.close_alert)
        // The dialog can be closed by the close icon, the accept button, or a back press, since it
        // is cancelable.
        close_alert.setOnClickListener { dialog.dismiss() }
        val btn_accept: Button = dialog.findViewById(R.id.btn_accept)
        btn_accept.visibility = View.GONE
        val tv_message: TextView = dialog.findViewById(R.id.tv_message)
        tv_message.text = myMessage
        val btn_ok: Button = dialog.findViewById(R.id.btn_accept)
        btn_ok.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Every "[" and "]" anywhere in the text is removed, not only the outer pair, so "[a] [b]"
     * becomes "a b". All other characters stay.
     */
    internal fun removeBraces(html: String) : String{

        var html = html
        html = html.replace("]","")
        html = html.replace("[","")
        return html

    }

    /**
     * The request carries the device id, device token, device type and the current user id, so the
     * server can match the session.
     */
    internal fun callApiLogout(){
        val requestBody = logoutRequest()
        requestBody.deviceId = getDeviceId().toString()
        requestBody.deviceToken = getDeviceToken().toString()
        requestBody.deviceType = PrefKeys.DEVICE_TYPE
        requestBody.userId = getUserData().userId
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                withContext(Dispatchers.Default) {
                    val request = WebAPIClient.getInstance(it).logout(requestBody)
                    // A call that fails (no connection) is only logged and keeps the session.
                    val response = try {
                        request.await()
                    } catch (e: Exception) {
                        Log.e("Error", e.message.toString())
                        return@withContext
                    }
                    if (response.isSuccessful) {
                        val mResponse: logoutResponse? = response.body()
                        if (mResponse?.flag.equals("true", false)) {
                            Log.e("Sucess", response.message())
                            // USER_DATA is overwritten with an empty string, not removed, before
                            // the login screen is opened.
                            Prefs.edit().putString("USER_DATA", "").apply()
                            clearSession()
                        } else {
                            Log.e("Error", "->Response false ")
                        }
                    }

                }
            }
        }
    }

    override fun getResourceLayout() = R.layout.frag_setting1
    /**
     * This restores the host's visibility state set in setupView. It uses the same ActMain cast,
     * with the same ClassCastException risk.
     */
    override fun onDetach() {
        super.onDetach()
        (activity as ActMain).setVisibility(true,false)
    }
    /**
     * The login activity is started and then the host activity is finished, so it no longer stays
     * on the back stack. If baseContext is null, neither step happens.
     */
    internal fun clearSession() {
        val intent = Intent(baseContext, ActLogIn::class.java)
        baseContext?.startActivity(intent)
        baseContext?.finish()
    }
}
