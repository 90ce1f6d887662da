/*
 * Fetches the Linea options for a picker dialog and shows them. The function builds the call from
 * the fragment's baseContext and awaits it on Dispatchers.Default. A successful response whose
 * flag reads "true" refills arrDialogLinea, refreshes the adapter and opens the dialog on the UI
 * thread. Every failure branch only closes the loader, and a null baseContext does nothing.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.model.GetLineaRequest
import com.cyvevik.mobileapp.model.GetLineaResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun FragAddVehical.callLineaApi(params: GetLineaRequest?) {
    baseContext?.let {
        val call =
            WebAPIClient.getInstance(
                it
            ).getLinea(params);
        // The list and adapter are touched only inside runOnUiThread, not on this background
        // dispatcher.
        withContext(Dispatchers.Default) {
            var response: Response<GetLineaResponse?>? = null
            try {
                response = call!!.await()
            } catch (e: Exception) {
                closeIroidLoader()
                Log.d("ErrorLina", e.message.toString())
                return@withContext
            }

            try {
                if (response!!.isSuccessful) {
                    // Case is ignored, so "TRUE" passes; a null body or flag compares false.
                    if (response.body()?.flag.equals("true", ignoreCase = true)) {
                        val model = response.body()
                        closeIroidLoader()
                        activity?.runOnUiThread {
                            // Clearing first replaces the old entries instead of appending; null
                            // data leaves the list empty.
                            arrDialogLinea.clear()
                            model?.data?.let { data -> arrDialogLinea.addAll(data) }
                            adapterLineaDialogItemList?.notifyDataSetChanged()
                            openDialogLinea()
                        }
                    } else {
                        closeIroidLoader()
                    }
                } else {
                    closeIroidLoader()
                }
            } catch (e: Exception) {
                closeIroidLoader()
                Log.d("ErrorLina", e.message.toString())
            }
        }
    }

}
