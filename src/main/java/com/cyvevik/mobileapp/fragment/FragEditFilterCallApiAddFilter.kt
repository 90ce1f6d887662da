/*
 * Sends an add-filter request and hands the pending response to handleAddUserFilter on the Default
 * dispatcher.
 */
package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.model.AddUserFilterRequest
import com.cyvevik.mobileapp.model.AddUserFilterResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun FragEditFilter.callApiAddFilter(rq:AddUserFilterRequest) {
    // Requires an attached activity; with none, the non-null assertion throws before any request
    // is made.
    val requestData: Deferred<Response<AddUserFilterResponse>> = WebAPIClient.getInstance(activity?.baseContext!!).addUserFilter(rq)
    withContext(Dispatchers.Default) {
        handleAddUserFilter(requestData)
    }
}
