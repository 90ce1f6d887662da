package com.cyvevik.mobileapp.helper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream

/**
 * Opens the camera or the gallery from an activity and hands the picked photo, saved as a file in
 * the cache folder, to the callback. A cancelled pick calls nothing.
 */
class GalleryCameraPhotoHandler private constructor(
    private val activity: FragmentActivity,
    private val photoHandler: PhotoHandler,
    private val photoCallback: PickPhotoCallback
) {

    enum class PhotoHandler { CAMERA, GALLERY }

    interface PickPhotoCallback {
        /**
         * Called from a coroutine on the main dispatcher, so it may touch views and may suspend.
         */
        suspend fun photoPath(path: String, photoHandler: PhotoHandler?)
    }

    class Builder {
        private var activity: FragmentActivity? = null
        /**
         * CAMERA is used when setPhotoHandler is never called.
         */
        private var photoHandler: PhotoHandler = PhotoHandler.CAMERA
        private var photoCallback: PickPhotoCallback? = null

        fun setContext(activity: FragmentActivity) = apply { this.activity = activity }

        fun setPhotoHandler(photoHandler: PhotoHandler) = apply { this.photoHandler = photoHandler }

        fun setPhotoCallback(photoCallback: PickPhotoCallback) = apply { this.photoCallback = photoCallback }

        /**
         * Starts the pick at once; the result comes back through the callback.
         */
        fun build(): GalleryCameraPhotoHandler {
            // setContext and setPhotoCallback are required. Without either, this throws
            // NullPointerException.
            val handler = GalleryCameraPhotoHandler(activity!!, photoHandler, photoCallback!!)
            val fragment = PickFragment()
            fragment.handler = handler
            // commitAllowingStateLoss lets the pick start even after the activity has saved its
            // state, instead of throwing.
            activity!!.supportFragmentManager.beginTransaction().add(fragment, PickFragment.TAG).commitAllowingStateLoss()
            return handler
        }
    }

    /**
     * A fragment with no view that starts the pick and receives its result.
     */
    class PickFragment : Fragment() {
        /**
         * Held only in this field. A fragment recreated by the system has it null and removes
         * itself without starting a pick.
         */
        var handler: GalleryCameraPhotoHandler? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val handler = handler ?: return finish()
            val intent = if (handler.photoHandler == PhotoHandler.CAMERA) {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            } else {
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            }
            startActivityForResult(intent, REQUEST_CODE)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Copied to a local before finish() removes the fragment, so the result can still be
            // delivered.
            val handler = handler
            finish()
            // A cancelled pick, another request code or an empty result ends here with no
            // callback.
            if (handler == null || requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return
            CoroutineScope(Dispatchers.Main).launch {
                // The file is written on the IO dispatcher. A null file skips the callback.
                val file = withContext(Dispatchers.IO) { handler.saveToCache(data) } ?: return@launch
                handler.photoCallback.photoPath(file.absolutePath, handler.photoHandler)
            }
        }

        private fun finish() {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }

        companion object {
            const val TAG = "GalleryCameraPhotoHandler"
            /**
             * This differs from PermissionHandler's request code, so the two kinds of result are
             * not confused.
             */
            const val REQUEST_CODE = 4101
        }
    }

    /**
     * The camera answers with a thumbnail Bitmap in the "data" extra, the gallery with a content
     * Uri; either is written to a new file. Null when the result holds neither.
     */
    private fun saveToCache(data: Intent): File? {
        // Each pick writes a new file named by the current time, and nothing here deletes it.
        val file = File(activity.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        if (photoHandler == PhotoHandler.CAMERA) {
            // The camera returns only a small thumbnail in this extra. It is stored as a JPEG at
            // quality 100.
            val bitmap = data.extras?.get("data") as? Bitmap ?: return null
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } else {
            // openInputStream may return null, which counts as no result.
            val input = data.data?.let { activity.contentResolver.openInputStream(it) } ?: return null
            input.use { stream -> FileOutputStream(file).use { stream.copyTo(it) } }
        }
        return file
    }
}
