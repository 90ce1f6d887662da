/*
 * Fetches vehicle categories and awaits the reply in one step, unlike the by-id and add-filter
 * paths that receive a pending request. A true flag replaces arrVehicleCategoryData on the UI
 * thread, then selectVehicle runs and the adapter is told to redraw; other outcomes close the
 * loader and log or toast.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.activity.ActBase
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.GetVehicleCategoryRequest
import com.cyvevik.mobileapp.model.GetVehicleCategoryResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient

suspend fun FragEditFilter.handleVehicalCategory(base: ActBase, request: GetVehicleCategoryRequest) {
    try {
        val result = WebAPIClient.getInstance(base).vehicalCategory(request).await()
         when(result.isSuccessful){
            true -> {
                closeIroidLoader()
                if (result.body()?.flag.equals("true",true)) {
                    val getVehicleCategoryResponse: GetVehicleCategoryResponse? = result.body()
                    Log.d("getVehicleCategoryRespo",getVehicleCategoryResponse.toString())
                    activity?.runOnUiThread{
                        getVehicleCategoryResponse?.data?.let {
                            // Clearing before addAll replaces the list rather than appending, so
                            // repeated calls do not duplicate categories.
                            arrVehicleCategoryData.clear()
                            arrVehicleCategoryData.addAll(it)
                            // selectVehicle runs after the new items are in place and before the
                            // adapter refreshes.
                            selectVehicle()
                            adapterVehicleCategory?.notifyDataSetChanged()
                        }
                    }
                } else {
                    closeIroidLoader()
                    IroidAppHelper.showToast(baseContext, result.message())
                }
            }
            else -> {
                closeIroidLoader()
                Log.d("Result","Fail")
            }
        }
    } catch (e: Exception) {
        closeIroidLoader()
        Log.d("Error",e.message.toString())
    }
}
