/*
 * Sends a vehicle update request and shows the result on FragVehicleDetail. The request is awaited
 * on Dispatchers.Default. The price and action arguments are used only in the UI step, which is
 * posted through runOnUiThread after a successful response whose flag reads "true". Failures call
 * closeIroidLoader and log at debug level.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.widget.TextView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.UpdateVehicleDetailsRequest
import com.cyvevik.mobileapp.model.UpdateVehicleDetailsResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun FragVehicleDetail.callApiUpdateVehicleDetails(request: UpdateVehicleDetailsRequest, price: String, action: String) {
    // With no baseContext the function returns before any request is sent.
    val context = baseContext ?: return
    val api = WebAPIClient.getInstance(context)
    val call: Deferred<Response<UpdateVehicleDetailsResponse>> = api.updateVehicleDetails(request)
    withContext(Dispatchers.Default) {
        val response: Response<UpdateVehicleDetailsResponse> = try {
            call.await()
        } catch (e: Exception) {
            closeIroidLoader()
            Log.d("Error", e.message.toString())
            return@withContext
        }
        try {
            if (response.isSuccessful) {
                // The loader is closed on any successful status, before the flag check, so the
                // false-flag branch only logs.
                closeIroidLoader()
                // The flag is compared as text, ignoring case, so a null body gives "null" and
                // fails.
                if (response.body()?.flag.toString().equals("true", ignoreCase = true)) {
                    activity?.runOnUiThread(Runnable {
                        // Only a price update (action "1") shows the price passed in, formatted
                        // with the currency symbol, not a value read from the response.
                        if (action == "1") requireView().findViewById<TextView>(R.id.tvVehiclePrize).text =  currencySymbol + " " + IroidAppHelper.getFormatedNumber(price)
                        // Actions other than "1" and "4" change nothing on screen.
                        if (action == "4") {
                            // A deleted vehicle leaves the screen.
                            baseContext?.onBackPressed()
                        }
                    })
                } else {
                    Log.d("Error", response.body().toString())
                }
            } else {
                closeIroidLoader()
                Log.d("Result", "Fail")
            }
        } catch (e: Exception) {
            closeIroidLoader()
            Log.d("Error", e.message.toString())
        }
    }
}
