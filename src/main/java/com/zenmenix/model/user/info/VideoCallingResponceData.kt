/*
 * Gson model of three nullable integers, n, nModified and ok, read from the response.
 */
package com.zenmenix.model.user.info

import com.google.gson.annotations.SerializedName

class VideoCallingResponceData {
    @SerializedName("n")
    var n: Int? = null

    @SerializedName("nModified")
    var nModified: Int? = null

    @SerializedName("ok")
    var ok: Int? = null
}
