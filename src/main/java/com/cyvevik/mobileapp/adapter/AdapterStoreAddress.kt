/*
 * Lists store branches, labelling each row by its 1-based position and showing its address and
 * phone. Taps on the address or call areas report the row position with a DealerAddress or
 * OpenCallDealer tag, leaving navigation or dialing to the host.
 */
package com.cyvevik.mobileapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.StoresData

class AdapterStoreAddress(private var arrStoreAddress: ArrayList<StoresData>,
                          private val listener : ((Int, String) -> Unit)) :
    RecyclerView.Adapter<AdapterStoreAddress.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_store_address_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    holder.bindItems(arrStoreAddress[position], position, listener)
    }

    /**
     * Replaces the contents of the list instance passed to the constructor rather than swapping
     * the reference, so a caller holding that list sees the new data too, then redraws every row.
     */
    fun addAll(dataList: ArrayList<StoresData>) {
        arrStoreAddress.clear()
        arrStoreAddress.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount() = arrStoreAddress.size

    class MyViewHolder(itemView: View) :  RecyclerView.ViewHolder(itemView){
        fun bindItems(data: StoresData,
                      position: Int,listener: ((Int, String) -> Unit)){
            // The label comes from the position, not from the data, e.g. index 0 shows Sucursal 1.
            itemView.findViewById<TextView>(R.id.tvStoreName).text = "Sucursal " + (position + 1)
            itemView.findViewById<TextView>(R.id.tvStoreAddress).text = data.address
            itemView.findViewById<TextView>(R.id.tvStorePhone).text = data.phone

            itemView.findViewById<LinearLayout>(R.id.lyAddress).setOnClickListener {
                listener.invoke(position, "DealerAddress")
            }
            itemView.findViewById<LinearLayout>(R.id.lyCallDealer).setOnClickListener {
                listener.invoke(position, "OpenCallDealer")
            }
        }
    }
}
