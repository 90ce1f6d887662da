/*
 * Handles a choice from a photo-source dialog: index 0 starts the camera and index 1 the gallery,
 * both through GalleryCameraPhotoHandler. The callback it passes reads the fragment and position
 * back through this listener to update that list entry. Any other index does nothing.
 */
package com.cyvevik.mobileapp.fragment

import android.content.DialogInterface

import com.cyvevik.mobileapp.helper.GalleryCameraPhotoHandler

internal class ProfileImageClickListener : DialogInterface.OnClickListener{

    internal val fragment: FragAddVehical
    internal val position:Int

    public constructor(
        fragment: FragAddVehical, position:Int
    ) {
        this.fragment=fragment
        this.position=position
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == 0) {
            // When the fragment has no activity, the tap is ignored and no handler is built.
            if (null != fragment.activity) {
                GalleryCameraPhotoHandler.Builder()
                    .setContext(fragment.activity!!)
                    .setPhotoHandler(GalleryCameraPhotoHandler.PhotoHandler.CAMERA)
                    .setPhotoCallback(CameraPhotoCallback(this))
                    .build()
            }
        }else if (which == 1) {
            if (null != fragment.activity) {
                GalleryCameraPhotoHandler.Builder()
                    .setContext(fragment.activity!!)
                    .setPhotoHandler(GalleryCameraPhotoHandler.PhotoHandler.GALLERY)
                    .setPhotoCallback(GalleryPhotoCallback(this))
                    .build()
            }
        }
    }
}
