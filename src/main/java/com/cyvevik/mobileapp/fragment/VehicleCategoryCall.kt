/*
 * Fetches vehicle categories for FragAddFilter and replaces the fragment's category list with the
 * result. The request is built and awaited on Dispatchers.Default, and the list and adapter are
 * updated on the activity's UI thread. No dialog is opened here; refreshing the adapter is what
 * shows the new data.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.GetVehicleCategoryRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleCategoryCall(private val fragment: FragAddFilter, private val request: GetVehicleCategoryRequest) {

    suspend fun execute() {
        val context = fragment.baseContext
        // With no base context nothing runs, and the loader is left as it was.
        context?.let {
            withContext(Dispatchers.Default) {
                try {
                    // The call is created inside the try, so an error while building it is caught
                    // as well.
                    val call = WebAPIClient.getInstance(it).vehicalCategory(request)
                    val response = call.await()
                    if (response.isSuccessful) {
                        // The loader closes on any successful HTTP response, before the flag is
                        // checked.
                        fragment.closeIroidLoader()
                        val vehicleCategoryResponse = response.body()
                        if (vehicleCategoryResponse?.flag.equals("true", true)) {
                            Log.d("getVehicleCategoryRespo", vehicleCategoryResponse.toString())
                            fragment.activity?.runOnUiThread {
                                // Null data leaves the current category list untouched.
                                vehicleCategoryResponse?.data?.let { dataAll->
                                    fragment.arrVehicleCategoryData.clear()
                                    fragment.arrVehicleCategoryData.addAll(dataAll)
                                    fragment.adapterVehicleCategory?.notifyDataSetChanged()
                                }

                            }
                        } else {
                            fragment.closeIroidLoader()
                            IroidAppHelper.showToast(fragment.baseContext,response.message())
                        }
                    } else {
                        fragment.closeIroidLoader()
                        Log.d("Result", "Fail")
                    }
                } catch (e: Exception) {
                    fragment.closeIroidLoader()
                    Log.d("Error", e.message.toString())
                }
            }
        }
    }
}
