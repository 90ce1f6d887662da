/*
 * Lists chat conversations, one row per GetChatListData. Each row shows a name, vehicle name,
 * relative date, decoded last message and vehicle image. addAll replaces the whole backing list
 * and rebinds every row. onBindViewHolder gives each row the activity and click listener, and
 * tapping the row's button reports its position with the flag "OpenChat". Timestamps are parsed as
 * UTC text and labelled relative to the current day in the device time zone.
 */
package com.cyvevik.mobileapp

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.helper.EmojiHandler
import com.cyvevik.mobileapp.model.GetChatListData
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_chat_list.view.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AdapterChatList(
    var activity: Activity,
    var arrChatListData: ArrayList<GetChatListData>,
    private val listener: (position: Int, Flag:String) -> Unit
) : RecyclerView.Adapter<AdapterChatList.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterChatList.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list, parent, false)
        return AdapterChatList.MyViewHolder(view)
    }

    /**
     * Replaces the contents rather than appending: old rows are dropped, and notifyDataSetChanged
     * rebinds every row. This also renews the positions captured by the click listeners.
     */
    fun addAll(dataList: ArrayList<GetChatListData>) {
        this.arrChatListData.clear()
        arrChatListData.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return arrChatListData.size
    }

    override fun onBindViewHolder(holder: AdapterChatList.MyViewHolder, position: Int) {
        holder.bindItems(activity,arrChatListData[position], position, listener)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(activity: Activity, data: GetChatListData, position: Int, listener: (position: Int, Flag:String) -> Unit) {
            val tvName = itemView.tvName
            // Each view lookup is null-checked, so a layout without that view simply skips the
            // field.
            if (tvName != null) {
                tvName.text = data.name
            }
            val tvVehicleName = itemView.tvVehicleNAme
            if (tvVehicleName != null) {
                tvVehicleName.text = data.vehicleName
            }
            // With an empty createdAt the date view is not touched at all, so getFormattedDate
            // never receives an empty string.
            if (data.createdAt.isNotEmpty()) {
                val tvDate = itemView.tvDate
                if (tvDate != null) {
                    tvDate.text = getFormattedDate(data.createdAt)
                }
            }
            val tvMessage = itemView.tvLastMessageName
            if (tvMessage != null) {
                tvMessage.text = EmojiHandler.decodeJava(data.message)
            }

            // A non-empty vehicleImage is loaded remotely with Glide; an empty one shows the
            // placeholder drawable through Picasso.
            if (data.vehicleImage != "") {
                Glide.with(activity).load(data.vehicleImage).into(itemView.imgvehicleImage)
            } else {
                Picasso.get().load(R.drawable.ic_item_placeholder).into(itemView.imgvehicleImage)
            }

            itemView.btnChatList.setOnClickListener {
                // The lambda captures the position passed at bind time, not a value looked up when
                // the tap happens.
                listener.invoke(position, "OpenChat")
            }
        }

        /**
         * Expects exactly the pattern "yyyy-MM-dd HH:mm:ss", read as UTC; text in another shape
         * makes SimpleDateFormat.parse throw ParseException, which is not caught here.
         */
        private fun getFormattedDate(postDate: String): String? {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val value: Date = formatter.parse(postDate)
            val time: Long = value.time
            val smsTime = Calendar.getInstance()
            // The Calendar uses the default zone, so its YEAR and DAY_OF_YEAR are local: a UTC
            // 23:30 stamp in a zone two hours ahead counts as 01:30 on the next local day.
            smsTime.timeInMillis = time
            val now = Calendar.getInstance()
            now.timeZone = TimeZone.getDefault()
            val yesterday = Calendar.getInstance()
            // Only YEAR and DAY_OF_YEAR of this moment-minus-one-day are compared below, so on the
            // first day of a year it correctly falls back into the previous year.
            yesterday.add(Calendar.DATE, -1)

            val dateTimeFormatString = "hh:mm aa"
            val monthName = "yyyy/dd/MM"
            val yearName = "MMMM dd yyyy"
            val YESTERDAY = "ayer "
            // today: time only; yesterday: prefixed time; same year: date; older: long date
            return if (now[Calendar.YEAR] == smsTime[Calendar.YEAR] && now[Calendar.DAY_OF_YEAR] == smsTime[Calendar.DAY_OF_YEAR]) {
                // "hh:mm aa" gives 12-hour time with a marker, so 14:05 local shows as 02:05 PM.
                DateFormat.format(dateTimeFormatString, smsTime).toString()
            } else if (yesterday[Calendar.YEAR] == smsTime[Calendar.YEAR] && yesterday[Calendar.DAY_OF_YEAR] == smsTime[Calendar.DAY_OF_YEAR]) {
                YESTERDAY + DateFormat.format(dateTimeFormatString, smsTime)
            } else if (now[Calendar.YEAR] === smsTime[Calendar.YEAR]) {
                DateFormat.format(monthName, smsTime).toString()
            } else {
                return DateFormat.format(yearName, smsTime).toString()
            }
        }
    }
}
