/*
 * Mutable holder for the original and thumb strings, both null until set.
 */
package com.zenmenix.model.user.home

class UploadImage {
    var original : String? = null

    var thumb : String? = null

}
