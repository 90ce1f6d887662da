/*
 * Sends a request to save the user's filter and reports the outcome with toasts, closing the
 * loader on every path inside the try. The request object is built on the calling thread and
 * awaited on Dispatchers.Default.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.AddUserFilterRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FragFilter.callApiAddFilter(rq:AddUserFilterRequest){
    // The !! throws NullPointerException when the fragment has no activity. This happens before
    // the try block, so the exception reaches the caller and the loader stays open.
    val apiRequest = WebAPIClient.getInstance(activity?.baseContext!!).addUserFilter(rq)
    withContext(Dispatchers.Default) {
        try {
            apiRequest.await().let { response ->
                if (response.isSuccessful) {
                    if (response.body()?.flag.equals("true", true)) {
                        val addUserFilterResponse = response.body();
                        closeIroidLoader()
                        // If the fragment has lost its activity by now, the loader is still closed
                        // but no toast is shown.
                        activity?.run {
                            runOnUiThread {
                                if(addUserFilterResponse!=null)
                                {
                                    IroidAppHelper.showToast(this@callApiAddFilter.baseContext,"Hemos agregado la notificación")
                                }
                            }
                        }
                    } else {
                        // When the flag is not "true", the toast shows the HTTP response message
                        // rather than anything from the body.
                        IroidAppHelper.showToast(baseContext,response.message())
                        closeIroidLoader()
                        Log.d("Error", response.body().toString())
                    }
                } else {
                    closeIroidLoader()
                    IroidAppHelper.showToast(baseContext,response.message())
                    Log.d("Result", "Fail")
                }
            }

        } catch (e: Exception) {
            closeIroidLoader()
            Log.d("Error", e.message.toString())
        }
    }
}
