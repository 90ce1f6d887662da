/*
 * Awaits the add-filter response; on a true flag it shows a success toast, opens FragShowFilter
 * and calls clearBrandLinea on the UI thread, otherwise it toasts the HTTP status message.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.AddUserFilterResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response

suspend fun FragEditFilter.handleAddUserFilter(request: Deferred<Response<AddUserFilterResponse>>) {
    try {
        val response = request.await()
        if (response.isSuccessful) {
            // A missing body or any flag other than a case-insensitive "true" counts as failure.
            if (response.body()?.flag.equals("true", true)) {
                val sucessResponseData = response.body()
                closeIroidLoader()
                activity?.runOnUiThread {
                    sucessResponseData?.run {
                        IroidAppHelper.showToast(
                            baseContext,
                            "Sucessfully Add User Filter"
                        )
                        addFragment(FragShowFilter(), true,"",true)
                        clearBrandLinea()
                    }
                }
            } else {
                closeIroidLoader()
                // response.message() is the HTTP reason phrase, not the body's msg field.
                IroidAppHelper.showToast(baseContext, response.message())
                Log.d("Error",response.body().toString())

            }
        } else {
            closeIroidLoader()
            IroidAppHelper.showToast(baseContext, response.message())


        }
    } catch (e: Exception) {
        // Any exception only closes the loader; nothing is shown or logged.
        closeIroidLoader()

    }
}
