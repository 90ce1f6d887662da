/*
 * Asks the server for the vehicle state and records whether a new car may be added. The call is
 * built from baseContext and awaited on Dispatchers.Default. When the response succeeds and its
 * flag reads "true", isAddNewCar is set and vehicleState() runs on the UI thread. Every other
 * outcome closes the loader and logs, and a null baseContext does nothing.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.model.GetVehicleStateResponse
import com.cyvevik.mobileapp.model.VehicleState
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun FragAddVehical.callVehicleStateApi(vehicleState: VehicleState) {
    baseContext?.let {
        val call = WebAPIClient.getInstance(it)
            .getVehicleState(vehicleState);
        withContext(Dispatchers.Default) {
            var response: Response<GetVehicleStateResponse?>? = null
            try {
                // Any exception ends the block after closing the loader, so response is non-null
                // past this try.
                response = call!!.await()
            } catch (e: Exception) {
                closeIroidLoader()
                Log.d("Error", e.message.toString())
                return@withContext
            }

            try {
                if (response!!.isSuccessful) {
                    if (response.body()?.flag.equals("true", ignoreCase = true)) {
                        val model = response.body()
                        closeIroidLoader()
                        activity?.runOnUiThread {
                            // A missing data object or field falls back to "0", set before
                            // vehicleState() runs.
                            isAddNewCar = model?.data?.isAddNewCar ?: "0"
                            vehicleState()
                        }

                    } else {
                        closeIroidLoader()
                        // Logs the whole body, which may be null, when the flag is not "true".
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
}
