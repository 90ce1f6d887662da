/*
 * Sends a car-check request for the shown vehicle and waits for the reply on Dispatchers.Default.
 * A "true" flag thanks the user and marks the vehicle as requested. Any other flag shows an alert,
 * and HTTP errors or exceptions are only logged.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.SendCarcheckRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FragVehicleDetail.sendCarCheck(request: SendCarcheckRequest) {
    // With a null baseContext nothing is sent and the loader is not closed.
    baseContext?.let {
        withContext(Dispatchers.Default) {
            try {
                val carCheckRequest =
                    WebAPIClient.getInstance(it).sendCarcheckRequest(request)
                val response = carCheckRequest.await()
                if (response.isSuccessful) {
                    closeIroidLoader()
                    // The toast, dialog and field updates are posted to the UI thread instead of
                    // running on the Default dispatcher.
                    activity?.runOnUiThread {
                        // A null body or flag compares as false, so it shows the alert; "TRUE"
                        // also counts as true.
                        if (response.body()?.flag.equals("true", true)) {
                            IroidAppHelper.showToast(baseContext, "Gracias por solicitar el CarCheck del vehículo, pronto nos contactaremos.")

                            // Both the shown vehicle details and the fragment field are set to
                            // "1", so later checks see the request as already made.
                            vehicladetailData.isCarCheckByMe = "1"
                            isCarCheckByMe = "1"
                        } else {
                            alertDialog(getString(R.string.app_name), getString(R.string.carcheckRequestTex), false, true)
                        }
                    }
                } else {
                    // An HTTP error only closes the loader and logs, so the user sees no message.
                    closeIroidLoader()
                    Log.d("Result", "Fail")

                }
            } catch (e: Exception) {
                // Network or parsing failures thrown by await end here.
                closeIroidLoader()
                // A literal tag: getString would throw once the user has left the screen.
                Log.d("Error", e.message.toString())
            }
        }
    }
}
