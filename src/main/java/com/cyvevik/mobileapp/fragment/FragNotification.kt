/*
 * Shows a user's push notification preferences as a row of switches and sends each change to the
 * server. Setup hides the vehicle alert and favourite rows for one user type, then loads the
 * settings through WebAPIClient. The loaded values are copied into the string fields by
 * setDataNotification and then mirrored onto the switches by setData on the UI thread. A tap on a
 * switch sends the opposite of its field's value along with that setting's type code, and a "true"
 * reply triggers a fresh load. The string fields are therefore the shared state behind both what
 * the switches show and what the next tap sends.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.model.GetPushNotificationSettingData
import com.cyvevik.mobileapp.model.GetPushNotificationSettingRequest
import com.cyvevik.mobileapp.model.PushNotificationSettingRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient

import kotlinx.android.synthetic.main.frag_notification.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragNotification : FragBase() {

    override fun getResourceLayout() = R.layout.frag_notification

    /**
     * Each field holds one setting as the server sent it. Only the exact string "1" counts as on,
     * and any other value, including the initial "", counts as off. Before the first load
     * finishes, a tap on any switch therefore sends "1".
     */
    private var allPush = ""
    private var geoLocaction  = ""
    private var filterVehicle = ""
    private var favourite  = ""
    private var postExpirationReminder  = ""
    private var sendDealOftheWeekReminderToDealer  = ""
    private var sendDealOftheWeekReminderToUser  = ""
    private var chatMessage  = ""
    private var carcheck  = ""

    /**
     * The load is started before initClick runs, but it finishes asynchronously, so the listeners
     * are installed before any data arrives.
     */
    override fun setupView() {
        (activity as ActMain).setTitle(getString(R.string.notification))
        (activity as ActMain).setVisibility(false, true)

        // User type "3" has no vehicle alert or favourite settings
        if (getUserData().usertype == "3"){

            // The rows are fetched as nullable types and hidden with safe calls, so a missing id
            // is skipped. The view itself must already exist because of the !! operator.
            var lyCarSetting:LinearLayout? = view!!.findViewById(R.id.notificameSetting)
            lyCarSetting?.visibility=View.GONE
            var favoritoSetting:LinearLayout? = view!!.findViewById(R.id.favoritoSetting)
            favoritoSetting?.visibility=View.GONE

            var carsNotificaSeprator: View? = view!!.findViewById(R.id.notificameSeprator)
            carsNotificaSeprator?.visibility = View.GONE
            var favoriteSeparator: View? = view!!.findViewById(R.id.favoritoSeprator)
            favoriteSeparator?.visibility = View.GONE
        }
        callApiGetPushNotification()
        initClick()
    }

    /**
     * Sets each switch from its field, checking it only when the field is exactly "1". For
     * example, chatMessage "1" checks stchatMessage, while "0" or "" unchecks it. It touches
     * views, so it is only called through runOnUiThread once the view is known to exist.
     */
    internal fun setData() {

        if (allPush == "1"){
            stAllPush!!.isChecked = true
        } else{
            stAllPush!!.isChecked = false
        }


        if (geoLocaction == "1"){
            stgeoLocaction.isChecked = true
        } else{
            stgeoLocaction.isChecked = false
        }


        if (filterVehicle == "1"){
            stfilterVehicle.isChecked = true
        } else{
            stfilterVehicle.isChecked = false
        }

        if (favourite == "1"){
            stfavourite.isChecked = true
        } else{
            stfavourite.isChecked = false
        }


        if (postExpirationReminder == "1"){
            stpostExpirationReminder.isChecked = true
        } else{
            stpostExpirationReminder.isChecked = false
        }


        if (sendDealOftheWeekReminderToDealer == "1"){
            stSendDealOftheWeekReminderToDealer.isChecked = true
        } else{
            stSendDealOftheWeekReminderToDealer.isChecked = false
        }


        if (sendDealOftheWeekReminderToUser == "1"){
            stsendDealOftheWeekReminderToUser.isChecked = true
        } else{
            stsendDealOftheWeekReminderToUser.isChecked = false
        }

        if (chatMessage == "1"){
            stchatMessage.isChecked = true
        } else{
            stchatMessage.isChecked = false
        }

        if (carcheck == "1"){
            swCarCheck.isChecked = true
        } else{
            swCarCheck.isChecked = false
        }
    }



    private fun initClick() {
        // The settings icon is made visible and opens FragLeftDrawer, while the back link pops the
        // fragment back stack.
        view!!.findViewById<ImageView>(R.id.imgUserSetting1).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.linBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        view!!.findViewById<ImageView>(R.id.imgUserSetting1).setOnClickListener {
            addFragment(FragLeftDrawer() , false, "", true)
        }
        // The dealer notification section is hidden for every user, whatever their type.
        lyDealerNotification.visibility = View.GONE

        // Each switch toggles its setting: action "0"/"1" = off/on, type identifies the setting
        stAllPush.setOnClickListener {
            // For example, if allPush is "1" this sends action "0" with type "1". The field is not
            // changed here; it is only updated by the load that follows a "true" reply.
            if (allPush == "1"){
                callPushNotification("0","1")
            } else{
                callPushNotification("1","1")
            }
        }


        stgeoLocaction.setOnClickListener {
            if (geoLocaction == "1"){
                callPushNotification("0","2")
            } else{
                callPushNotification("1","2")
            }
        }


        stfilterVehicle.setOnClickListener {
            if (filterVehicle == "1"){
                callPushNotification("0","3")
            } else{
                callPushNotification("1","3")
            }
        }



        stfavourite.setOnClickListener {
            if (favourite == "1"){
                callPushNotification("0","4")
            } else{
                callPushNotification("1","4")
            }
        }


        stpostExpirationReminder.setOnClickListener {
            if (postExpirationReminder == "1"){
                callPushNotification("0","5")
            } else{
                callPushNotification("1","5")
            }
        }


        stSendDealOftheWeekReminderToDealer.setOnClickListener {
            if (sendDealOftheWeekReminderToDealer == "1"){
                callPushNotification("0","6")
            } else{
                callPushNotification("1","6")
            }
        }


        stsendDealOftheWeekReminderToUser.setOnClickListener {
            if (sendDealOftheWeekReminderToUser == "1"){
                callPushNotification("0","7")
            } else{
                callPushNotification("1","7")
            }
        }


        stchatMessage.setOnClickListener {
            if (chatMessage == "1"){
                callPushNotification("0","8")
            } else{
                callPushNotification("1","8")
            }
        }

        swCarCheck.setOnClickListener {
            if (carcheck == "1"){
                callPushNotification("0","9")
            } else{
                callPushNotification("1","9")
            }
        }
    }

    /**
     * Sends the user id and waits for the stored settings. If baseContext is null, nothing is sent
     * and the loader that was just shown is never closed. The flag is compared with "true"
     * ignoring case, so "TRUE" also passes. A null body or null flag is treated as a failure.
     */
    private fun callApiGetPushNotification() {
        showIroidLoader()
        val request = GetPushNotificationSettingRequest()
        request.userId = getUserData().userId

        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                withContext(Dispatchers.Default) {
                    try {
                        // await suspends until the call completes, and any exception it throws,
                        // including a network failure, ends up in the catch below.
                        val response = WebAPIClient.getInstance(it).getPushNotificationSetting(request).await()
                        if (response.isSuccessful) {
                            if (response.body()?.flag.equals("true", ignoreCase = true)) {
                                val data = response.body()?.data
                                data?.let {
                                    // The fields are written here on the background thread, and
                                    // only the view update is posted to the UI thread.
                                    setDataNotification(it)
                                    // The work runs on Dispatchers.Default, so view updates have
                                    // to be posted back to the UI thread; with the view gone the
                                    // switches are left alone.
                                    activity?.runOnUiThread {
                                        if (view != null) setData()
                                    }
                                }
                                // The loader is closed after setData has been posted, even when
                                // data was null and nothing was posted.
                                closeIroidLoader()
                            } else {
                                closeIroidLoader()
                                Log.e("Error-->1", response.body().toString())
                            }
                        } else {
                            closeIroidLoader()
                            Log.e("Result", "Fail")
                        }

                    } catch (e: Exception) {
                        closeIroidLoader()
                        Log.e("Error-->1.1", e.message.toString())
                    }
                }
            }
        }
    }


    /**
     * Both arguments are strings: action is "0" or "1", and type is the setting's code from "1" to
     * "9". For example, tapping stchatMessage while chatMessage is "0" sends action "1" with type
     * "8".
     */
    private fun callPushNotification(action:String,type:String) {
        showIroidLoader()
        val request = PushNotificationSettingRequest()
        request.userId = getUserData().userId
        request.action = action
        request.type = type

        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                withContext(Dispatchers.Default) {
                    try {
                        val response = WebAPIClient.getInstance(it).pushNotificationSetting(request).await()
                        if (response.isSuccessful) {
                            // On an HTTP success the loader is closed before the flag is checked.
                            // The reload then shows a loader of its own.
                            closeIroidLoader()
                            if (response.body()?.flag.equals("true", ignoreCase = true)) {
                                // The settings are read again, so the fields and switches hold
                                // the new values and the next tap sends the opposite action.
                                activity?.runOnUiThread { callApiGetPushNotification() }

                            } else {
                                Log.e("Error-->2", response.body().toString())
                            }
                        } else {
                            closeIroidLoader()
                            Log.e("Result", "Fail")
                        }

                    } catch (e: Exception) {
                        closeIroidLoader()
                        Log.e("Error-->2.2", e.message.toString())
                    }
                }
            }
        }
    }

     /**
      * Copies all nine values from the response into the fields, with carCheck going into
      * carcheck. It touches no view, which is why it can be called from the background coroutine
      * before setData runs on the UI thread.
      */
     internal fun setDataNotification(data: GetPushNotificationSettingData) {

         allPush = data.allPush
         geoLocaction = data.geoLocaction
         filterVehicle = data.filterVehicle
         favourite = data.favourite
         postExpirationReminder = data.postExpirationReminder
         sendDealOftheWeekReminderToDealer = data.sendDealOftheWeekReminderToDealer
         sendDealOftheWeekReminderToUser = data.sendDealOftheWeekReminderToUser
         chatMessage = data.chatMessage
         carcheck = data.carCheck

    }

}
