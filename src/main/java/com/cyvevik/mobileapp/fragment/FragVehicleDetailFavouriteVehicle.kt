/*
 * Awaits a favourite-vehicle call and only logs the outcome: the body for a "true" flag, the body
 * as an error otherwise, and a fail tag for HTTP errors.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.model.FavouriteVehicleResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response

suspend fun logFavouriteVehicleResponse(request: Deferred<Response<FavouriteVehicleResponse>>) {
    // Exceptions from await are swallowed, so callers never see a failure.
    try {
        val response = request.await()
        if (response.isSuccessful) {
            if (response.body()?.flag.equals("true", true)) {
                Log.e("favoriteVehicle", response.body().toString())
            } else {
                Log.e("Error", response.body().toString())
            }
        } else {
            Log.e("Result","Fail")
        }
    } catch (ignored: Exception) {
    }
}
