/*
 * Lists brands for a dialog, one item_dialog_listdata row per Branddata, showing its name. Unlike
 * the position-based adapters, a tap logs the brand name and then hands the whole Branddata object
 * to the listener.
 */
package com.cyvevik.mobileapp.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.Branddata

class AdapterBrandDialogItemList(
    var data: ArrayList<Branddata>,
    var listener: (Branddata) -> Unit,
) : RecyclerView.Adapter<AdapterBrandDialogItemList.MyViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MyViewHolder = MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_listdata, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(
        viewHolder: MyViewHolder,
        pos: Int,
    ) {
        viewHolder.bindItems(listener, data[pos])
    }

    class MyViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            listener: (Branddata) -> Unit,
            brandata: Branddata,
        ) {
            // Uses a plain findViewById with no safe call, so the layout must contain tvBrandName1
            // or binding throws.
            itemView.findViewById<TextView>(R.id.tvBrandName1).text = brandata.name

            // The whole row is the tap target rather than a single child view.
            itemView.setOnClickListener {
                Log.d("brandata", brandata.name)
                listener(brandata)
            }
        }
    }
}
