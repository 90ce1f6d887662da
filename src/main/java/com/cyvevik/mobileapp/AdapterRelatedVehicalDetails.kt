/*
 * Shows related vehicles as RecyclerView rows, each with its first image, brand name and price
 * with its currency symbol. addAll swaps the whole backing list and rebinds every row. Each bound
 * row passes taps on its container to the listener with the row's position and the flag
 * "RelatedCar".
 */
package com.cyvevik.mobileapp

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.RelatedVehicle

import kotlinx.android.synthetic.main.item_related_vehical.view.*

class AdapterRelatedVehicalDetails(var activity: Activity, var getRelatedCarsData: ArrayList<RelatedVehicle>, private val listener: (position: Int, Flag: String) -> Unit) :
    RecyclerView.Adapter<AdapterRelatedVehicalDetails.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterRelatedVehicalDetails.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_related_vehical, parent, false)
        return AdapterRelatedVehicalDetails.MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return getRelatedCarsData.size
    }

    // The parameter shadows the property, so `this.` selects the adapter's own list for both clear
    // and addAll. Contents are replaced, not appended.
    fun addAll(getRelatedCarsData: ArrayList<RelatedVehicle>) {
        this.getRelatedCarsData.clear()
        this.getRelatedCarsData.addAll(getRelatedCarsData)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AdapterRelatedVehicalDetails.MyViewHolder, position: Int) {
        holder.bindItems(listener, getRelatedCarsData[position], position, activity)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            listener: (position: Int, Flag: String) -> Unit,
            relatedVehicle: RelatedVehicle,
            position: Int,
            activity: Activity
        ) {
            // Only index 0 is ever shown; an empty image list loads the placeholder drawable
            // through Glide instead.
            if (relatedVehicle.vehicleImages.isEmpty()) {
                Glide.with(activity).load(R.drawable.ic_item_placeholder)
                    .into(itemView.imgRelatedVehicle)
            } else {
                Glide.with(activity).load(relatedVehicle.vehicleImages[0])
                    .into(itemView.imgRelatedVehicle)
            }
            itemView.tvVehicalDetailName.text = relatedVehicle.brandName
            // The symbol and the number are joined by one space; how the price is formatted is
            // left to IroidAppHelper.getFormatedNumber.
            itemView.tvVehicalDetailPrice.text = "${relatedVehicle.currencySymbol} ${IroidAppHelper.getFormatedNumber(relatedVehicle.price)}"

            itemView.lyRelatedCar.setOnClickListener {
                // The position is fixed when the row is bound, and addAll's notifyDataSetChanged
                // rebinds every row, so it stays correct after the list is replaced.
                listener.invoke(position, "RelatedCar")
            }
        }
    }
}
