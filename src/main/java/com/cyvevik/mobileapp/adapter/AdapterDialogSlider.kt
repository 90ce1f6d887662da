/*
 * Serves a ViewPager with one zoomable PhotoView page per image URL in imageArray. Glide loads
 * each URL and shows a placeholder drawable while it loads. The pos value is only written to the
 * log.
 */
package com.cyvevik.mobileapp.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.github.chrisbanes.photoview.PhotoView

class AdapterDialogSlider(
    var imageArray: ArrayList<String>,
    var activity: Activity,
    var pos: Int
) : PagerAdapter() {
    /**
     * instantiateItem returns the inflated page itself, so a page matches its key only when the
     * two are the same object.
     */
    override fun isViewFromObject(view: View, `object`: Any) =view == `object`

    override fun getCount() =imageArray.size

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.cell_pager, view, false)!!

        Log.e("pos",pos.toString())

            Glide.with(activity).load(imageArray[position]).placeholder(R.drawable.ic_item_placeholder).into(itemView.findViewById<PhotoView>(R.id.iv_pager))



        // The view added to the container is also returned as the key. destroyItem later casts
        // that key back to a View to remove it.
        view.addView(itemView, 0)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =container.removeView(`object` as View)


}
