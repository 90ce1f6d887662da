package com.cyvevik.mobileapp.activity

import android.content.DialogInterface
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.helper.GalleryCameraPhotoHandler
import java.io.File

/**
 * Item 0 of a picture dialog takes a photo with the camera, item 1 picks one from the gallery; the
 * picked file is handed to keep, for the screen to upload, and shown in imageView.
 */
class PictureDialogClickListener(
    private val screen: ActBase,
    private val imageView: ImageView,
    private val keep: (File) -> Unit
) : DialogInterface.OnClickListener, GalleryCameraPhotoHandler.PickPhotoCallback {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any item other than 0, not only 1, opens the gallery. This listener receives the result
        // through photoPath.
        GalleryCameraPhotoHandler.Builder()
            .setContext(screen)
            .setPhotoHandler(if (which == 0) GalleryCameraPhotoHandler.PhotoHandler.CAMERA else GalleryCameraPhotoHandler.PhotoHandler.GALLERY)
            .setPhotoCallback(this)
            .build()
    }

    override suspend fun photoPath(path: String, photoHandler: GalleryCameraPhotoHandler.PhotoHandler?) {
        // keep runs before the image is loaded, so the screen holds the file whatever Glide then
        // does with it.
        keep(File(path))
        Glide.with(screen).load(File(path)).into(imageView)
    }
}
