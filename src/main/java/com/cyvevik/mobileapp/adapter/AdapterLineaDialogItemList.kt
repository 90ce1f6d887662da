/*
 * Lists LineaData names in a dialog's RecyclerView and reports which item is tapped. Each bound
 * row writes the name into tvBrandName1 and gets a click listener. That listener logs the name
 * under the tag "brandata" and passes the whole LineaData to the lambda given to the constructor.
 */
package com.cyvevik.mobileapp.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.LineaData

class AdapterLineaDialogItemList(var data: ArrayList<LineaData>, var listener: (lineaData: LineaData) -> Unit) : RecyclerView.Adapter<AdapterLineaDialogItemList.MyViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, itemViewType: Int): MyViewHolder {
        val inflatedView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_dialog_listdata, viewGroup, false)
        return MyViewHolder(inflatedView)
    }

    override fun getItemCount(): Int{
        return data.size
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, pos: Int) {
        viewHolder.bindItems(listener, data.get(pos))
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(listener: (lineaData: LineaData) -> Unit, lineaData: LineaData) {
            itemView.findViewById<TextView>(R.id.tvBrandName1).text = lineaData.name
            // The listener is set again on every bind, so a recycled row always reports the item
            // it currently shows.
            itemView.setOnClickListener {
                Log.d("brandata", lineaData.name)
                listener.invoke(lineaData)
            }
        }
    }
}
