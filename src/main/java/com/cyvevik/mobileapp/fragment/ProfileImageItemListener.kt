package com.cyvevik.mobileapp.fragment

import android.content.DialogInterface
import android.widget.ImageView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.GalleryCameraPhotoHandler
import com.squareup.picasso.Picasso
import id.zelory.compressor.Compressor
import java.io.File

/**
 * Dialog listener for the profile photo: item 0 opens the camera, item 1 the gallery. The picked
 * photo, compressed, is shown and becomes the file that the profile update sends.
 */
internal class ProfileImageItemListener(private val fragment: FragUpdateProfile) : DialogInterface.OnClickListener,
    GalleryCameraPhotoHandler.PickPhotoCallback {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A detached fragment has no activity, so the tap is ignored.
        val activity = fragment.activity ?: return
        val handler = when (which) {
            0 -> GalleryCameraPhotoHandler.PhotoHandler.CAMERA
            1 -> GalleryCameraPhotoHandler.PhotoHandler.GALLERY
            else -> return
        }
        GalleryCameraPhotoHandler.Builder().setContext(activity).setPhotoHandler(handler).setPhotoCallback(this).build()
    }

    override suspend fun photoPath(path: String, photoHandler: GalleryCameraPhotoHandler.PhotoHandler?) {
        val activity = fragment.activity ?: return
        val compressImage: File = Compressor.compress(activity, File(path))
        fragment.imageFile = compressImage
        fragment.imagePath = compressImage.absolutePath
        fragment.view?.findViewById<ImageView>(R.id.imgGallryCamera1)?.let { Picasso.get().load(compressImage).into(it) }
    }
}
