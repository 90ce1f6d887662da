/*
 * Binds each VehicleData in arrOffers to an item_vehical_detail row showing gear and origin icons,
 * mileage, model year, vehicle name, price and the first image. On each bind the adapter hands its
 * listener, the list element, its position and the activity to the holder's bindItems. Tapping a
 * row calls the listener with the position and "openVehicleDetail", then stores the whole vehicle
 * as JSON in preferences under "VEHICLE_DETAILS".
 */
package com.cyvevik.mobileapp.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.VehicleData
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.android.synthetic.main.item_vehical_detail.view.*

class AdapterGetOffers(
    var activity: Activity,
    var arrOffers: ArrayList<VehicleData>,
    var listener: (index: Int, des: String) -> Unit
) :
    RecyclerView.Adapter<AdapterGetOffers.MyViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val verticalInflater = LayoutInflater.from(parent.context)
        val verticalView = verticalInflater.inflate(R.layout.item_vehical_detail, parent, false)
        return MyViewHolder(verticalView)
    }

    override fun getItemCount(): Int = arrOffers.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The activity is passed down so Glide can tie the image load to it.
        holder.bindItems(listener, arrOffers[position], position, activity)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            listener: (index: Int, type: String) -> Unit,
            data: VehicleData,
            position: Int,
            activity: Activity
        ) {
            // This is set on every bind because holders are reused across rows.
            itemView.linTransparent.visibility= View.VISIBLE

            // This is an exact string match, so any other value, including a different spelling,
            // gets the mechanical-gear icon.
            if (data.vehicleSpecification.gearType == "Automatica") {
                itemView.iv_gear?.setImageResource(R.drawable.automatic_clear)
            } else {
                itemView.iv_gear?.setImageResource(R.drawable.ic_car_gear_mechanica_white)
            }

            // Cars choose between the rolled and new icons by "Rodado". Any other vehicle type
            // uses the bike icon only for "Agencia" and otherwise the rolled icon.
            if (data.vehicleType == "Car") {
                if (data.vehicleSpecification.origin == "Rodado") {
                    itemView.iv_origin.setImageResource(R.drawable.car_rolled_clear)
                } else {
                    itemView.iv_origin.setImageResource(R.drawable.ic_car_clear)
                }
            } else {
                if (data.vehicleSpecification.origin == "Agencia") {
                    itemView.iv_origin.setImageResource(R.drawable.bike_used_image_clear)
                } else {
                    itemView.iv_origin.setImageResource(R.drawable.car_rolled_clear)
                }
            }

            itemView.tvOrigin.text =
                data.vehicleSpecification.origin
            // The mileage is the helper-formatted distance, a space, then the unit taken from the
            // specification.
            itemView.tvMileRun.text = "${
                IroidAppHelper.getFormatedNumber(data.vehicleSpecification.travelDistance)
            } ${data.vehicleSpecification.unit}"
            itemView.tvModelYear.text = data.model
            itemView.tvGearType.text = data.vehicleSpecification.gearType
            itemView.tvVehicleName.text = data.brandName + " " + data.lineName
            itemView.tvVehiclePrize.text =
                data.currencySymbol + " " + IroidAppHelper.getFormatedNumber(data.price)

            // Only the first entry of vehicleImages is loaded into the row.
            Glide.with(activity)
                .load(data.vehicleImages[0])
                .into(itemView.imgVehicalImage)

            // The listener only gets the position and an action name. The full vehicle reaches the
            // detail screen through the preference written right after.
            itemView.setOnClickListener {
                listener(position, "openVehicleDetail")
                // The detail screen reads the selected vehicle from preferences
                Prefs.putString("VEHICLE_DETAILS", Gson().toJson(data))
            }
        }
    }
}
