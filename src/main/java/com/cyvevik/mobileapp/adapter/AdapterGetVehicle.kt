/*
 * Binds a list of VehicleData into RecyclerView rows, where each row shows either a banner image
 * or a vehicle summary card. onCreateViewHolder inflates cell_getvehicle_main, and
 * onBindViewHolder passes the item, its position and the activity to MyViewHolder.bindItems, which
 * sets visibility, icons, text and Glide images. Taps return to the caller through the listener
 * lambda with the position and a string tag: "BannerDetails" for the banner, "openVehicleDetail"
 * for the vehicle image. A vehicle-image tap also stores the item as JSON in Prefs under
 * "VEHICLE_DETAILS".
 */
package com.cyvevik.mobileapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.VehicleData
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

/**
 * The listener receives the row position and an action tag, and the tag is the only thing that
 * tells a banner tap from a vehicle-image tap.
 */
class AdapterGetVehicle(
        var activity: FragmentActivity?,
        var vehicleDataList: List<VehicleData>,
        private val listener: (Int, String) -> Unit
) : RecyclerView.Adapter<AdapterGetVehicle.MyViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, itemViewType: Int): MyViewHolder {
        val inflatedView = LayoutInflater.from(viewGroup.context).inflate(R.layout.cell_getvehicle_main, viewGroup, false)
        return MyViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return vehicleDataList.size
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        // When activity is null, bindItems is skipped and a recycled holder keeps the views from
        // the item it showed before.
        activity?.let { viewHolder.bindItems(listener, vehicleDataList[position], position, it) }
    }

     class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The position is captured by the click lambdas at bind time, so those lambdas report the
         * index the row had when it was last bound.
         */
        fun bindItems(listener: (position: Int, type: String) -> Unit, vehicleData: VehicleData, position: Int, activity: FragmentActivity) {
            // isBanner is compared as a string. A value other than "0" or "1" leaves both layouts
            // as the recycled view had them. Every field below is bound whatever the value, so
            // vehicleSpecification must be non-null even on banner rows, or the !! throws a
            // NullPointerException.
            if (vehicleData.isBanner == "0") {
                itemView.findViewById<RelativeLayout>(R.id.lyVehicleDetails).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.lyBanner).visibility = View.GONE
            } else if (vehicleData.isBanner == "1") {
                itemView.findViewById<RelativeLayout>(R.id.lyVehicleDetails).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.lyBanner).visibility = View.VISIBLE
                Glide.with(activity)
                        .load(vehicleData.bannerImage)
                        .placeholder(R.drawable.ic_item_placeholder)
                        .into(itemView.findViewById(R.id.imgBanner))
            }
            // This listener is set on every row, but a GONE view receives no taps, so only rows
            // with isBanner "1" report "BannerDetails".
            itemView.findViewById<RelativeLayout>(R.id.lyBanner).setOnClickListener { listener.invoke(position, "BannerDetails") }
            itemView.findViewById<LinearLayout>(R.id.linTransparent).visibility = View.VISIBLE
            // This is an exact, case-sensitive match, so any other gearType gets the mechanical
            // icon. The ?. lets a layout without iv_gear skip the icon.
            if (vehicleData.vehicleSpecification!!.gearType == "Automatica")
                itemView.findViewById<ImageView>(R.id.iv_gear)?.setImageResource(R.drawable.automatic_clear)
            else
                itemView.findViewById<ImageView>(R.id.iv_gear)?.setImageResource(R.drawable.ic_car_gear_mechanica_white)

            // takeIf yields vehicleType only when it equals "Car", so this test is the same as
            // vehicleType == "Car". Every other type, including "Motorcycle", takes the else
            // branch, where "Agencia" selects the used-bike icon and any other origin selects the
            // rolled icon.
            if (vehicleData.vehicleType.takeIf { it == "Car" } != null) {
                if (vehicleData.vehicleSpecification!!.origin == "Rodado")
                    itemView.findViewById<ImageView>(R.id.iv_origin)?.setImageResource(R.drawable.car_rolled_clear)
                else
                    itemView.findViewById<ImageView>(R.id.iv_origin)?.setImageResource(R.drawable.ic_car_clear)
            } else {
                if (vehicleData.vehicleSpecification!!.origin == "Agencia")
                    itemView.findViewById<ImageView>(R.id.iv_origin)?.setImageResource(R.drawable.bike_used_image_clear)
                else
                    itemView.findViewById<ImageView>(R.id.iv_origin)?.setImageResource(R.drawable.car_rolled_clear)
            }

            itemView.findViewById<TextView>(R.id.tvVehicleName).text = vehicleData.brandName + " " + vehicleData.lineName
            itemView.findViewById<TextView>(R.id.tvVehiclePrize).text = vehicleData.currencySymbol + " " + IroidAppHelper.getFormatedNumber(vehicleData.price)
            itemView.findViewById<TextView>(R.id.tvOrigin).text = vehicleData.vehicleSpecification!!.origin
            itemView.findViewById<TextView>(R.id.tvMileRun).text = IroidAppHelper.getFormatedNumber(vehicleData.vehicleSpecification!!.travelDistance) + " " + vehicleData.vehicleSpecification!!.unit
            itemView.findViewById<TextView>(R.id.tvModelYear).text = vehicleData.model
            // For example, "Automatica" is shown as "Aut".
            itemView.findViewById<TextView>(R.id.tvGearType).text = trimGearType(vehicleData.vehicleSpecification!!.gearType)

                // Only the first image is ever displayed, because both non-empty branches load
                // vehicleImages[0] with the same placeholder. An empty list loads the placeholder
                // drawable itself.
                if (vehicleData.vehicleImages.isEmpty()) {
                    Glide.with(activity)
                            .load(R.drawable.ic_item_placeholder)
                            .into(itemView.findViewById(R.id.imgVehicalImage))
                } else if (vehicleData.vehicleImages.size == 1) {
                    Glide.with(activity)
                            .load(vehicleData.vehicleImages[0])
                            .placeholder(R.drawable.ic_item_placeholder)
                            .into(itemView.findViewById(R.id.imgVehicalImage))
                } else {
                    Glide.with(activity)
                            .load(vehicleData.vehicleImages[0])
                            .placeholder(R.drawable.ic_item_placeholder)
                            .into(itemView.findViewById(R.id.imgVehicalImage))
                }
            // Only the exact string "1" shows a check badge, and any other value hides it.
            if (vehicleData.safeCheck == "1") {
                itemView.findViewById<ImageView>(R.id.imgSafeCheck).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.imgSafeCheck).visibility = View.GONE
            }
            if (vehicleData.carCheck == "1") {
                itemView.findViewById<ImageView>(R.id.imgCarCheck).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.imgCarCheck).visibility = View.GONE
            }


            // A new Car or Motorcycle shows the state badge and hides the safe layout. Other rows
            // make the badge INVISIBLE, not GONE, so it keeps its space, and show the safe layout.
            if (vehicleData.vehicleType.takeIf { it == "Car" } != null && vehicleData.vehicleState == "New") {
                itemView.findViewById<ImageView>(R.id.imgVehicleState).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.lytSafe).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.imgVehicleState).setImageResource(R.drawable.ic_car_new_clear)

            } else if (vehicleData.vehicleType.takeIf { it == "Motorcycle" } != null && vehicleData.vehicleState == "New") {

                itemView.findViewById<ImageView>(R.id.imgVehicleState).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.lytSafe).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.imgVehicleState).setImageResource(R.drawable.ic_bike_new_clear)

            } else {
                itemView.findViewById<ImageView>(R.id.imgVehicleState).visibility = View.INVISIBLE
                itemView.findViewById<LinearLayout>(R.id.lytSafe).visibility = View.VISIBLE

            }

            // A new animation is loaded on each bind and attached to the state badge, even on rows
            // where that badge is INVISIBLE.
            val animation = AnimationUtils.loadAnimation(itemView.context, R.anim.slide_in_top)
            itemView.findViewById<ImageView>(R.id.imgVehicleState).animation = animation

            // The listener runs before the Prefs write, so code that reads VEHICLE_DETAILS inside
            // the listener call gets the JSON stored by the previous tap.
            itemView.findViewById<ImageView>(R.id.imgVehicalImage).setOnClickListener {
                listener.invoke(position, "openVehicleDetail")
                Prefs.putString("VEHICLE_DETAILS", Gson().toJson(vehicleData))
            }
        }

        // Shortens the gear type to its first three characters for display.
        private fun trimGearType(gearType: String): String {
            var type = gearType
            // substring(0, 3) keeps indices 0 to 2. A string of three or fewer characters is
            // returned as it is.
            if (gearType.length > 3) {
                type = gearType.substring(0, 3)
            }
            return type

        }
    }
}
