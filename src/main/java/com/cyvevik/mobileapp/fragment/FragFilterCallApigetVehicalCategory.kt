/*
 * Loads the vehicle categories for a request into the fragment's category adapter, then refreshes
 * the vehicle type and shows the tvMarca label. The caller supplies the ActBase used to reach the
 * web API. The wait happens on Dispatchers.Default, and view changes are posted with
 * runOnUiThread. Failed responses and exceptions are only logged, after the loader is closed.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.view.View
import android.widget.TextView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActBase
import com.cyvevik.mobileapp.model.GetVehicleCategoryRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FragFilter.callApigetVehicalCategory(actBase:ActBase,getVehical:GetVehicleCategoryRequest) {
    withContext(Dispatchers.Default) {
        try {
            // Any exception from building, sending or awaiting the call lands in the catch below,
            // which closes the loader.
            WebAPIClient.getInstance(actBase).vehicalCategory(getVehical).await().let { response ->
                if (response.isSuccessful) {
                    closeIroidLoader()
                    if (response.body()?.flag.equals("true", true)) {
                        val vehicalCategoryResponse = response.body()
                        activity?.run {
                            runOnUiThread {
                                vehicalCategoryResponse?.data?.let {
                                    // When adapterVehicleCategory is null, the items are dropped
                                    // but setVehicleType still runs. Otherwise setVehicleType runs
                                    // after the items are added.
                                    adapterVehicleCategory?.addAll(it)
                                    setVehicleType()
                                }
                                // tvMarca is made visible even when the response has no data,
                                // while the view is there.
                                view?.findViewById<TextView>(R.id.tvMarca)?.visibility=View.VISIBLE
                            }
                        }

                    } else {
                        closeIroidLoader()
                        Log.d("Error", response.body().toString())
                    }
                } else {
                    closeIroidLoader()
                    Log.d("Result", "Fail")
                }
            }

        } catch (e: Exception) {
            closeIroidLoader()
            Log.d("Error", e.message.toString())
        }
    }
}
