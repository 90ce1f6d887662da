/*
 * Lists push-notification history entries, each showing its creation date reformatted in Spanish
 * and its message. Both the row and, when present, the delete icon report the position and an
 * action string through the listener. addAll appends further items to the shared list and redraws
 * every row.
 */
package com.cyvevik.mobileapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.GetPushHistoryData
import kotlinx.android.synthetic.main.item_push_history_data.view.*
import java.text.SimpleDateFormat
import java.util.Locale

class AdapterGetPushData(
    private val arrPushData: ArrayList<GetPushHistoryData>,
    private val listener: (index: Int, type: String ) -> Unit
) : RecyclerView.Adapter<AdapterGetPushData.MyViewHolder>() {

    /**
     * Appends a page to the list given at construction, which the caller shares, and redraws the
     * whole view.
     */
    fun addAll(arrPushData: ArrayList<GetPushHistoryData>) {
        this.arrPushData.addAll(arrPushData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val verticalInflater = LayoutInflater.from(parent.context)
        val verticalView = verticalInflater.inflate(R.layout.item_push_history_data, parent, false)
        return MyViewHolder(verticalView)
    }

    override fun getItemCount(): Int = arrPushData.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindItems(listener, arrPushData[position], position)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            listener: (index: Int, type: String) -> Unit,
            getpushData: GetPushHistoryData,
            position: Int
        ) {

            // The Spanish locale makes "MMMM" print the month's full Spanish name.
            val locale = Locale("es", "ES")

            // createdAt must match this pattern exactly, or parse throws and the bind fails.
            val date =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).parse(getpushData.createdAt)
            // Only the day and month are shown, so the year and time of day are dropped.
            val dateString =
                SimpleDateFormat("dd MMMM", locale).format(date)
            itemView.tvPushDate.text = dateString

            itemView.tvPushMessage.text = getpushData.message

            // The delete handler is attached only when the inflated layout actually contains the
            // delete icon.
            if(itemView?.imgDeletePush != null){
                itemView.imgDeletePush.setOnClickListener{
                    listener(position, "deletePush")
                }
            }
            // Taps on the rest of the row send "openVehicle". The delete icon keeps its own
            // listener.
            itemView.setOnClickListener {
                listener(position, "openVehicle")
            }
        }
    }
}
