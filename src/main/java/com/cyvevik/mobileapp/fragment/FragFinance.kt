/*
 * Shows a selected vehicle's price, name and first image on a finance screen, and fills two
 * spinners with down-payment percentages and loan terms in months. setFinanceData must be called
 * before setupView, because setupView reads the stored vehicle; without one, a toast asks for a
 * vehicle. Spinner choices are only logged or ignored, never used in any calculation.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.adapter.CustomSpinnerAdapter
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.VehicleData
import com.squareup.picasso.Picasso

class FragFinance : FragBase() {
    private var vehicleData : VehicleData? = null
    override fun getResourceLayout(): Int {
        return R.layout.frag_finance
    }

    override fun setupView() {
        // setData runs before the null check, so the labels and spinners are filled even with no
        // vehicle; the name label then reads "null null".
        setData()
        if(vehicleData == null){
            IroidAppHelper.showToast(baseContext, "Please Select Vehicle First ")
            return
        }
        // vehicleImages is asserted non-null here, and only the first image is loaded, with a
        // placeholder shown while it downloads.
        if(vehicleData!=null && vehicleData!!.vehicleImages!!.isNotEmpty()){
            Picasso.get().load(vehicleData!!.vehicleImages!![0])
                .placeholder(R.drawable.ic_item_placeholder)
                .into(requireView().findViewById<ImageView>(R.id.imgFinanceVehicle))
        }
    }

    private fun setData() {
        requireView().findViewById<TextView>(R.id.tvFinancePrice).text = vehicleData?.price
        requireView().findViewById<TextView>(R.id.tvFinanceVName).text = "${vehicleData?.brandName} ${vehicleData?.lineName}"

        val percentage= ArrayList<String>()
        // A step of 10 over 0..100 gives eleven entries, "0 %" through "100 %".
        for (i in 0..100 step 10){
            percentage.add("$i %")
        }
        val customAdapter = CustomSpinnerAdapter(baseContext, percentage)
        requireView().findViewById<Spinner>(R.id.spPercentage).adapter = customAdapter
        requireView().findViewById<Spinner>(R.id.spPercentage).setSelection(0)
        customAdapter.notifyDataSetChanged()
        requireView().findViewById<Spinner>(R.id.spPercentage)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    println("Nothing Selected")
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // position indexes the same list the adapter was built from, so it stays in
                    // range.
                    val selectedString: String = percentage[position]
                    Log.e("selectedString", selectedString)
                }
            }


        // Loan terms are kept as plain strings, and index 0 ("12") is preselected.
        val monthList= arrayListOf("12","24","36","48","60")
        val monthAdapter = CustomSpinnerAdapter(baseContext, monthList)
        requireView().findViewById<Spinner>(R.id.spMonth).adapter = monthAdapter
        requireView().findViewById<Spinner>(R.id.spMonth).setSelection(0)
        monthAdapter.notifyDataSetChanged()
        requireView().findViewById<Spinner>(R.id.spMonth)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    println("Nothing Selected")
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                }
            }

    }

    /**
     * Only stores the vehicle, which takes effect the next time setupView runs.
     */
    fun setFinanceData(vehicleData: VehicleData) {
        this.vehicleData = vehicleData
    }
}
