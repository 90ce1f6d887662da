/*
 * Requests one saved user filter by id and hands the pending response to handleUserFilterById on
 * the Default dispatcher.
 */
package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.model.GetUserFilterByRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FragEditFilter.calGetEditUserFilterById(rq: GetUserFilterByRequest) {
    // Nothing is requested when baseContext is null.
    baseContext?.let {
        val requestData = WebAPIClient.getInstance(it).getUserFilterById(rq)
        withContext(Dispatchers.Default) {
            handleUserFilterById(it, requestData)
        }
    }
}
