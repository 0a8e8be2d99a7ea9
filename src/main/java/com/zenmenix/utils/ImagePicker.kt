package com.zenmenix.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.app.AlertDialog

import java.io.File
import java.io.FileOutputStream

/**
 * Lets the user pick an image from the gallery or take one with the camera, and hands it to the listener as a file in
 * the cache directory. The Activity forwards its onActivityResult here.
 */
class ImagePicker(private val activity: Activity) {

    private var listener: ImagePickerListener? = null

    var imageFile: File? = null

    fun setImagePickerListener(listener: ImagePickerListener) {
        this.listener = listener
    }

    fun showImagePicker() {
        AlertDialog.Builder(activity)
            .setItems(arrayOf("Gallery", "Camera")) { _, which ->
                if (which == 0) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "image/*"
                    start(intent, AppConstants.REQ_CODE_GALLERY_IMAGE)
                } else {
                    start(Intent(MediaStore.ACTION_IMAGE_CAPTURE), AppConstants.REQ_CODE_CAMERA_IMAGE)
                }
            }
            .show()
    }

    private fun start(intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            // no app answers the intent, or the camera is not permitted
            e.printStackTrace()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            AppConstants.REQ_CODE_GALLERY_IMAGE -> imageFile = data?.data?.let { copyToCache(it) }
            // the camera answers with the picture's Uri, or (without EXTRA_OUTPUT) with a Bitmap in the extra "data"
            AppConstants.REQ_CODE_CAMERA_IMAGE -> imageFile = data?.data?.let { copyToCache(it) }
                ?: (data?.extras?.get("data") as? Bitmap)?.let { saveToCache(it) }
            else -> return
        }
        listener?.onImageSelectedFromPicker(imageFile)
    }

    private fun newCacheFile() = File(activity.cacheDir, "image_${System.currentTimeMillis()}.jpg")

    private fun copyToCache(uri: Uri): File? {
        return try {
            val file = newCacheFile()
            activity.contentResolver.openInputStream(uri)!!.use { input ->
                FileOutputStream(file).use { input.copyTo(it) }
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun saveToCache(bitmap: Bitmap): File? {
        return try {
            val file = newCacheFile()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    interface ImagePickerListener {
        fun onImageSelectedFromPicker(imageFile: File?)
    }
}
