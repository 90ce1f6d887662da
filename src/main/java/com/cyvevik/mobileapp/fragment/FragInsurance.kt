/*
 * Shows one vehicle's first picture, name and price on the insurance screen, using data handed in
 * through setInstanceData before setupView runs. With no vehicle set, setupView only shows a toast
 * and leaves the layout as it is.
 */
package com.cyvevik.mobileapp.fragment

import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.VehicleData

class FragInsurance : FragBase() {

    private var vehicleData: VehicleData? = null

    override fun getResourceLayout(): Int {
        return R.layout.frag_insurance
    }

    override fun setupView() {
        if (vehicleData == null) {
            IroidAppHelper.showToast(
                baseContext,
                "you need to select Vehicle First "
            )
        }
        vehicleData?.let {
            // Loads only the first image, with a placeholder shown until it arrives; with no
            // images, the view keeps its layout image.
            if (it.vehicleImages.isNotEmpty()) {
                baseContext?.let { context ->
                    Glide.with(context)
                        .load(it.vehicleImages.get(0))
                        .placeholder(R.drawable.ic_item_placeholder)
                        .into(requireView().findViewById(R.id.imgFinanceVehicle))
                }
            } else {
                it.vehicleImages.size
            }
            requireView().findViewById<TextView>(R.id.tvCarName).text = it.brandName + " " + it.lineName
            requireView().findViewById<TextView>(R.id.tvCarPrice).text = it.currencySymbol+" "+ it.price
            // The premium line shows the same value as the vehicle price.
            requireView().findViewById<TextView>(R.id.tvPremiumPrice).text = it.currencySymbol+" "+ it.price
            requireView().findViewById<Button>(R.id.btnQuote).setOnClickListener {
            }
        }
    }

    /**
     * Must be called before setupView, or only the toast appears.
     */
    fun setInstanceData(arrVehicleDetailsData: VehicleData) {
        vehicleData = arrVehicleDetailsData
    }
}
