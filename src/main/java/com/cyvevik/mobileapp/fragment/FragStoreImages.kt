/*
 * Fragment that holds a caller-supplied list of image strings and inflates the intro images
 * layout.
 */
package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.R

class FragStoreImages : FragBase() {

    var images = ArrayList<String>()


    fun setImage(images: ArrayList<String>) {
        this.images = images
    }

    override fun getResourceLayout(): Int {
        return R.layout.frag_intro_images
    }

    override fun setupView() {
    }
}
