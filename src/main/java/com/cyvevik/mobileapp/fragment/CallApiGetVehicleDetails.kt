/*
 * Fetches one vehicle's details for FragVehicleDetail, saves the returned data as JSON in Prefs
 * and fills the screen from it. The request is created on the caller's coroutine and awaited on
 * Dispatchers.Default. Every failure path (an exception while awaiting, a non-2xx status, a flag
 * other than "true", or an exception while handling the response) calls closeIroidLoader and logs.
 * On success the loader is closed and the data saved before any view work. All view and adapter
 * updates are then posted to the UI thread through runOnUiThread.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.GetVehicleDetailsRequest
import com.cyvevik.mobileapp.model.GetVehicleDetailsResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun FragVehicleDetail.callApiGetVehicleDetails(request: GetVehicleDetailsRequest) {
    // With no baseContext the function returns before any request is sent and without calling
    // closeIroidLoader.
    val context = baseContext ?: return
    val api = WebAPIClient.getInstance(context)
    // Only the Deferred is obtained here; the result is awaited inside the withContext block
    // below.
    val call: Deferred<Response<GetVehicleDetailsResponse>> = api.getVehicleDetails(request)
    withContext(Dispatchers.Default) {
        val response: Response<GetVehicleDetailsResponse> = try {
            // await rethrows network and parsing exceptions, which the catch below handles.
            call.await()
        } catch (e: Exception) {
            closeIroidLoader()
            Log.e("Error", e.message.toString())
            // return@withContext leaves only the withContext block, but nothing follows it, so the
            // function ends here.
            return@withContext
        }
        try {
            if (response.isSuccessful) {
                // The flag is compared as text, ignoring case, so a Boolean true or the string
                // "TRUE" both pass, while a null body gives "null" and fails.
                if (response.body()?.flag.toString().equals("true", ignoreCase = true)) {
                    closeIroidLoader()
                    // Saved before the UI update, so the saved value exists even if the screen is
                    // never updated; a null data field is saved as the JSON text "null".
                    Prefs.putString("VEHICLE_DETAILS", Gson().toJson(response.body()?.data))
                    Log.e("getVehicleResponse", response.body().toString())
                    // If activity is null, no update is posted, and the screen stays as it was
                    // even though the data has been saved.
                    activity?.runOnUiThread(Runnable {
                        response.body()?.let { body ->
                            body.data?.let { data ->
                                adapterVehicleDetails?.addAll(data.vehicleDetails)
                                Log.e("VehicleDetailImages", data.vehicleDetails.toString())
                                // Only user type "1" updates the related-vehicles label, its
                                // adapter and arrRelatedVehicle.
                                if (userType == "1") {
                                    if (data.relatedVehicles.isNotEmpty()) {
                                        // With action "1" the related label stays hidden even when
                                        // related vehicles exist.
                                        if (action == "1") {
                                            requireView().findViewById<TextView>(R.id.tvRelatedVehicle)
                                                .visibility = View.GONE
                                        } else {
                                            requireView().findViewById<TextView>(R.id.tvRelatedVehicle)
                                                .visibility = View.VISIBLE
                                        }
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tvRelatedVehicle)
                                            .visibility = View.GONE
                                    }
                                    // An empty storeId hides the dealer button; any other value,
                                    // including blank text, shows it.
                                    if (data.storeId == "") {
                                        requireView().findViewById<Button>(R.id.btnDealer)
                                            ?.setVisibility(View.GONE)
                                    } else {
                                        requireView().findViewById<Button>(R.id.btnDealer)
                                            ?.setVisibility(View.VISIBLE)
                                    }
                                    adapterRelatedVehicleDetails?.addAll(data.relatedVehicles)
                                    // Replaces the previous list rather than appending to it, even
                                    // though addAll is used on the adapter above.
                                    arrRelatedVehicle = data.relatedVehicles
                                    Log.e("RelatedVahicles", "" + arrRelatedVehicle.size)
                                }
                                // User type "3" only toggles the dealer button; other user types
                                // get just the adapter fill and setData.
                                if (userType == "3") {
                                    if (data.storeId == "") {
                                        requireView().findViewById<Button>(R.id.btnDealer)
                                            ?.setVisibility(View.GONE)
                                    } else {
                                        requireView().findViewById<Button>(R.id.btnDealer)
                                            ?.setVisibility(View.VISIBLE)
                                    }
                                }
                                // setData runs for every user type, and vehicladetailData then
                                // holds this response's data for later use by the fragment.
                                setData(data)
                                vehicladetailData = data
                            }
                        }
                    })
                } else {
                    closeIroidLoader()
                    Log.e("Error", response.body().toString())
                }
            } else {
                closeIroidLoader()
                Log.e("Result", "Fail")
            }
        } catch (e: Exception) {
            closeIroidLoader()
            Log.e("Error", e.message.toString())
        }
    }
}
