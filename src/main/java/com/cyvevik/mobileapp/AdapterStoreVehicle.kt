/*
 * Shows a scrolling list of store vehicles in which each row is either a promotional banner or a
 * vehicle card, chosen by the item's isBanner flag. The adapter reads rows from the list passed to
 * its constructor, and MyViewHolder.bindItems fills one inflated item_vehical_detail view per row.
 * Taps go back through the listener lambda as the row position plus a tag string, "BannerDetails"
 * or "clickImgVehicle". Before the vehicle-image tag is sent, the tapped item is saved as JSON in
 * Prefs under VEHICLE_DETAILS.
 */
package com.cyvevik.mobileapp

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.GetStoreVehiclesData
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.android.synthetic.main.item_vehical_detail.view.*

class AdapterStoreVehicle(var activity: Activity, var arrgetStoreVehicledata: ArrayList<GetStoreVehiclesData>, private val listener: (Int, String) -> Unit) :

    RecyclerView.Adapter<AdapterStoreVehicle.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_vehical_detail, parent, false)
        return MyViewHolder(v)
    }

    // Appends to the same list object the caller passed to the constructor, so the caller's list
    // grows too, then redraws every row because no changed range is tracked.
    fun addAll(dataList: ArrayList<GetStoreVehiclesData>) {
        arrgetStoreVehicledata.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return arrgetStoreVehicledata.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindItems(arrgetStoreVehicledata[position], position, listener, activity)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Row views are reused, so an isBanner value other than "0" or "1" leaves both layouts'
         * visibility as the previously bound item set it.
         */
        @SuppressLint("SetTextI18n", "CheckResult", "ResourceType")
        fun bindItems(data: GetStoreVehiclesData, position: Int, listener: (Int, String) -> Unit, activity: Activity) = with(itemView) {
             try {
                 linTransparent.visibility = View.VISIBLE
                 if(data.isBanner.equals("0")) {
                     lyVehicleDetails.visibility = View.VISIBLE
                     lyBanner.visibility = View.GONE

                 }else if(data.isBanner.equals("1")) {
                     lyVehicleDetails.visibility = View.GONE
                     lyBanner.visibility = View.VISIBLE
                     Glide.with(activity).load(data.bannerImage).placeholder(R.drawable.ic_item_placeholder).into(imgBanner)
                 }

                 // The listener gets the position captured at bind time; the banner layout is only
                 // shown when isBanner is "1".
                 lyBanner.setOnClickListener {
                     listener(position, "BannerDetails")
                 }

                 // //////////  gear type //////////
                 if (data.vehicleSpecification.gearType.equals("Automatica")) {
                     if (itemView.iv_gear != null) itemView.iv_gear.setImageResource(R.drawable.automatic_clear)
                 } else {
                     if (itemView.iv_gear != null)
                         itemView.iv_gear.setImageResource(R.drawable.ic_car_gear_mechanica_white)
                 }


                 // ///////////// origin type  ///////////////
                 val vehicleType = data.vehicleType
                 // A "Car" with origin "Rodado" gets the rolled icon and other cars get the plain
                 // car icon; for any other vehicle type, origin "Agencia" gets the bike_used icon
                 // and anything else gets the rolled icon.
                 if (vehicleType.equals("Car")) {
                     if (data.vehicleSpecification.origin.equals("Rodado")) {
                         itemView.iv_origin.setImageResource(R.drawable.car_rolled_clear)
                     } else {
                         itemView.iv_origin.setImageResource(R.drawable.ic_car_clear)
                     }
                 } else {
                     if (data.vehicleSpecification.origin.equals("Agencia")) {
                         itemView.iv_origin.setImageResource(R.drawable.bike_used_image_clear)
                     } else {
                         itemView.iv_origin.setImageResource(R.drawable.car_rolled_clear)
                     }
                 }
                 itemView.tvVehicleName.setText("" + data.brandName + " " + data.lineName)
                 itemView.tvVehiclePrize.setText("" + data.currencySymbol + " " + IroidAppHelper.getFormatedNumber(data.price))

                 itemView.tvOrigin.setText(data.vehicleSpecification.origin)
                 itemView.tvMileRun.setText("" + IroidAppHelper.getFormatedNumber(data.vehicleSpecification.travelDistance) + " " + data.vehicleSpecification.unit)
                 itemView.tvModelYear.setText(data.model)
                 itemView.tvGearType.setText(data.vehicleSpecification.gearType)
                 itemView.imgVehicalImage.setOnClickListener {
                     // Saved before the listener runs so the handler can read the whole item from
                     // Prefs; each tap overwrites the previous entry.
                     Prefs.putString("VEHICLE_DETAILS", (Gson().toJson(data)))
                     listener(position, "clickImgVehicle")
                 }

                 // Only the first image is loaded, into a 500 by 500 target; with no images the
                 // placeholder is loaded so a reused view does not keep the previous vehicle's
                 // photo.
                 if (data.vehicleImages.isNotEmpty())
                 {
                     Glide.with(activity)
                             .load(data.vehicleImages[0])
                             .apply(RequestOptions().override(500, 500))
                             .into(itemView.imgVehicalImage)
                 } else {
                     Glide.with(activity)
                             .load(R.drawable.ic_item_placeholder)
                             .into(itemView.imgVehicalImage)
                 }

                 // Badges show only for the exact string "1"; any other value hides them.
                 if (data.safeCheck.equals("1")) itemView.imgSafeCheck.visibility = View.VISIBLE else itemView.imgSafeCheck.visibility = View.GONE
                 if (data.carCheck.equals("1")) itemView.imgCarCheck.visibility = View.VISIBLE else itemView.imgCarCheck.visibility = View.GONE
             } catch (e: IndexOutOfBoundsException) {

             }
        }
    }
}
