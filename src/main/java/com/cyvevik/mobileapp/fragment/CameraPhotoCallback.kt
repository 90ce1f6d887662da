/*
 * Takes the path of a camera photo, compresses the file, and sets the compressed path as the
 * fragment's imagePath and on the list entry at the owner's position. It then refreshes the photo
 * adapter.
 */
package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.helper.GalleryCameraPhotoHandler

import id.zelory.compressor.Compressor

import java.io.File

internal class CameraPhotoCallback(private val owner: ProfileImageClickListener) : GalleryCameraPhotoHandler.PickPhotoCallback {
    override suspend fun photoPath(path: String, photoHandler: GalleryCameraPhotoHandler.PhotoHandler?) {
        // The !! throws if the fragment has no activity.
        val compressImage: File = Compressor.compress(owner.fragment.activity!!, File(path))
        owner.fragment.imagePath = compressImage.absolutePath
        owner.fragment.arrImagesList[owner.position].imagePath = owner.fragment.imagePath
        owner.fragment.adapterPhotoList?.notifyDataSetChanged()
    }
}
