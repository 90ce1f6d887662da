/*
 * Pager adapter for the intro slides: each position inflates the layout id at that index, and the
 * inflated view itself is the page key that isViewFromObject compares and destroyItem removes.
 */
package com.cyvevik.mobileapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * The intro slides: one page per layout id, inflated as it is.
 */
class AdapterSlider(
    var context: Context,
    var layouts: Array<Int>
) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun getCount() = layouts.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated with attachToRoot false and then added by hand, so it is added
        // exactly once.
        val itemView = LayoutInflater.from(context).inflate(layouts[position], container, false)
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)
}
