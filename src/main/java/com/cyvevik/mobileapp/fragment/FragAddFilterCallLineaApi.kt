/*
 * Fetches linea entries. When the response flag is true, it refills the dialog list and opens the
 * linea dialog on the UI thread. An HTTP failure, a false flag or an exception only closes the
 * loader and logs.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.model.GetLineaRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FragAddFilter.runLineaApi(getLinea: GetLineaRequest) {
    baseContext?.let {

        val call = WebAPIClient.getInstance(it).getLinea(getLinea)

        withContext(Dispatchers.Default) {
            try {
                val reponse = call.await()
                if (!reponse.isSuccessful) {
                    closeIroidLoader()
                    Log.d("Result", "Fail")
                } else {

                    val lineaResponse = reponse.body()
                    // The match ignores case, and a null body or flag compares as false.
                    if (lineaResponse?.flag.equals(
                            "true",
                            true
                        )
                    ) {
                        closeIroidLoader()
                        // The surrounding block runs on the default dispatcher, so list and
                        // adapter updates are posted to the UI thread.
                        activity?.runOnUiThread {

                            arrDialogLinea.clear()
                            // Null data leaves the list cleared.
                            lineaResponse?.data?.let { data -> arrDialogLinea.addAll(data) }
                            adapterLineaDialogItemList?.notifyDataSetChanged()

                            openDialogLinea()

                        }
                    } else {
                        closeIroidLoader()
                        Log.d("Errorresponse", lineaResponse.toString())

                    }
                }
            } catch (e: Exception) {
                closeIroidLoader()
                Log.d("ErrorLina", e.message.toString())

            }
        }
    }
}
