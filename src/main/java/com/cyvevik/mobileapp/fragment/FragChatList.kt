/*
 * Shows the current user's chat list in a vertical RecyclerView and opens a conversation in
 * FragChatMain when a row reports an "OpenChat" click. setupView builds the adapter over
 * arrChatListData, then starts the list request, then wires the back button. The request runs in a
 * coroutine, and its result is applied on the UI thread, where rows are added to the adapter and
 * the empty-state text is shown or hidden. While the fragment is started, a local broadcast whose
 * type extra is "8" runs the same request again.
 */
package com.cyvevik.mobileapp.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.AdapterChatList
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActBase
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.model.GetChatListData
import com.cyvevik.mobileapp.model.GetChatListRequest
import com.cyvevik.mobileapp.model.GetChatListResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class FragChatList : FragBase() {

    override fun getResourceLayout(): Int = R.layout.frag_chat_list

    /**
     * Null until initRcv runs, so the lifecycle callbacks below use a safe call and do nothing
     * before the view is set up.
     */
    var adapterChatList: AdapterChatList? = null
    private var check: Boolean = false
    /**
     * List handed to the adapter; click positions from the adapter index into it, and its
     * emptiness decides the empty-state text.
     */
    var arrChatListData = arrayListOf<GetChatListData>()

    override fun setupView() {
        // The adapter is built before the request starts, so a finished request has an adapter to
        // add rows to.
        initRcv()
        callApigetChatList()
        initClick()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        adapterChatList?.notifyDataSetChanged()
    }

    override fun onStart() {
        val filter = IntentFilter(Constant.NOTIFY_ACTIVITY_ACTION)
        // Paired with the unregister in onStop; if baseContext is null, no receiver is registered.
        baseContext?.let { LocalBroadcastManager.getInstance(it).registerReceiver(broadcastReceiver, filter) }
        adapterChatList?.notifyDataSetChanged()
        super.onStart()
    }


    override fun onStop() {
        super.onStop()
        // Removes the LocalBroadcastManager registration made in onStart, so each start registers
        // the receiver once and it gets no refresh broadcasts while the fragment is stopped.
        baseContext?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver) }
    }

    override fun onResume() {
        adapterChatList?.notifyDataSetChanged()
        super.onResume()
    }

    private fun initClick() {
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            baseContext?.onBackPressed()
        }
    }

    private fun initRcv() {
        requireView().findViewById<RecyclerView>(R.id.rcvchatList)?.layoutManager = LinearLayoutManager(activity?.baseContext, LinearLayoutManager.VERTICAL, false)
        adapterChatList = baseContext?.let {
            // The callback gets the clicked position and an action string; only "OpenChat" does
            // anything, and other values are ignored.
            AdapterChatList(it, arrChatListData) { pos, type ->
                if (type == "OpenChat") {
                    val chatFragment = FragChatMain()
                    val fragmentManager = baseContext!!.getSupportFragmentManager()
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    // The clicked row's receiver, vehicle and dialog ids and its name are passed
                    // to the new fragment before the transaction is committed.
                    chatFragment.setChatData(arrChatListData[pos].receiverId, arrChatListData[pos].vehicleId, arrChatListData[pos].dialogId, arrChatListData[pos].name)
                    fragmentTransaction.addToBackStack(FragChatMain::class.java.getName())
                    fragmentTransaction.replace(R.id.chatContainer, chatFragment, FragChatMain::class.java.getName())
                    // The back-stack entry makes Back return to this list, and
                    // commitAllowingStateLoss lets the swap go through even after the activity has
                    // saved its state.
                    fragmentTransaction.commitAllowingStateLoss()

                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rcvchatList)?.adapter = adapterChatList
    }

    fun fromChatlist(check: Boolean) {
    }

    override fun onDetach() {
        super.onDetach()
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or a missing extra gives null, which fails the check, so no request is
            // made.
            val notifyType = intent?.getStringExtra("type")
            if (notifyType== "8") {
                callApigetChatList()
            }
        }
    }

    private fun callApigetChatList() {
        showIroidLoader()
        val requestModel = GetChatListRequest()
        requestModel.userId = getUserData().userId
        // The network call starts off the main thread; each outcome inside the try, including the
        // catch, closes the loader shown above.
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let { context ->
                val api: Deferred<Response<GetChatListResponse>?> = WebAPIClient.getInstance(context).getChatList(
                    requestModel
                )
                withContext(Dispatchers.Default) {
                    try {
                        val response: Response<GetChatListResponse>? = api.await()
                        // A null response makes !! throw; the catch below then closes the loader
                        // and logs the message.
                        if (response!!.isSuccessful) {
                            // The flag is compared to "true" ignoring case; a null body or flag
                            // fails the test and takes the error branch.
                            if (response.body()?.flag.equals("true", ignoreCase = true)) {
                                // Adapter and view changes must happen on the main thread, so they
                                // are posted there.
                                context.runOnUiThread {
                                    val gatChatList: GetChatListResponse? = response.body()
                                    closeIroidLoader()
                                    Log.e("getChatListResponse", gatChatList?.data.toString())

                                    // With a null body, no rows are added.
                                    gatChatList?.let { adapterChatList?.addAll(it.data) }

                                    // The alert text is the empty-state message. It is shown when
                                    // there are no chats and hidden otherwise; with the view gone
                                    // the screen is left alone.
                                    if (arrChatListData.isEmpty())
                                        view?.findViewById<TextView>(R.id.tvAlert)?.visibility = View.VISIBLE
                                    else
                                        view?.findViewById<TextView>(R.id.tvAlert)?.visibility = View.GONE

                                    closeIroidLoader()
                                }
                            } else {
                                closeIroidLoader()
                                Log.e("Error", response.body().toString())
                            }
                        } else {
                            closeIroidLoader()
                            Log.e("Result", "Fail")
                        }
                    } catch (e: Exception) {
                        closeIroidLoader()
                        Log.e("Error", e.message.toString())
                    }

                }
            }
        }
    }
}
