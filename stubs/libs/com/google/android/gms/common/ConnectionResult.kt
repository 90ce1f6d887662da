// Stand-in for Play services' ConnectionResult and GooglePlayServicesUtil (play-services-base):
// a failed connection and its plain error dialog.
package com.google.android.gms.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent

class ConnectionResult(val errorCode: Int, private val resolution: PendingIntent? = null) {
    fun hasResolution() = resolution != null

    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        if (resolution != null) activity.startIntentSenderForResult(resolution.intentSender, requestCode, null, 0, 0, 0)
    }
}

object GooglePlayServicesUtil {
    /**
     * The requestCode is ignored, and unlike Play services' dialog this one offers no way to
     * resolve the error.
     */
    fun getErrorDialog(errorCode: Int, activity: Activity, requestCode: Int): Dialog =
        AlertDialog.Builder(activity).setMessage("Google Play services error $errorCode")
            .setPositiveButton(android.R.string.ok, null).create()
}
