package com.zenmenix.utils

object AppConstants {

    //Activity Result Code
    const val REQ_CODE_GALLERY_IMAGE = 100
    const val REQ_CODE_CAMERA_IMAGE = 101

    // Date Format for Time format
    const val DATE_FORMAT_BACKEND = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    //price symbol
    const val DOLLAR = "\$"
}
