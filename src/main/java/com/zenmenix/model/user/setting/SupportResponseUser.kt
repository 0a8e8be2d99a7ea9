/*
 * Gson model whose data defaults to an empty SupportResponseDataUser instance.
 */
package com.zenmenix.model.user.setting

import com.google.gson.annotations.SerializedName

data class SupportResponseUser(
    @SerializedName("data")
    var data: SupportResponseDataUser= SupportResponseDataUser()
)
