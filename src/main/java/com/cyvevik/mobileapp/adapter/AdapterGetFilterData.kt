/*
 * Shows a user's saved filters as rows with a title and a vehicle icon. Each row reports clicks to
 * the listener as a position plus an action string: "UserFilterData", "DeletFilter" or
 * "EditFilter". addAll replaces the whole list and refreshes every row.
 */
package com.cyvevik.mobileapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.GetUserFilterData
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_filter_datalist.view.*

class AdapterGetFilterData(private val arrUserFilterData: ArrayList<GetUserFilterData>, private val listener:(Int,String) -> Unit): RecyclerView.Adapter<AdapterGetFilterData.MyViewHolder>() {

    // Clears the held list before copying in the new items, so this replaces the contents rather
    // than appending a page.
    fun addAll(arrUserFilterData: ArrayList<GetUserFilterData>){
        this.arrUserFilterData.clear()
        this.arrUserFilterData.addAll(arrUserFilterData)
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_datalist, parent, false)
        return MyViewHolder(inflatedView)
    }

    override fun getItemCount() =arrUserFilterData.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) =  holder.bindItems(listener,arrUserFilterData[position],position)

    class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindItems(listener: (Int, String) -> Unit, getUserFilterData: GetUserFilterData, position: Int) {


            itemView.tvVehicleName.text= getUserFilterData.title
            // Only vehicleType "1" gets the car icon; any other value, null included, gets the
            // bike icon.
            if (getUserFilterData.vehicleType =="1"){

                Picasso.get().load(R.drawable.ic_car).into(itemView.imgV1)
            }else{
                Picasso.get().load(R.drawable.ic_bike_used_mid).into(itemView.imgV1)

            }


            // Three separate click targets report actions. Taps handled by lyUserFilterData or
            // imgDeletFilter go to their own listeners. "EditFilter" comes from taps on parts of
            // the row outside those child views.
            itemView.lyUserFilterData.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener(position, "UserFilterData")
                }
            })

            itemView.imgDeletFilter.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener(position, "DeletFilter")
                }
            })

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener(position, "EditFilter")
                }
            })


        }



    }
}
