/*
 * Sends an add-user-filter request through WebAPIClient and reacts to the result on the
 * FragAddFilter it was built with. execute must run in a coroutine: it awaits the response on
 * Dispatchers.Default and hands screen changes back to the activity's UI thread. Each handled
 * outcome closes the loader, and only a flag of "true" moves on to FragShowFilter.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.AddUserFilterRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddUserFilterCall(private val fragment: FragAddFilter, private val request: AddUserFilterRequest) {

    suspend fun execute() {
        // Throws before the try block when the fragment has no activity, so the loader is not
        // closed in that case.
        val context = fragment.activity?.baseContext!!
        val call = WebAPIClient.getInstance(context).addUserFilter(request)
        withContext(Dispatchers.Default) {
            try {
                val response = call.await()
                if (response.isSuccessful) {
                    val addUserFilterResponse = response.body()
                    // The comparison ignores case, so "TRUE" also passes; a null body or flag
                    // compares as false.
                    if (addUserFilterResponse?.flag.equals("true", true)) {
                        fragment.closeIroidLoader()
                        fragment.activity?.runOnUiThread {
                            addUserFilterResponse?.let {
                                IroidAppHelper.showToast(fragment.baseContext, "se agreg\u00f3 el filtro con \u00e9xito")
                                fragment.addFragment(FragShowFilter(), true, "", true)
                                fragment.clearBrandLinea()
                            }
                        }
                    } else {
                        fragment.closeIroidLoader()
                        IroidAppHelper.showToast(fragment.baseContext,response.message())
                        Log.d("Error", addUserFilterResponse.toString())
                    }
                } else {
                    fragment.closeIroidLoader()
                    IroidAppHelper.showToast(fragment.baseContext,response.message())
                }
            } catch (e: Exception) {
                // Any failure, including one thrown by await, only closes the loader and shows no
                // toast.
                fragment.closeIroidLoader()
            }
        }
    }


}
