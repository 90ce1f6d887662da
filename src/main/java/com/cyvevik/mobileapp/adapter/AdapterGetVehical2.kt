/*
 * Shows a list of vehicles in a RecyclerView, where each row is either a vehicle card or an image
 * banner, chosen by the row's isBanner value. Callers fill the list through addAll, which replaces
 * the contents and redraws every row. The action string decides which controls a card shows. Every
 * tap is passed to the one listener as the row's position plus a fixed tag string. Images load
 * through Glide only when an activity is present, and the favourite star loads through Picasso.
 */
package com.cyvevik.mobileapp.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.VehicleData
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_vehical_detail.view.*

class AdapterGetVehical2 (var action: String, var activity: Activity?, private val listener: (Int, String) -> Unit): RecyclerView.Adapter<AdapterGetVehical2.MyViewHolder>() {

    // Owned by the adapter and changed only by addAll, which copies the caller's items into it;
    // later changes to the caller's list show up only after another addAll.
    private val vehicleDataList: ArrayList<VehicleData> = ArrayList<VehicleData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val v: View = inflater.inflate(R.layout.item_vehical_detail, parent, false)
        return MyViewHolder(v)
    }

    // Clearing before adding means repeated calls replace the rows instead of piling up
    // duplicates; notifyDataSetChanged then rebinds every visible row.
    fun addAll(vehicleDataList: ArrayList<VehicleData>) {
        this.vehicleDataList.clear()
        this.vehicleDataList.addAll(vehicleDataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return vehicleDataList.size
    }

    // The position given here is captured by all click listeners of the row, so it is the row's
    // position at bind time.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindItems(action, listener, vehicleDataList[position], position, activity)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holders are recycled, so each visibility and text is set again on every bind. An
         * isBanner value other than "0" or "1" sets neither layout, and the row keeps the
         * visibility left by its previous binding.
         */
        fun bindItems(action: String, listener: (Int, String) -> Unit, vehicleData: VehicleData, position: Int, activity: Activity?) {
            if (vehicleData.isBanner.equals("0")) {
                //normal vehical
                itemView.lyVehicleDetails.visibility = View.VISIBLE
                itemView.lyBanner.visibility = View.GONE
            } else if (vehicleData.isBanner.equals("1")) {
                //show banner
                itemView.lyVehicleDetails.visibility = View.GONE
                itemView.lyBanner.visibility = View.VISIBLE
                if (activity != null) {
                    // Without an activity no banner request is made, and imgBanner keeps whatever
                    // it last showed.
                    Glide.with(activity)
                            .load(vehicleData.bannerImage)
                            .placeholder(R.drawable.ic_item_placeholder)
                            .into(itemView.imgBanner)
                }
            }
            itemView.linTransparent.visibility = View.VISIBLE


            // userType "3" shows the offer checkbox. Below, action "2" shows the favourite star
            // and hides the remaining-days label, and action "1" shows the edit controls. With any
            // other action only the remaining-days label of these three is shown.
            if (vehicleData.userType.equals("3"))
                itemView.cbAddInOffer.visibility=View.VISIBLE
            else
                itemView.cbAddInOffer.visibility=View.GONE


            //for show favourite button
            if (action.equals("2"))
                itemView.imgFav.visibility = View.VISIBLE
            else
                itemView.imgFav.visibility = View.GONE

            //for show update vehical button
            if (action.equals("1"))
                itemView.lyForEditVehical.visibility = View.VISIBLE
            else
                itemView.lyForEditVehical.visibility = View.GONE


            //for remaining days label
            if (action.equals("2"))
                itemView.tvRemaindays.visibility = View.GONE
            else
                itemView.tvRemaindays.visibility = View.VISIBLE

            val vehicleImage = vehicleData.vehicleImages
            // For example, brand "Ford" and line "Focus" show as "Ford Focus".
            itemView.tvVehicleName.text = vehicleData.brandName + " " + vehicleData.lineName
            itemView.tvVehiclePrize.text = vehicleData.currencySymbol + " " + IroidAppHelper.getFormatedNumber(vehicleData.price)
            // The gear type is cut to at most three characters, so "Automatic" shows as "Aut".
            itemView.tvGearType.text = trimGearType(vehicleData.vehicleSpecification.gearType)
            itemView.tvOrigin.text = vehicleData.vehicleSpecification.origin
            itemView.tvMileRun.text = IroidAppHelper.getFormatedNumber(vehicleData.vehicleSpecification.travelDistance)
            itemView.tvModelYear.text = vehicleData.model
            itemView.tvRemaindays.text = "Quedan "+vehicleData.daysRemains+" Días"
            // Any value other than "0" checks the box, so "1" and "2" both show it checked.
            if (!vehicleData.isOffer.equals("0"))
                itemView.cbAddInOffer.isChecked=true
            else
                itemView.cbAddInOffer.isChecked=false

            // imageIndex is a local captured by the right-arrow listener. It restarts from the
            // saved currenImgPosition on each bind, and its steps are not written back to
            // vehicleData.
            var imageIndex = vehicleData.currenImgPosition
            val imageListSize  = vehicleImage.size
            if (vehicleImage.isEmpty()) {
                itemView.imgLeft.visibility = View.GONE
                itemView.imgRight.visibility = View.GONE
                if (activity != null) {
                    Glide.with(activity)
                            .load(R.drawable.ic_item_placeholder)
                            .into(itemView.imgVehicalImage)
                }
            } else {
                itemView.imgLeft.visibility = View.VISIBLE
                itemView.imgRight.visibility = View.VISIBLE
                if (activity != null) {
                    Glide.with(activity)
                            .load(vehicleData.vehicleImages[0])
                            .into(itemView.imgVehicalImage)
                }
            }

            // The left arrow only reports "left" to the listener. Unlike the right arrow, it
            // changes no image here.
            itemView.imgLeft.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener(position, "left")
                }
            })
            // Each control passes a fixed tag, such as "updatePrice", "vender" or "carcheck", and
            // the listener tells the actions apart by these strings.
            itemView.lyprice.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener(position, "updatePrice")
                }
            })
            itemView.lyvender.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener(position, "vender")
                }
            })
            itemView.lycarcheckDialog.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener(position, "carcheck")
                }
            })

            itemView.lyBanner.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener(position, "BannerDetails")
                }
            })

            itemView.lyDeletevehicle.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener(position, "Deletevehicle")
                }
            })

            itemView.tvRemaindays.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener(position, "callRepublish")
                }
            })

            // Taps on the main image are passed on only for userType "1" or "3". Taps from other
            // user types do nothing.
            itemView.imgVehicalImage.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (vehicleData.userType.equals("1") || vehicleData.userType.equals("3"))
                        listener(position, "openVehicalDetail")
                }
            })
            itemView.imgFav.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener(position, "favorite")
                }
            })
            // Nothing more is loaded when there are no images or the saved position is at or past
            // the list size; the first image or the placeholder above stays.
            if (vehicleImage.isEmpty() || vehicleData.currenImgPosition>=imageListSize) {

            } else {
                // A later Glide load into the same ImageView replaces the earlier image 0 request.
                // For example, currenImgPosition 2 with four images ends up showing image 2.
                setImage(vehicleImage[vehicleData.currenImgPosition], itemView.imgVehicalImage, activity)
            }
            // "1" shows the yellow star and "0" the white one. Any other value leaves the icon
            // from the recycled row.
            if (vehicleData.isFavouriteByMe.equals("1")) {
                Picasso.get().load(R.drawable.ic_star_yellow).into(itemView.imgFav)
            } else if (vehicleData.isFavouriteByMe.equals("0")) {
                Picasso.get().load(R.drawable.ic_star_white).into(itemView.imgFav)
            }
            itemView.cbAddInOffer.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    listener(position,"AddToOffers")
                }
            })

            // cycles through the vehicle images, wrapping back to the first one
            itemView.imgRight.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Logs the index about to be shown, before it is advanced.
                    Log.d("positionRight", imageIndex.toString())

                    // Shows the image at imageIndex, going back to index 0 once the end is reached,
                    // then moves forward. With 3 images the taps show indices 0, 1, 2, 0, 1 and so
                    // on.
                    if (imageIndex<vehicleImage.size) {
                        // If indexing fails, the catch falls back to the first image.
                        try {
                            setImage(vehicleImage[imageIndex], itemView.imgVehicalImage, activity)
                        }catch (e:ArrayIndexOutOfBoundsException){
                            imageIndex=0
                            setImage(vehicleImage[imageIndex], itemView.imgVehicalImage, activity)
                        }
                    } else {
                        // At this point imageIndex equals or exceeds the size, so it starts over at
                        // the first image.
                        imageIndex=0
                        setImage(vehicleImage[imageIndex], itemView.imgVehicalImage, activity)
                    }
                    // Advancing after showing means the first tap shows the saved position itself.
                    // For example, with currenImgPosition 1 and three images, taps show 1, 2, 0,
                    // 1.
                    imageIndex++
                }
            })
        }



        /**
         * Strings of three or fewer characters are returned unchanged.
         */
        private fun trimGearType(gearType: String): String {
            var gearType = gearType
            if (gearType.length > 3) {
                gearType = gearType.substring(0, 3)
            }
            return gearType
        }

        /**
         * Without an activity nothing is loaded, and the view keeps its previous image.
         */
        fun setImage(imageSrc: String, imageView: ImageView, activity: Activity?) {
            if (activity != null) {
                Glide.with(activity)
                        .load(imageSrc)
                        .into(imageView)
            }
        }
    }
}
