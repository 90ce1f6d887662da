/*
 * Keeps the loaded messages in arrGetChatData, which the adapter and every load share, and uses
 * its size as the offset of the next request. Three things start a load: scrolling through
 * PaginationScrollListener, a chat push while the screen is resumed, and a sent message once the
 * server accepts it. Each load runs on a background coroutine and changes the list only inside
 * runOnUiThread. Every answer or failure sets loading back to false, and that flag together with
 * isLastPage gates further scroll loads.
 */
package com.cyvevik.mobileapp.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.AdapterChat
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.EmojiHandler
import com.cyvevik.mobileapp.helper.PaginationScrollListener
import com.cyvevik.mobileapp.model.GetChatData
import com.cyvevik.mobileapp.model.GetChatRequest
import com.cyvevik.mobileapp.model.SendMessageRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The conversation with another user about a vehicle. Messages come oldest first, a page at a
 * time; each load asks for those after the ones held, so a chat push or a sent message only
 * brings the new ones.
 */
class FragChatMain : FragBase() {

    private var receiverId = ""
    private var vehicleId = ""
    private var dialogId = ""
    private var userName = ""
    /**
     * Oldest first, with no two entries sharing a messageId; its size is the next offset.
     */
    private val arrGetChatData = ArrayList<GetChatData>()
    private var adapterChat: AdapterChat? = null
    /**
     * True once a page came back shorter than Constant.LIMIT.
     */
    private var isLastPage = false
    /**
     * True from the start of a load until its answer or failure, so the scroll listener starts no
     * second load meanwhile.
     */
    private var loading = false

    override fun getResourceLayout(): Int = R.layout.frag_chat_main

    /**
     * Called before the fragment is attached.
     */
    fun setChatData(receiverId: String, vehicleId: String, dID: String, uName: String) {
        this.receiverId = receiverId
        this.vehicleId = vehicleId
        this.dialogId = dID
        this.userName = uName
    }

    override fun setupView() {
        (activity as? ActMain)?.setTitle(userName)
        requireView().findViewById<TextView>(R.id.tvUserName).text = userName
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            baseContext?.onBackPressed()
        }
        val layoutManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)
        // stackFromEnd keeps a short chat at the bottom of the list, next to the input.
        layoutManager.stackFromEnd = true
        // The item callback does nothing.
        adapterChat = AdapterChat(arrGetChatData, getUserData().userId) { _, _ -> }
        val rcvChat = requireView().findViewById<RecyclerView>(R.id.rcvChat)
        rcvChat.layoutManager = layoutManager
        rcvChat.adapter = adapterChat
        rcvChat.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {
                callApiGetChat()
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return loading
            }
        })
        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener {
            val message = requireView().findViewById<EditText>(R.id.edtMessage).text.toString().trim()
            // Blank or whitespace-only text sends nothing.
            if (message.isNotEmpty()) {
                callApiSendMessage(message)
            }
        }
        // Clearing first makes the first load start at offset 0.
        arrGetChatData.clear()
        callApiGetChat()
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed and removed in onPause, so pushes that come while the
        // screen is not in front start no load here.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, IntentFilter(Constant.NOTIFY_ACTIVITY_ACTION))
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
        super.onPause()
    }

    /**
     * A chat push (type "8") brings the messages that came since the last load.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.getStringExtra("type") == "8") {
                callApiGetChat()
            }
        }
    }

    private fun callApiGetChat() {
        loading = true
        showIroidLoader()
        // With 20 messages held, the request asks for up to LIMIT messages from offset "20".
        val request = GetChatRequest(
            dialogId = dialogId,
            limit = Constant.LIMIT.toString(),
            offset = arrGetChatData.size.toString(),
            userId = getUserData().userId,
            vehicleId = vehicleId
        )
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                val call = WebAPIClient.getInstance(it).getChat(request)
                withContext(Dispatchers.Default) {
                    try {
                        val response = call.await()
                        val result = response.body()
                        if (response.isSuccessful && result?.flag.equals("true", true)) {
                            activity?.runOnUiThread {
                                closeIroidLoader()
                                // result cannot be null here: a null body gives a null flag, which
                                // never equals "true". A page shorter than LIMIT marks the end.
                                isLastPage = result!!.data.size < Constant.LIMIT
                                // A load that overlapped another skips the messages already shown.
                                arrGetChatData.addAll(result.data.filter { m -> arrGetChatData.none { it.messageId == m.messageId } })
                                adapterChat?.notifyDataSetChanged()
                                if (arrGetChatData.isNotEmpty()) {
                                    // Jumps to the newest message after every load.
                                    view?.findViewById<RecyclerView>(R.id.rcvChat)?.scrollToPosition(arrGetChatData.size - 1)
                                }
                                loading = false
                            }
                        } else {
                            closeIroidLoader()
                            loading = false
                            Log.e("Error", result.toString())
                        }
                    } catch (e: Exception) {
                        closeIroidLoader()
                        loading = false
                        Log.e("Error", e.message.toString())
                    }
                }
            }
        }
    }

    private fun callApiSendMessage(message: String) {
        showIroidLoader()
        val request = SendMessageRequest(
            dialogId = dialogId,
            message = EmojiHandler.encodeJava(message),
            receiverId = receiverId,
            senderId = getUserData().userId,
            vehicleId = vehicleId
        )
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                val call = WebAPIClient.getInstance(it).sendMessage(request)
                withContext(Dispatchers.Default) {
                    try {
                        val response = call.await()
                        val result = response.body()
                        // The loader closes before the flag is checked, on acceptance and refusal
                        // alike.
                        closeIroidLoader()
                        if (response.isSuccessful && result?.flag.equals("true", true)) {
                            activity?.runOnUiThread {
                                // Clears the input and reloads; the offset is the count held, so
                                // only the sent message and any others since then come back.
                                view?.findViewById<EditText>(R.id.edtMessage)?.setText("")
                                callApiGetChat()
                            }
                        } else {
                            Log.e("Error", result.toString())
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
