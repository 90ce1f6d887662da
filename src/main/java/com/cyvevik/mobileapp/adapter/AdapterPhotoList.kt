/*
 * Shows vehicle photos in a RecyclerView and turns taps into string-tagged callbacks to the host.
 * Rows 0 to 4 are fixed slots that fall back to their own drawable when no file path is set. Later
 * rows are extra photos, and the last of them acts as an add button. Clearing and removal happen
 * inside the adapter on the shared arryList after the host callback, and each change ends with
 * notifyDataSetChanged.
 */
package com.cyvevik.mobileapp.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.VehicleImage
import java.io.File

/**
 * Rows are bound from arryList; imagesListArrayDynamic only counts toward the photo limits.
 */
class AdapterPhotoList(val arryList : ArrayList<VehicleImage>,val imagesListArrayDynamic: ArrayList<String>,
                       private var listener: ((Int, String) -> Unit)) :
    RecyclerView.Adapter<AdapterPhotoList.MyViewHolder>() {
    /**
     * Inner so the binding code can read imagesListArrayDynamic and call the adapter's
     * notifyDataSetChanged.
     */
    inner class MyViewHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {

        fun bindItems(listener: (Int, String) -> Unit, arryList: ArrayList<VehicleImage>,
                      vehicleImage: VehicleImage, position: Int) {
            // Combined photo count, fixed at bind time and captured by the click handlers below;
            // e.g. 8 rows plus 2 dynamic entries gives 10.
            val size = arryList.size + imagesListArrayDynamic.size
            // Fixed slots prefer the file at imagePath, with the camera drawable as the Glide
            // placeholder, and otherwise show the slot's own drawable.
            if (position in 0..4) {
                if (vehicleImage.imagePath != "") {
                    Glide.with(itemView)
                        .load(File(vehicleImage.imagePath))
                        .placeholder(R.drawable.ic_camera)
                        .into(itemView.findViewById<ImageView>(R.id.imgSetImage))
                    Log.e("vehicleImagePath1", vehicleImage.imagePath)
                } else {
                    itemView.findViewById<ImageView>(R.id.imgSetImage)
                        .setImageResource(vehicleImage.image)
                }

            }
            if(position < 0 || 4 < position)
            {
                // The last row becomes the plus button with the card hidden only when its index is
                // above 4; with five or fewer rows the last row stays a fixed slot and no plus
                // button shows.
                if (position == arryList.size - 1) {
                    itemView.findViewById<CardView>(R.id.lyImg).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.imgPlusPic).visibility = View.VISIBLE
                } else {
                        itemView.findViewById<CardView>(R.id.lyImg).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.imgPlusPic).visibility = View.GONE
                        if (vehicleImage.imagePath != "") {
                            Glide.with(itemView)
                                .load(File(vehicleImage.imagePath))
                                .placeholder(R.drawable.ic_camera)
                                .into(itemView.findViewById<ImageView>(R.id.imgSetImage))
                            Log.e("vehicleImagePath2", vehicleImage.imagePath)
                        }
                }
            }else
            {
                // Visibility is set again for fixed slots because a recycled view may last have
                // been bound to the plus row.
                itemView.findViewById<ImageView>(R.id.imgSetImage).setImageResource(vehicleImage.image)
                itemView.findViewById<CardView>(R.id.lyImg).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.imgPlusPic).visibility = View.GONE
                if (vehicleImage.imagePath != "") {
                    Glide.with(itemView)
                        .load(File(vehicleImage.imagePath))
                        .placeholder(R.drawable.ic_camera)
                        .into(itemView.findViewById<ImageView>(R.id.imgSetImage))
                }
            }
            itemView.findViewById<ImageView>(R.id.imgSetImage).setOnClickListener {
                listener.invoke(position, "openGallery")
            }
            itemView.findViewById<ImageView>(R.id.imgPlusPic).setOnClickListener {
                // Adding is allowed up to a combined count of 15, using the size captured when
                // this row was bound.
                if(size <= 15) {
                    listener.invoke(position, "AddImage")
                }else {
                    IroidAppHelper.showToast(itemView.context,"No Add More Then 15 Pic")
                }
            }
            itemView.findViewById<ImageView>(R.id.imgClosePic).setOnClickListener {
                // Deleting needs at least 7 combined photos (size - 1 > 5); e.g. size 7 passes,
                // while size 6 falls to the clear-only branch below.
                if (size - 1 > 5) {
                    listener.invoke(position, "DeletePic")
                    // A fixed slot holding a photo only has its path cleared and its drawable
                    // restored, so the slot stays; a fixed slot without a photo is removed.
                    if(position in 0..4) {
                        if (vehicleImage.imagePath != "") {
                            Log.e("vehicleImage", vehicleImage.image.toString())
                            vehicleImage.imagePath = ""
                            itemView.findViewById<ImageView>(R.id.imgSetImage)
                            .setImageResource(vehicleImage.image)
                        } else {
                            arryList.removeAt(position)
                        }
                        Log.e("not remove", "")
                    }else
                    {

                        // Extra rows are removed outright after the host has received DeletePic
                        // for the same position.
                        arryList.removeAt(position)
                    }
                }else if(size <= 6) {
                    if (vehicleImage.imagePath != "") {
                        vehicleImage.imagePath = ""
                        Log.e("image", vehicleImage.image.toString())
                        itemView.findViewById<ImageView>(R.id.imgSetImage)
                            .setImageResource(vehicleImage.image)
                    }
                }
                // Rebinds every row so that positions shift after a removal and each handler
                // captures the new size.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vehical_images, null)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arryList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, pos: Int) {
        holder.bindItems(listener,arryList,arryList[pos],pos)
    }
}
