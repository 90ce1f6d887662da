package com.cyvevik.mobileapp.helper

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/**
 * The pager of the vehicle photo preview (layout custum_image_preview): swipes between photos.
 */
class photoviewpager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
