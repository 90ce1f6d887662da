/*
 * Lists CurrencyData entries in a dialog, with each row showing the currency code and symbol.
 * Tapping a row hands the whole CurrencyData object to the listener, not its position.
 */
package com.cyvevik.mobileapp.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.CurrencyData
import kotlinx.android.synthetic.main.item_dialog_listdata.view.*

class AdapterCurrencyDialogItemList(
    var data: ArrayList<CurrencyData>,
    var listener: (CurrencyData) -> Unit
) : RecyclerView.Adapter<AdapterCurrencyDialogItemList.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dialog_listdata, parent, false)
        return MyViewHolder(inflatedView)
    }

    override fun getItemCount()= data.size

    override fun onBindViewHolder(viewHolder: MyViewHolder, pos: Int) = viewHolder.bindItems(listener, data[pos])

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(listener: (CurrencyData) -> Unit, currencyData: CurrencyData) {
          // Joins the code and the symbol with a spaced dash; a code "USD" with symbol "$" shows
          // as "USD -  $".
          itemView.tvBrandName1.text = currencyData.currencyCode +" -  "+currencyData.currencySymbol


            // The whole row view is the click target. The currency name is logged before the
            // listener runs.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Log.d("currenctData",currencyData.name)
                    listener(currencyData)
                }

            })


        }
    }


}
