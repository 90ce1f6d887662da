/*
 * Shows accessory entries in a RecyclerView, one inflated item_accesories row per element of
 * arrAccessories. The adapter gives each holder the activity, its item and its position. The
 * holder fills in the title, phone, address and image. It also wires three tap areas to the shared
 * listener, which receives the row position and an action string naming the area that was tapped.
 */
package com.cyvevik.mobileapp.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.GetAccesoriosData

class AdapterAccessory(
    var activity: Activity,
    var arrAccessories: ArrayList<GetAccesoriosData>,
    private val listener: (Int, String) -> Unit,
) : RecyclerView.Adapter<AdapterAccessory.MyViewHolder>() {
    /**
     * Appends to the very list passed into the constructor, since Kotlin keeps the reference
     * rather than a copy, then redraws every row because no changed range is reported.
     */
    fun addAll(dataList: ArrayList<GetAccesoriosData>) {
        arrAccessories.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MyViewHolder = MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_accesories, parent, false))

    override fun getItemCount(): Int = arrAccessories.size

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int,
    ) {
        // The position passed here is the one later sent to the listener, so it indexes
        // arrAccessories as it stood when the row was bound.
        holder.bindItems(activity, arrAccessories[position], position, listener)
    }

    class MyViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            activity: Activity,
            data: GetAccesoriosData,
            position: Int,
            listener: (Int, String) -> Unit,
        ) {
            // Phone always comes from the first location. With two or more locations the address
            // line shows "+" followed by the multipleBranchs string instead of an address.
            if (data.location.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tvPhoneNo)?.text = data.location[0].phone
                if (data.location.size == 1) {
                    itemView.findViewById<TextView>(R.id.tvAddress)?.text = data.location[0].address
                } else {
                    itemView.findViewById<TextView>(R.id.tvAddress)?.text =
                        "+" + activity.resources.getString(R.string.multipleBranchs)
                }
            }
            itemView.findViewById<TextView>(R.id.tvVehicleName)?.text = data.title
            // The image is loaded only when images is non-empty, and the placeholder shows until
            // Glide finishes.
            if (data.images.isNotEmpty()) {
                Glide
                    .with(activity)
                    .load(data.images)
                    .placeholder(R.drawable.ic_item_placeholder)
                    .into(itemView.findViewById<ImageView>(R.id.iv_accesories))
            }

            // Each tap sends openDetail, openmap or openDial, so a single listener can tell the
            // image, address and call areas apart.
            itemView.findViewById<ImageView>(R.id.iv_accesories).setOnClickListener {
                listener(position, "openDetail")
            }
            itemView.findViewById<LinearLayout>(R.id.linearAddress).setOnClickListener {
                listener(position, "openmap")
            }
            itemView.findViewById<LinearLayout>(R.id.linearOpenCall).setOnClickListener {
                listener(position, "openDial")
            }
        }
    }
}
