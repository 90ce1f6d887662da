/*
 * Submits a new vehicle together with the fragment's multipart parts and, when the server's flag
 * reads true, replaces the form with the main screen. The work starts on the IO dispatcher, takes
 * the service from the fragment's baseContext, then awaits the deferred response on the Default
 * dispatcher. Each outcome closes the loader first, whether success, a false flag, an HTTP failure
 * or an exception.
 */
package com.cyvevik.mobileapp.fragment

import android.content.Intent
import android.util.Log
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.model.AddVehicleRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun FragAddVehical.callApiAddVehicle(addVehicle: AddVehicleRequest) {
    CoroutineScope(Dispatchers.IO).launch {
        // With a null baseContext nothing runs, including closing the loader.
        baseContext?.let {
            val service = WebAPIClient.getInstance(it)
            val request = service.addVehicle(addVehicle, arrMultiPart)
            withContext(Dispatchers.Default) {
                try {
                    val response = request.await()
                    if (response.isSuccessful) {
                        val result = response.body()
                        // The match ignores case, so "True" passes, while a null body or flag
                        // fails.
                        if (result?.flag.equals("true", true)) {
                              closeIroidLoader()
                            val intent = Intent(activity, ActMain::class.java)
                            startActivity(intent)
                            // Finishing the host activity means Back does not return to the
                            // filled-in form.
                            activity?.finish()
                        } else {
                            closeIroidLoader()
                            Log.d("Error", "${response.body()}")
                        }
                    } else {
                        closeIroidLoader()
                        Log.d("Result", "Fail" + response.message())
                    }
                } catch (e: Exception) {
                    closeIroidLoader()
                    Log.d("Error", "${e.message}")
                }
            }
        }
    }
}
