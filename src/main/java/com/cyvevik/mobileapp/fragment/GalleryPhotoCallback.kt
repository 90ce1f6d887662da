/*
 * Takes the path of a gallery photo and compresses it into the fragment's imagePath, then
 * refreshes the photo adapter.
 */
package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.helper.GalleryCameraPhotoHandler

import id.zelory.compressor.Compressor

import java.io.File

internal class GalleryPhotoCallback(private val owner: ProfileImageClickListener) : GalleryCameraPhotoHandler.PickPhotoCallback {
    override suspend fun photoPath(path: String, photoHandler: GalleryCameraPhotoHandler.PhotoHandler?) {
        val compressImage: File = Compressor.compress(owner.fragment.activity!!, File(path))
        owner.fragment.imagePath = compressImage.absolutePath
        // Unlike the camera callback, the list entry gets the original path, not the compressed
        // one.
        owner.fragment.arrImagesList[owner.position].imagePath = path
        owner.fragment.adapterPhotoList?.notifyDataSetChanged()

    }
}
