/*
 * Draws divider lines between RecyclerView children and reserves space for them. The constructor
 * takes the divider drawable from the theme's listDivider attribute, which setDrawable can
 * replace, and setOrientation picks the mode. In each pass onDraw runs drawVertical (lines under
 * rows), drawHorizontal (lines right of columns) or both. getItemOffsets adds the divider's
 * intrinsic size to each item so the lines land in that gap. mDivider and the scratch rectangle
 * mBounds are shared by all these methods.
 */
package com.cyvevik.mobileapp.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ItemDecorationAlbumColumns : RecyclerView.ItemDecoration {

    /**
     * Stays null when the theme has no listDivider and setDrawable is never called; onDraw then
     * draws nothing and getItemOffsets gives zero offsets.
     */
    private var mDivider: Drawable?=null
    private var mOrientation:Int=0
    /**
     * One Rect reused for every child in a pass, overwritten each time the child's decorated
     * bounds are read.
     */
    private val mBounds:Rect = Rect()
    companion object {
        // VERTICAL draws horizontal lines beneath rows, HORIZONTAL draws vertical lines right of
        // columns, and ALL draws both.
        val HORIZONTAL = 0
        val VERTICAL = 1
        val ALL = 2
        private val TAG = "DividerItem"
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    constructor(context: Context?, orientation:Int) {
        // With a null context there are no attributes, so mDivider stays null and the warning
        // below is logged.
        val attributes = context?.obtainStyledAttributes(ATTRS)
        mDivider = attributes?.getDrawable(0);
        if (mDivider == null) {
            Log.w(
                TAG,
                "@android:attr/listDivider was not set in the theme used for this "
                        + "DividerItemDecoration. Please set that attribute all call setDrawable()"
            );
        }
        attributes?.recycle();
        setOrientation(orientation)
    }

    fun setDividerColor(color: Int) {
        // Needs a divider to exist, otherwise the !! throws; SRC_ATOP tints the drawable's visible
        // pixels with the given colour.
        mDivider!!.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    fun setOrientation(orientation: Int) {
        // Only the values 0, 1 and 2 are accepted.
        if (orientation != HORIZONTAL && orientation != VERTICAL && orientation != ALL) {
            throw IllegalArgumentException(
                "Invalid orientation. It should be either HORIZONTAL or VERTICAL"
            );
        }
        mOrientation = orientation;
    }
    fun setDrawable(drawable: Drawable) {
        mDivider = drawable;
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || mDivider == null) {
            return;
        }
        // In ALL mode both passes draw onto the same canvas, row lines first.
        if (mOrientation == ALL) {
            drawVertical(c, parent)
            drawHorizontal(c, parent)
        }else if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save();
        val left: Int;
        val right: Int;
        // With clipToPadding the lines span only the padded inner width and drawing is clipped to
        // that area; otherwise they span the full width.
        if (parent.clipToPadding) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(
                left, parent.getPaddingTop(), right,
                parent.getHeight() - parent.getPaddingBottom()
            );
        } else {
            left = 0;
            right = parent.getWidth();
        }

        val childCount = parent.getChildCount()
        var i = 0
        // In a grid, leave out the last row so no divider is drawn beneath it
        val totalItems = when (parent.layoutManager is GridLayoutManager) {
            true -> {
                // Example: 10 children and spanCount 3 give 10 % 3 = 1, so the last row holds 1
                // item and totalItems is 9; with 9 children the remainder is 0, so a full row of 3
                // is dropped, leaving 6.
                val lastItemWidth = childCount % (parent.layoutManager as GridLayoutManager).spanCount
                val lastItemSpanCount = if (lastItemWidth == 0) {
                    (parent.layoutManager as GridLayoutManager).spanCount
                } else {
                    lastItemWidth
                }
                childCount-lastItemSpanCount
            }
            false -> {
                childCount
            }
        }
        // One more child is dropped here, so with totalItems 9 the loop covers children 0 to 7.
        val total = totalItems-1
        while (i < total) {
            val child = parent.getChildAt(i) ?: return
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Taking the decorated bottom plus translationY keeps the line with the child while it
            // animates; the line's height is the drawable's intrinsic height, measured upward from
            // that edge.
            val bottom = mBounds.bottom + Math.round(child.translationY);
            val top = bottom - mDivider!!.getIntrinsicHeight();
            mDivider!!.setBounds(left, top, right, bottom);
            mDivider!!.draw(canvas);
            i++
        }
        canvas.restore();
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        canvas.save();
        val top: Int;
        val bottom: Int;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(
                parent.getPaddingLeft(),
                top,
                parent.getWidth() - parent.getPaddingRight(),
                bottom
            );
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        val childCount = parent.getChildCount()
        var i = 0
        // In a grid, only the columns of the first row get a divider
        val totalWidth = when (parent.layoutManager is GridLayoutManager) {
            // With spanCount 3, total becomes 2, so only children 0 and 1 of the first row get a
            // line on their right edge; outside a grid every child but the last gets one.
            true -> {
                (parent.layoutManager as GridLayoutManager).spanCount
            }
            false -> {
                childCount
            }
        }
        val total = totalWidth-1

        while (i < total) {
            val child = parent.getChildAt(i) ?: return
            parent.getLayoutManager()!!.getDecoratedBoundsWithMargins(child, mBounds);
            // The line's right edge matches the child's decorated right edge plus translationX,
            // and its width is the drawable's intrinsic width.
            val right = mBounds.right + Math.round(child.translationX);
            val left = right - mDivider!!.getIntrinsicWidth();
            mDivider!!.setBounds(left, top, right, bottom);
            mDivider!!.draw(canvas);
            i++
        }
        canvas.restore();
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // VERTICAL reserves space below each item; HORIZONTAL and ALL both reserve only a
        // right-side gap of the drawable's intrinsic width.
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDivider!!.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider!!.getIntrinsicWidth(), 0);
        }
    }
}
