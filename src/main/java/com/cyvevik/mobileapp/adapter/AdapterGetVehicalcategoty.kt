/*
 * Shows a list of vehicle categories, each with a name and an image. A category whose isSelected
 * flag is true shows its highlight image instead. Tapping the image calls the caller's listener
 * with "SelectedVehicle" and then saves the category's id, highlight image and name to Prefs. The
 * adapter never changes isSelected itself. To move the highlight, the caller must update the flags
 * and refresh the list, for example through addAll.
 */
package com.cyvevik.mobileapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.VehiclecategoryData
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso

class AdapterGetVehicalcategoty(
    var activity: Context,
    var vehicleDataList: ArrayList<VehiclecategoryData>,
    private val listener: (position: Int, value: String) -> Unit
) : RecyclerView.Adapter<AdapterGetVehicalcategoty.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_vehical_category, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return vehicleDataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindItems(listener, vehicleDataList, position)
    }

    //=================== View Holder =================
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bindItems(listener: (position: Int, value: String) -> Unit, vehicleCategoryData: ArrayList<VehiclecategoryData>, position: Int) {

            val imgVehical: ImageView = itemView.findViewById(R.id.imgVehical)
            val tvVehicleName: TextView = itemView.findViewById(R.id.tvVehicleName1)
            // This first load is always followed by one of the two loads below into the same
            // ImageView. The later request replaces it, so the image shown depends on isSelected.
            Picasso.get().load(vehicleCategoryData[position].image).into(imgVehical)
            tvVehicleName.text = vehicleCategoryData[position].vehicleName

            if (vehicleCategoryData[position].isSelected)
            {
                Picasso.get().load(vehicleCategoryData[position].highlightImage).into(imgVehical)
            }else {
                Picasso.get().load(vehicleCategoryData[position].image).into(imgVehical)
            }

            // The listener runs before the Prefs writes. Code in the listener that reads these
            // keys straight away sees the previously tapped category. Each tap overwrites all
            // three keys.
            imgVehical.setOnClickListener {
                listener.invoke(position,"SelectedVehicle")
                Prefs.putString("VEHICLE_CATEGORY_ID", vehicleCategoryData[position].vehicleCategoryId)
                Prefs.putString("GET_VEHICLE_CATEGORY_IMAGE", vehicleCategoryData[position].highlightImage)
                Prefs.putString("GET_VEHICLE_CATEGORY_NAME", vehicleCategoryData[position].vehicleName)
            }
        }
    }

    /**
     * The parameter shadows the field, so this. is needed to clear and refill the adapter's own
     * list rather than the incoming one.
     */
    fun addAll(vehicleDataList: ArrayList<VehiclecategoryData>) {
        this.vehicleDataList.clear()
        this.vehicleDataList.addAll(vehicleDataList)
        notifyDataSetChanged()
    }

}
