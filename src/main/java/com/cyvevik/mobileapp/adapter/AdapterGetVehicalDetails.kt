/*
 * Shows a list of vehicle detail items, each with an image loaded by Glide and a text label. Taps
 * on the image are passed to the caller's listener with a string chosen by the item's id. The
 * adapter works on the ArrayList given to its constructor, and addAll refills that same list and
 * redraws every row.
 */
package com.cyvevik.mobileapp.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.VehicleDetailsList

class AdapterGetVehicalDetails(
    var activity: Activity,
    var vehicleDetailsList: ArrayList<VehicleDetailsList>,
    private val listener: (position: Int, value: String) -> Unit
) : RecyclerView.Adapter<AdapterGetVehicalDetails.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_vehical_details, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return vehicleDetailsList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindItems(vehicleDetailsList, position, listener, activity)
    }

    //=================== View Holder =================
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Reads the item at the bound position. The click lambda captures that position, and
         * binding the row again replaces the lambda with one for the new position.
         */
        fun bindItems(vehicleDetailsList: ArrayList<VehicleDetailsList>, position: Int, listener: (position: Int, value: String) -> Unit, activity: Activity) {

            val imgDetailsVehicle: ImageView = itemView.findViewById(R.id.imgDetailsVehicle2)
            val tvVehicleDetailName: TextView = itemView.findViewById(R.id.tvVehicleDetailName2)
            Glide.with(activity).load(vehicleDetailsList[position].image).into(imgDetailsVehicle)
            tvVehicleDetailName.text = vehicleDetailsList[position].text

            imgDetailsVehicle.setOnClickListener {
                // Only ids "27" and "26" reach the listener. For example, id "27" at position 3
                // calls listener(3, "car check"), and any other id ignores the tap.
                if (vehicleDetailsList[position].id == "27"){
                    listener.invoke(position,"car check")
                }else if (vehicleDetailsList[position].id == "26"){
                    listener.invoke(position,"safeCheck")
                }
            }
        }
    }

    /**
     * Clears and refills the list passed to the constructor, so the caller's list changes too.
     * notifyDataSetChanged then rebinds all rows.
     */
    fun addAll(vehicleDataList: ArrayList<VehicleDetailsList>) {
        vehicleDetailsList.clear()
        vehicleDetailsList.addAll(vehicleDataList)
        notifyDataSetChanged()
    }

}
