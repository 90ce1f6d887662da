/*
 * Shows a conversation as a RecyclerView list, choosing a sent-message or received-message layout
 * for each row. getItemViewType compares each message's senderId with userid. onCreateViewHolder
 * inflates the layout for that code, and onBindViewHolder passes the row to its holder's
 * bindItems. Each holder decodes the message text through EmojiHandler.decodeJava before showing
 * it. The adapter reads arrGetChatData directly and has no method of its own that changes it, so
 * whoever changes the list must notify the adapter.
 */
package com.cyvevik.mobileapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvevik.mobileapp.helper.EmojiHandler
import com.cyvevik.mobileapp.model.GetChatData

import kotlinx.android.synthetic.main.item_chat_entry.view.*
import kotlinx.android.synthetic.main.item_chat_output.view.*

class AdapterChat(
    var arrGetChatData: ArrayList<GetChatData>,
    var userid:String, private val listener: (position: Int, Flag:String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View-type codes returned by getItemViewType; onCreateViewHolder treats any value other than
    // senderViewType as a received message.
    private var senderViewType:Int = 0;
    private var receiverViewType:Int = 1;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The code comes from getItemViewType, so only rows whose senderId equals userid get the
        // output layout.
        return if (viewType == senderViewType) {
            val view = inflater.inflate(R.layout.item_chat_output, parent, false)
            SendViewHolder(view)
        } else  {
            val view = inflater.inflate(R.layout.item_chat_entry, parent, false)
            ReceiveViewHolder(view)
        }
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = arrGetChatData[position]

        // Only the two holder classes created above can reach here; any other holder would be left
        // unbound.
        when (holder) {
            is SendViewHolder -> holder.bindItems(data)
            is ReceiveViewHolder -> holder.bindItems(data)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The match is on exact strings: with userid "12", senderId "12" shows as sent, but "012"
        // or "12 " shows as received.
        return if (arrGetChatData[position].senderId == userid) senderViewType else receiverViewType
    }

    override fun getItemCount() = arrGetChatData.size

    open class SendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(data: GetChatData) {
            val tvSend: TextView = itemView.tvSendMsg
            tvSend.text = EmojiHandler.decodeJava(data.message)
        }
    }

    open class ReceiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(data: GetChatData) {
            val tvReceive: TextView = itemView.tvReceiveMsg
            tvReceive.text = EmojiHandler.decodeJava(data.message)
        }
    }
}
