package com.zenmenix.utils

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Builds the @PartMap entries of a multipart file upload.
 */
object RetrofitUtils {

    /**
     * Retrofit writes a part map key into `form-data; name="<key>"`, so this key gives the part
     * `name="<field>"; filename="<fileName>"`.
     */
    fun imageToRequestBodyKey(field: String, fileName: String): String = "$field\"; filename=\"$fileName"

    fun imageToRequestBody(file: File): RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
}
