package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.model.GetCurrencyRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Does nothing when baseContext is null; the request is built on the caller's dispatcher and
 * awaited on Dispatchers.Default.
 */
suspend fun FragAddVehical.callCurrencyAPI(params: GetCurrencyRequest) {
    baseContext?.let {
        val call =
            WebAPIClient.getInstance(
                it
            ).getCurrency(params);
        withContext(Dispatchers.Default) {
            awaitCurrencyResult(
                call, this@callCurrencyAPI
            )
        }
    }
}
