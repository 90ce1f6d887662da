/*
 * A spinner adapter that shows each string of listItemsTxt in the custome_spinner layout, both in
 * the closed spinner and in its dropdown. Both views reuse convertView and keep an ItemRowHolder
 * in its tag, so the label lookup runs only once for each inflated row.
 */
package com.cyvevik.mobileapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyvevik.mobileapp.R

class CustomSpinnerAdapter(
    val context: Context?,
    var listItemsTxt: ArrayList<String>
) : BaseAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return listItemsTxt.size
    }

    /**
     * Every position gives null here and 0 from getItemId, so callers must read the selected text
     * from listItemsTxt by position.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, cv: View?, parent: ViewGroup?): View {

        var convertView = cv
        val holder: ItemRowHolder
        // A new row is inflated only when there is no view to recycle; otherwise its stored holder
        // is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custome_spinner, parent, false)
            holder = ItemRowHolder(convertView)
            convertView?.tag = holder
        } else {
            holder = convertView.tag as ItemRowHolder
        }
        holder.label.text = listItemsTxt[position]
        return convertView!!
    }

    override fun getDropDownView(position: Int, cv: View?, parent: ViewGroup?): View {
        var convertView = cv
        val holder: ItemRowHolder
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custome_spinner, parent, false)
            holder = ItemRowHolder(convertView)
            convertView?.tag = holder
        } else {
            holder = convertView.tag as ItemRowHolder
        }
        holder.label.text = listItemsTxt[position]
        return convertView!!
    }

    private class ItemRowHolder(row: View?) {
        /**
         * The cast throws if the row is null or has no spinner_country TextView.
         */
        val label: TextView = row?.findViewById(R.id.spinner_country) as TextView
    }

}
