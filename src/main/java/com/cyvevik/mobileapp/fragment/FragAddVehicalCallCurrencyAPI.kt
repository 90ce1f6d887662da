/*
 * Loads the currency list and, on a true flag, replaces the currency dialog's entries and opens
 * that dialog. The call starts on IO and is awaited on Default. The list and adapter updates are
 * posted to the UI thread, which then opens the dialog. The loader is closed on every path. Only
 * exceptions are logged.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.model.GetCurrencyRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun FragAddVehical.callCurrencyAPI(getCurrency: GetCurrencyRequest) {
    CoroutineScope(Dispatchers.IO).launch {
        baseContext?.let {
            val service = WebAPIClient.getInstance(it)
            val request = service.getCurrency(getCurrency)
            withContext(Dispatchers.Default) {
                try {
                    val response = request.await()
                    if (response.isSuccessful) {
                        val result = response.body()
                        // The match ignores case, and a null body or flag counts as failure.
                        if (result?.flag.equals("true", true)) {
                              closeIroidLoader()
                            // The list and adapter are changed on the main thread because this
                            // coroutine runs on Default.
                            activity?.runOnUiThread {
                                val arrCurr = result?.data
                                if(arrCurr != null){
                                    // The list is cleared first, so each successful fetch replaces
                                    // the entries rather than appending to them.
                                    arrCurrency.clear()
                                    arrCurrency.addAll(arrCurr)
                                    adapterCurrencyDialogItemList?.notifyDataSetChanged()
                                    openDialogCurrency()
                                }
                            }
                        } else {
                              // A false flag here, like an HTTP failure below, closes the loader
                              // without logging.
                              closeIroidLoader()
                        }
                    } else {
                         closeIroidLoader()
                    }
                } catch (e: Exception) {
                     closeIroidLoader()
                    Log.d("Error", "${e.message}")
                }
            }
        }
    }
}
