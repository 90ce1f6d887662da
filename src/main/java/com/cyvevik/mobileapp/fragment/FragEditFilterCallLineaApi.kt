/*
 * Fetches linea entries through WebAPIClient and awaits them on Dispatchers.Default. When the
 * reply succeeds with a flag of "true" in any case, it replaces the linea dialog's entries on the
 * UI thread and opens that dialog. Each outcome after the request is made closes the loader, and
 * exceptions are logged rather than rethrown.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.model.GetLineaRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <F> F.callLineaApi(getLinea: GetLineaRequest) where F : FragBase, F : BrandLineaDialogs {

    baseContext?.let { context ->
        val linea = WebAPIClient.getInstance(context).getLinea(getLinea)

        withContext(Dispatchers.Default) {
            val output = try {
                linea.await()
            } catch (e: Exception) {
                closeIroidLoader()
                Log.d("ErrorLina", e.message.toString())
                // This leaves only the dispatcher block, so the function then ends without reading
                // any reply.
                return@withContext
            }

            try {
                if (output.isSuccessful) {
                    if (output.body()?.flag.equals("true", true)) {
                        val data = output.body()
                        closeIroidLoader()
                        activity?.runOnUiThread {
                            // The list is cleared even when data is null, so the dialog then opens
                            // empty.
                            arrDialogLinea.clear()
                            data?.data?.let { arrDialogLinea.addAll(it) }
                            adapterLineaDialogItemList?.notifyDataSetChanged()
                            openDialogLinea()
                        }
                    } else {
                        closeIroidLoader()
                        Log.d("Errorresponse", output.body()?.toString().toString())
                    }
                } else {
                    closeIroidLoader()
                    Log.d("Result", "Fail")
                }
            } catch (e: Exception) {
                closeIroidLoader()
                Log.d("ErrorLina", e.message.toString())
            }
        }
    }

}
