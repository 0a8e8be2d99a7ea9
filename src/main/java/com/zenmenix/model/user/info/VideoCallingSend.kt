/*
 * Request body pairing a vendorId with a videoCalling flag; both are null by default.
 */
package com.zenmenix.model.user.info

import com.google.gson.annotations.SerializedName

class VideoCallingSend {
    @SerializedName("vendorId")
    var vendorId: String? = null

    @SerializedName("videoCalling")
    var videoCalling: Boolean? = null
}
