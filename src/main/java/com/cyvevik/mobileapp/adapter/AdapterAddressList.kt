/*
 * Lists store addresses in a RecyclerView, one item_storeaddress row per StoresData in data. Each
 * row shows the address, the phone and a store name. Taps on the address or phone block reach the
 * shared listener with the bound position and an action string.
 */
package com.cyvevik.mobileapp.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.StoresData

class AdapterAddressList(
    var activity: Activity,
    var data: ArrayList<StoresData>,
    val listener: (Int, String) -> Unit,
) : RecyclerView.Adapter<AdapterAddressList.MyViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MyViewHolder = MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_storeaddress, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int,
    ) {
        // The index handed to the holder is what the listener later receives, identifying the
        // row's entry in data.
        holder.bindItems(position, activity, listener, data[position])
    }

    class MyViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            position: Int,
            activity: Activity,
            listener: (Int, String) -> Unit,
            storedata: StoresData,
        ) {
            itemView.findViewById<TextView>(R.id.tvSalesAddres)?.text = storedata.address
            itemView.findViewById<TextView>(R.id.tvPhoneNo)?.text = storedata.phone
            // Name takes priority over title. If both are empty, the store-name view is not
            // written at all.
            if (storedata.name.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tvStoreName)?.text = storedata.name
            } else if (storedata.name.isEmpty() && storedata.title.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tvStoreName)?.text = storedata.title
            }

            // Both handlers log the store address under the storedata tag before calling the
            // listener. The address block sends "storedata" and the phone block sends "openCall".
            itemView.findViewById<LinearLayout>(R.id.linearAddress).setOnClickListener {
                Log.d("storedata", storedata.address)
                listener(position, "storedata")
            }
            itemView.findViewById<LinearLayout>(R.id.linearPhone).setOnClickListener {
                Log.d("storedata", storedata.address)
                listener(position, "openCall")
            }
        }
    }
}
