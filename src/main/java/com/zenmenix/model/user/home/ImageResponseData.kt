/*
 * Wraps a required UploadImage with no default, so it must always be passed.
 */
package com.zenmenix.model.user.home

data class ImageResponseData(
    val `data`: UploadImage
)
