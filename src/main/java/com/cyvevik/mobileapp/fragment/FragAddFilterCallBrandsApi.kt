/*
 * Builds a brands call from the web client and runs its response handler off the main thread.
 */
package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.model.GetBrandsRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FragAddFilter.runBrandsApi(getBrands: GetBrandsRequest) {
    // Nothing is requested when baseContext is null.
    baseContext?.let {
        val call = WebAPIClient.getInstance(it).getBrand(getBrands)

        withContext(Dispatchers.Default) {
            BrandsResponseHandler(call, this@runBrandsApi).execute()
        }
    }
}
