/*
 * Awaits the filter-by-id response, stores its data in editData and fills the form on the UI
 * thread; every other outcome closes the loader and logs.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.activity.ActBase
import com.cyvevik.mobileapp.model.GetUserFilterByIdResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response

suspend fun FragEditFilter.handleUserFilterById(base: ActBase, request: Deferred<Response<GetUserFilterByIdResponse>>) {
    try {

        val result = request.await()
        if (result.isSuccessful) {
            // The flag is compared ignoring case, so "TRUE" also counts; a missing body gives a
            // null flag and falls to the else branch.
            if (result.body()?.flag.equals("true", true)) {
                closeIroidLoader()
               val getUserFilterByResponse: GetUserFilterByIdResponse? =result.body()
                getUserFilterByResponse?.data?.let {
                      // editData is assigned here, off the UI thread, before setUpData is posted.
                      editData = it
                      base. runOnUiThread {
                          // A screen the user has already left has no view to fill.
                          if (view != null) setUpData()
                      }
                  }?:Log.e("fail",result.body()?.msg.toString())
            } else {
                Log.e("fail",result.body()?.msg.toString())
                closeIroidLoader()
            }
        } else {
            closeIroidLoader()
            Log.e("Result", "Fail")
        }
    } catch (e: Throwable) {
        closeIroidLoader()
        Log.e("ErrorFragShowFilter", e.message.toString())
    }
}
