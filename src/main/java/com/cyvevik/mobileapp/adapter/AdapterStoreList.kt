/*
 * A RecyclerView adapter that fills each item_sales_rooms row from one StoreListData entry and
 * reports taps through the listener as a position plus an action string. Rows read from
 * arrStoreData, which addAll replaces in place before redrawing every row. Each bind sets the
 * name, phone, address, vehicle count and image, then attaches three click handlers.
 */
package com.cyvevik.mobileapp.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.StoreListData
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_sales_rooms.view.*

class AdapterStoreList(
    var activity: Activity,
    private var arrStoreData: ArrayList<StoreListData>,
    private val listener: (position: Int, type: String) -> Unit
) : RecyclerView.Adapter<AdapterStoreList.MyViewHolder>() {

    // attachToRoot is false because the RecyclerView adds the row to the parent itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sales_rooms, parent, false)
        return MyViewHolder(view)
    }

    // Clears and refills the list passed to the constructor, so that caller's list is changed too;
    // notifyDataSetChanged then rebinds all visible rows.
    fun addAll(dataList: ArrayList<StoreListData>) {
        arrStoreData.clear()
        arrStoreData.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = arrStoreData.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position passed here is the one the click handlers capture and later report.
        holder.bindItems(activity, arrStoreData[position], position, listener)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindItems(
            activity: Activity,
            data: StoreListData,
            position: Int,
            listener: (position: Int, type: String) -> Unit
        ) {
            // Only IndexOutOfBoundsException is caught; the rest of that row's binding is skipped,
            // but the click handlers below are still set.
            try {

                itemView.tvSalesVehicleName?.text = data.name

                // With no stores, the phone and address views keep whatever a recycled row showed
                // before.
                if (data.stores.size != 0) {
                    itemView.tvSalesPhoneNo.text = data.stores[0].phone
                    // The count is compared as a string: only exactly "1" shows the count and the
                    // first store's address; any other value, such as "3" or "", shows "+" and the
                    // multiple-branches text.
                    if (data.storeAddressCount == "1") {
                        itemView.tvAddressCount?.visibility = View.VISIBLE
                        itemView.tvAddressCount?.text = data.storeAddressCount
                        itemView.tvSalesAddres?.text = data.stores[0].address
                    } else {
                        // The count view is hidden here and shown again in the "1" branch, so a
                        // recycled row shows it when it has one address.
                        itemView.tvAddressCount?.visibility = View.GONE
                        itemView.tvSalesAddres?.text =
                            "+" + activity.resources.getString(R.string.multipleBranchs)
                    }
                }

                itemView.tvVehicleCount.text = data.totalVehicles

                // Glide shows the placeholder while the first image loads.
                if (data.images.isNotEmpty()) {
                    Glide.with(activity)
                        .load(data.images[0])
                        .placeholder(R.drawable.ic_item_placeholder)
                        .into(itemView.imgSalesVehicleImage)
                } else {
                    // With no images the placeholder is loaded directly, replacing any image left
                    // from a recycled row.
                    Picasso.get().load(R.drawable.ic_item_placeholder)
                        .into(itemView.imgSalesVehicleImage)
                }

            } catch (e: IndexOutOfBoundsException) {
                Log.e("Er->AdapterStoreList", e.message.toString())
            }

            // The action keys are "StoreAddressMap", "openPhone" and "clickImgVehicle", each sent
            // with the position captured at bind time.
            itemView.tvSalesAddres.setOnClickListener {
                listener(position, "StoreAddressMap")
            }

            itemView.linearOpenCall.setOnClickListener {
                listener(position, "openPhone")
            }

            itemView.imgSalesVehicleImage.setOnClickListener {
                listener(position, "clickImgVehicle")
            }
        }
    }


}
