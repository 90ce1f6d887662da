/*
 * Asks the server for the chat dialog with a receiver about a vehicle and, on a "true" flag, opens
 * FragChatMain with the returned dialog id and name. The call is awaited on Dispatchers.Default,
 * and the fragment change is posted back with runOnUiThread. The loader is closed on each failure
 * path; on success it is closed on the UI thread just before the chat screen is added.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.GetDialogRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FragVehicleDetail.showChatDialog(
    request: GetDialogRequest,
    receiverID: String,
    vehicleId: String
) {
    baseContext?.let {
        // The request is built before withContext, so only the await and its handling run on the
        // Default dispatcher.
        val getDialogRequest = WebAPIClient.getInstance(it).getDialogRequest(request)

        withContext(Dispatchers.Default) {
            try {
                val response = getDialogRequest.await()
                if (response.isSuccessful) {
                    if (response.body()?.flag.equals("true", true)) {
                        val getDialogResponse = response.body()
                        activity?.runOnUiThread {
                            Log.e("getDialogResponse", getDialogResponse?.data.toString())
                            closeIroidLoader()
                            // A null body already fails the flag check, so this guard mostly
                            // satisfies the nullable type.
                            if (getDialogResponse != null) {
                                val fragment = FragChatMain()
                                // The chat data is set before addFragment, so the new fragment
                                // holds the receiver, vehicle, dialog id and name when it is
                                // added.
                                fragment.setChatData(
                                    receiverID,
                                    vehicleId,
                                    dID = getDialogResponse.data.dialogId,
                                    uName = getDialogResponse.data.name
                                )

                                addFragment(fragment, true, "FragChatMain", true)
                            }
                        }
                    } else {
                        // A false flag closes the loader from the Default thread, not the UI
                        // thread.
                        closeIroidLoader()
                        Log.e("Error->1", response.body().toString())
                    }
                } else {
                    Log.e("Error", response.message())
                    closeIroidLoader()
                    Log.e("Result", "Fail")
                }
            } catch (e: Exception) {
                closeIroidLoader()
                Log.e("Error->Dialog", e.message.toString())
            }

        }
    }
}
