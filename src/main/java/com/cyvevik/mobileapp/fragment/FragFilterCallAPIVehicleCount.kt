/*
 * Asks the web API how many vehicles match a filter request and shows that number in the
 * fragment's total count label. The network wait runs on Dispatchers.Default. The label is changed
 * only inside runOnUiThread on the base activity. Every path past the baseContext check closes the
 * loader: success, flag not true, failed response and thrown exception.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.widget.TextView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.GetFilterVehicleCountRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the vehicle count and writes it into tvTotalCount; does nothing when baseContext
 * returns null, so the loader is not closed in that case.
 */
internal suspend fun FragFilter.callAPIVehicleCount(rq:GetFilterVehicleCountRequest) {
    val actBase = baseContext
    actBase?.let {
        withContext(Dispatchers.Default) {
            try {
                // await suspends until the response arrives. An exception from the call or from
                // await skips straight to the catch below.
                WebAPIClient.getInstance(actBase).getFilterVehicleCount(rq).await().let { response ->
                    if (response.isSuccessful) {
                        closeIroidLoader()
                        // The flag is compared to "true" ignoring case, so a missing body or flag
                        // counts as not true.
                        if (response.body()?.flag.equals("true", true)) {
                            val dataCount = response.body()?.data
                            actBase.runOnUiThread {
                                // The count arrives as a string, so the test is against the text
                                // "0", not a number.
                                if (dataCount?.totalVehicleCount!= "0") {
                                    try {
                                        // Once the view is gone the answer leaves the screen alone.
                                        view?.findViewById<TextView>(R.id.tvTotalCount)?.text=dataCount?.totalVehicleCount
                                    }
                                    catch (e: IllegalStateException)
                                    {
                                        Log.e("RuntimeExp",e.message.toString())
                                    }
                                } else {
                                    // This branch writes "0" without the IllegalStateException
                                    // catch used above.
                                    view?.findViewById<TextView>(R.id.tvTotalCount)?.text="0"                                }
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
}
