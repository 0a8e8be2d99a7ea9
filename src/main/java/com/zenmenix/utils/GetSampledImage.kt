package com.zenmenix.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File
import java.io.FileOutputStream

/**
 * Scales an image down so that its longer side is at most maxSize pixels, writes it as a JPEG into outDir and gives the
 * new file (null if the image could not be read or written) to the listener. Runs on the calling thread.
 */
class GetSampledImage {

    private var listener: OnImageSampledListener? = null

    fun setListener(listener: OnImageSampledListener) {
        this.listener = listener
    }

    fun sampleImage(srcPath: String, outDir: String, maxSize: Int) {
        listener?.onImageSampled(sample(srcPath, outDir, maxSize))
    }

    private fun sample(srcPath: String, outDir: String, maxSize: Int): File? {
        return try {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            BitmapFactory.decodeFile(srcPath, bounds)
            // decode at the largest power-of-two reduction that keeps the longer side at least maxSize
            var sampleSize = 1
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize) sampleSize *= 2
            val options = BitmapFactory.Options()
            options.inSampleSize = sampleSize
            val decoded = BitmapFactory.decodeFile(srcPath, options) ?: return null
            val longest = Math.max(decoded.width, decoded.height)
            val bitmap = if (longest > maxSize)
                Bitmap.createScaledBitmap(
                    decoded, Math.max(1, decoded.width * maxSize / longest), Math.max(1, decoded.height * maxSize / longest), true
                )
            else
                decoded
            val file = File(outDir, "sampled_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    interface OnImageSampledListener {
        fun onImageSampled(imageFile: File?)
    }
}
