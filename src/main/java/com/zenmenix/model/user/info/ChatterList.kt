/*
 * Gson model holding the chat list entries found under data.
 */
package com.zenmenix.model.user.info

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class ChatterList(
    @SerializedName("data")
    val data : ArrayList<ChatterListArray> = ArrayList()
)
