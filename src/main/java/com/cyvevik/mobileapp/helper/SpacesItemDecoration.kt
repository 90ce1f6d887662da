package com.cyvevik.mobileapp.helper

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves space pixels left, right and below every item, and above the first one only, so rows
 * are evenly spaced.
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
        outRect.bottom = space
        // Each later row relies on the bottom space of the row above, so with space 8 every gap
        // and edge is 8 px, not 16.
        outRect.top = if (parent.getChildLayoutPosition(view) == 0) space else 0
    }
}
