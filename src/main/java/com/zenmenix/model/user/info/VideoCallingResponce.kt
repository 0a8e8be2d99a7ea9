/*
 * Gson model wrapping a VideoCallingResponceData object under the data key.
 */
package com.zenmenix.model.user.info

import com.google.gson.annotations.SerializedName

class VideoCallingResponce(
    @SerializedName("data")
    var data: VideoCallingResponceData
)
