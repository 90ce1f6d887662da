/*
 * Shows car-wash service entries in a RecyclerView, one row per GetServicesData, with each row
 * filled in by MyViewHolder.bindItems. Each row shows a title, an address or branch hint, a phone
 * number and an image. Taps on the image, the address area or the phone area go back to the caller
 * through the listener as the bound position plus an action string. The caller tells these apart
 * by the strings "workShopDescription", "openMapAddress" and "OpenCall".
 */
package com.cyvevik.mobileapp.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.GetServicesData
import kotlinx.android.synthetic.main.item_car_work_shop_list.view.*

class AdapterCarWash(
    private var activity: Activity,
    private var arrCarWash: ArrayList<GetServicesData>,
    private val listener: (Int, String) -> Unit
) : RecyclerView.Adapter<AdapterCarWash.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_car_work_shop_list, parent, false)
        return MyViewHolder(inflatedView)
    }

    // Appends a page to the list passed to the constructor, which the caller shares; a full
    // data-set refresh follows because no per-item changes are computed.
    fun addAll(dataList: ArrayList<GetServicesData>) {
        arrCarWash.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount() =arrCarWash.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindItems(activity, listener, arrCarWash[position], position)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Takes the activity so it can read string resources and give Glide a lifecycle. The
         * position is captured at bind time, and every click listener below reports that same
         * value.
         */
        fun bindItems(activity: Activity, listener: (Int, String) -> Unit, data: GetServicesData, position: Int) = with(itemView) {

            if (data.location.size != 0){

                // With exactly one location, the row shows that location's address. With two or
                // more, it shows "+" followed by the multipleBranchs string; for example, three
                // locations give "+" plus that text.
                if (data.location.size ==1){
                    itemView.tvAddress?.text=data.location[0].address
                }else{
                    itemView.tvAddress?.text = "+"+activity.resources.getString(R.string.multipleBranchs)

                }
            }

            itemView.tvCarWashName.text = data.title
            // getOrNull(0) gives null when there are no locations, so the phone text is cleared
            // rather than throwing an index error.
            itemView.tvPhone.text = data.location.getOrNull(0)?.phone

            if (data.images.isNotEmpty()){


                // An image is requested only when images is non-empty; Glide center-crops the
                // result into imgCarWash.
                Glide.with(activity).load(data.images).centerCrop().into(itemView.imgCarWash)
            }


                itemView.imgCarWash?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener(position, "workShopDescription")
                    }
                })

            itemView.linearAddress?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener(position, "openMapAddress")
                }
            })

            itemView.linearPhone?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener(position, "OpenCall")
                }
            })

        }
    }


}
