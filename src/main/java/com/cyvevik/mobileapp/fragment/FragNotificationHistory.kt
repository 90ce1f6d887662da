/*
 * Shows the user's push-notification history in a paged vertical list, loaded from the web API,
 * where rows can be deleted or opened. setupView builds the RecyclerView with its scroll listener
 * and adapter, fetches the first page only when no rows are held yet, then wires the settings
 * button. The scroll listener reads isLastPage and loading, which the fetch coroutine sets after
 * each response. Adapter callbacks send row actions to a delete request or to vehicle-detail
 * navigation. Both requests run in coroutines and post list changes to the UI thread through the
 * activity.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.adapter.AdapterGetPushData
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.PaginationScrollListener
import com.cyvevik.mobileapp.model.DeletPushRequest
import com.cyvevik.mobileapp.model.GetPushHistoryData
import com.cyvevik.mobileapp.model.GetPushHistoryRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragNotificationHistory : FragBase() {
    /**
     * The same list is handed to the adapter, and its size sets the offset of the next page
     * request.
     */
    private val arrPushData = arrayListOf<GetPushHistoryData>()
    private var adapterPushData: AdapterGetPushData? = null
    private var isLastPage = false
    /**
     * Starts true and is cleared only after a fetch returns a true flag or throws, so an
     * unsuccessful or false-flagged response leaves it true.
     */
    private var loading = true
    override fun getResourceLayout(): Int {
        return R.layout.frag_notification_history
    }

    override fun setupView() {
        initRcv()
        // Rows still held in the field from an earlier view are reused instead of fetched again.
        if (arrPushData.isEmpty()) {
            callAPINotificationHistory()
        }
        initClick()
    }

    private fun initClick() {
        requireView().findViewById<FloatingActionButton>(R.id.fbNotifySetting)
            .setOnClickListener(View.OnClickListener {
                val fragNotification = FragNotification()
                addFragment(fragNotification, true, "", true)
            })

    }

    private fun initRcv() {
        val linearLayoutManager = LinearLayoutManager(activity?.baseContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvPushHistory).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvPushHistory)?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            // Setting loading before the call makes isLoading report true while this request is in
            // flight.
            override fun loadMoreItems() {
                loading = true
                callAPINotificationHistory()
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return loading
            }
        })


        // The callback receives a row index and an action string, and any action other than the
        // two below is ignored.
        adapterPushData = AdapterGetPushData(arrPushData) { index, action ->
            when (action) {
                "deletePush" -> {
                    callApiDeletePush(index)
                }
                "openVehicle" -> {
                    // A row with an empty vehicleId opens nothing.
                    if (arrPushData[index].vehicleId.isNotEmpty()) {
                        val fragVehicleDetail = FragVehicleDetail()
                        fragVehicleDetail.setVehicleId(arrPushData[index].vehicleId)
                        addFragment(fragVehicleDetail, true, "", true)
                    }
                }

            }


        }
        requireView().findViewById<RecyclerView>(R.id.rcvPushHistory).adapter = adapterPushData
    }

    private fun callApiDeletePush(index: Int) {
        showIroidLoader()
        val requestDeletePush = DeletPushRequest()
        requestDeletePush.userId = getUserData().userId
        // The index is read only here, to take the notificationId, and the later removal matches
        // on that id.
        requestDeletePush.notificationId = arrPushData[index].notificationId
        Log.e("rq", requestDeletePush.toString())
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                val call = WebAPIClient.getInstance(it).deleteUserPush(requestDeletePush)

                // The loader is closed before the response is awaited, so it hides as soon as the
                // request is issued.
                withContext(Dispatchers.Default) {
                    try {
                        closeIroidLoader()
                        val response = call.await()
                        if (response.isSuccessful) {
                            this@FragNotificationHistory.activity?.runOnUiThread(java.lang.Runnable {
                                val responseData = response.body()
                                // The flag is compared without regard to case, and a null body or
                                // flag compares false, so no row is removed.
                                if (responseData?.flag.equals("true", true)) {
                                    IroidAppHelper.showToast(
                                        baseContext,
                                        "push fue eliminado"
                                    )
                                    // The row is removed by the id that was deleted, so an earlier
                                    // removal that shifted the rows does not remove another one.
                                    arrPushData.removeAll { it.notificationId == requestDeletePush.notificationId }
                                    adapterPushData?.notifyDataSetChanged()
                                }
                            })
                        } else {
                            Log.e("Result", "Fail")

                        }
                    } catch (e: Exception) {
                        closeIroidLoader()
                        Log.e("erorr in delete ", e.message.toString())
                    }
                }
            }
        }
    }

    private fun callAPINotificationHistory() {
        val requestHistory = GetPushHistoryRequest()
        // The limit is sent as a string; the short-page check compares against the same Constant.LIMIT.
        requestHistory.limit = Constant.LIMIT.toString()
        val offset = arrPushData.size
        if (arrPushData.isEmpty()) {
            requestHistory.offset = "0"
        } else {
            // The offset is one less than the number of rows already held, so a list of 50 asks
            // from offset 49, the index of its last row.
            requestHistory.offset = offset.minus(1).toString()

        }
        requestHistory.userId = getUserData().userId
        Log.e("getPushHistory", Gson().toJson(requestHistory))
        CoroutineScope(Dispatchers.IO).launch {
            // If baseContext is null, no request is sent and loading keeps its current value.
            baseContext?.let {
                withContext(Dispatchers.Default) {
                    try {
                        val call = WebAPIClient.getInstance(it).getPushHistory(requestHistory)
                        val response = call.await()
                        if (response.isSuccessful) {
                            if (response.body()?.flag.equals("true", true)) {
                                response.body()?.data?.let {
                                    this@FragNotificationHistory.activity?.runOnUiThread(java.lang.Runnable {
                                        // The append is posted to the UI thread, while isLastPage
                                        // and loading below are set on the background thread
                                        // without waiting for it, so loading can turn false before
                                        // the rows are in the list.
                                        adapterPushData?.addAll(it)
                                    })
                                }

                                // a short page means there is nothing more to load
                                if (response.body()?.data!!.size < Constant.LIMIT) {
                                    // With a limit of 10, a page of 7 rows sets this, and a page
                                    // of exactly 10 leaves it false, so one more request follows
                                    // even if that page was the last.
                                    isLastPage = true

                                }
                                loading = false
                                closeIroidLoader()
                            } else {
                                closeIroidLoader()
                                Log.e("Error-->1", response.body().toString())
                            }
                        } else {
                            closeIroidLoader()
                            Log.e("Result", "Fail")
                        }
                    } catch (e: Exception) {
                        // A thrown exception, including the one from the non-null assertion on a
                        // missing data list, clears loading so that a later scroll can try again.
                        loading = false
                        closeIroidLoader()
                        Log.e("Error-->1.1", e.message.toString())
                    }
                }
            }
        }
    }
}
