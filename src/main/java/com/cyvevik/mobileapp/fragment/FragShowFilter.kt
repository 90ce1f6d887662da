/*
 * Shows the signed-in user's saved filters in a vertical list, loaded from the web API when the
 * view is set up and again after each successful delete. setupView builds the RecyclerView and its
 * adapter before it starts the fetch. Row callbacks either open FragEditFilter for that filter or
 * send a delete request. The add button opens FragAddFilter, or sends the user to ActUpdateProfile
 * if their contact number is unverified. Requests are awaited off the main thread, and adapter and
 * toast work is posted back with runOnUiThread.
 */
package com.cyvevik.mobileapp.fragment

import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.activity.ActUpdateProfile
import com.cyvevik.mobileapp.adapter.AdapterGetFilterData
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.DeleteUserFilterRequest
import com.cyvevik.mobileapp.model.GetUserFilterData
import com.cyvevik.mobileapp.model.GetUserFilterRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragShowFilter : FragBase() {
    /**
     * Created in initRcv and null before that; the fetch updates it through a safe call, so
     * results that arrive while it is null are dropped.
     */
    internal var adapterGetUserFilter: AdapterGetFilterData? = null

    /**
     * Passed to the adapter, and the row callback reads arrFilterData[pos], so the position must
     * index this list.
     */
    private var arrFilterData: ArrayList<GetUserFilterData> = ArrayList()

    override fun getResourceLayout(): Int {
        return R.layout.frag_show_filter
    }

    override fun setupView() {
        (activity as ActMain).setVisibility(true, true)
        // initRcv must run before callApiGetUserFilter so the adapter exists when fetched data is
        // posted to it.
        initRcv()
        callApiGetUserFilter()
        initClick()
    }

    /**
     * Both casts throw ClassCastException if the host activity is not an ActMain.
     */
    override fun onResume() {
        (baseContext as ActMain).setVisibility(true, true)
        (baseContext as ActMain).setSettingVisisblity(false)
        super.onResume()
    }

    private fun initClick() {
        val btnAddFilter = requireView().findViewById<FloatingActionButton>(R.id.btnAddFilter)
        btnAddFilter?.setOnClickListener {
            // Only the exact string "0" sends the user to profile update; any other value opens
            // the add screen.
            if (getUserData().isContactNumberVerified == "0") {
                val intentProfile = Intent(baseContext, ActUpdateProfile::class.java)
                startActivity(intentProfile)
                // Finishing the host activity means pressing back on the profile screen does not
                // return to this list.
                baseContext?.finish()
            } else {
                val fragment = FragAddFilter()
                addFragment(fragment, true, "", true)
            }
        }
    }

    private fun initRcv() {
        val rcvFilter: RecyclerView? = requireView().findViewById(R.id.rcvFilterData)
        var manager =
            LinearLayoutManager(
                activity?.baseContext, LinearLayoutManager.VERTICAL, false
            )

        // Throws if the layout has no rcvFilterData view.
        rcvFilter!!.setLayoutManager(manager)
        // The callback acts only on the exact type strings "UserFilterData" (edit) and
        // "DeletFilter" (delete); any other string is ignored.
        adapterGetUserFilter = AdapterGetFilterData(arrFilterData) { pos, type ->
            if (type == "UserFilterData") {
                val filter = FragEditFilter()
                filter.setUserFilterId(arrFilterData[pos].userFilterId)
                addFragment(filter,  true, "", true)
            } else if (type == "DeletFilter") {
                callApiDeletFilter(arrFilterData[pos].userFilterId)
            }
        }
        val rcvFilterData: RecyclerView? = requireView().findViewById(R.id.rcvFilterData)
        rcvFilterData!!.setAdapter(adapterGetUserFilter)
    }

    private fun callApiDeletFilter(userFilterId: String) {
        showIroidLoader()
        val request = DeleteUserFilterRequest()
        request.userId = getUserData().userId
        request.userFilterId = userFilterId
        CoroutineScope(Dispatchers.IO).launch {
            val apiService = baseContext?.let { WebAPIClient.getInstance(it).deleteUserFilter(request) }
            if (apiService != null) {
                withContext(Dispatchers.Default) {
                    try {
                        closeIroidLoader()
                        val response = apiService.await()
                        if (response.isSuccessful) {
                            activity?.runOnUiThread(Runnable {
                                // The nullable String equals returns false for a missing body or
                                // flag, so those cases show the failure toast.
                                if (response.body()?.flag.equals(
                                        "true",
                                        ignoreCase = true
                                    )
                                ) {
                                    IroidAppHelper.showToast(baseContext,"filtro fue eliminado")
                                    // The list is re-fetched from the server instead of removing
                                    // the row locally.
                                    callApiGetUserFilter()
                                } else {
                                    IroidAppHelper.showToast(baseContext,"Algo mal")
                                }
                            })
                        } else {
                            Log.e("Result", "Fail")
                        }
                    } catch (e: Exception) {
                        closeIroidLoader()
                        Log.e("eroor in delet ", e.message.toString())
                    }
                }
            }
        }
    }


    /**
     * Sends the user id and passes the returned filter list to the adapter. Every branch closes
     * the loader, including non-success flags, HTTP failures and thrown errors.
     */
    fun callApiGetUserFilter() {

        showIroidLoader()
        val request = GetUserFilterRequest()
        request.userId = getUserData().userId
        CoroutineScope(Dispatchers.IO).launch {
            val apiService = baseContext?.let { WebAPIClient.getInstance(it).getUserFilter(request) }
            if (apiService != null) {
                withContext<Unit>(Dispatchers.Default) {
                    try {
                        val response = apiService.await()
                        if (response.isSuccessful) {
                            // A null body compares unequal to "true" and falls through to the else
                            // branch.
                            if (response.body()?.flag.equals("true", ignoreCase = true)) {
                                closeIroidLoader()
                                val data: ArrayList<GetUserFilterData>? = response.body()?.data
                                if (data != null) {
                                    // This block runs on Dispatchers.Default, so the adapter
                                    // change is posted to the main thread. It is skipped if the
                                    // fragment is no longer attached to an activity.
                                    activity?.runOnUiThread {
                                        adapterGetUserFilter?.addAll(data)
                                    }
                                }

                            } else {
                                closeIroidLoader()
                            }
                        } else {
                            closeIroidLoader()
                            Log.e("Result", "Fail")
                        }
                    } catch (e: Throwable) {
                        closeIroidLoader()
                        Log.e("ErrorFragShowFilter", e.message.toString())
                    }
                }
            }
        }
    }
}
