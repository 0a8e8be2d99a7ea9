/*
 * Request body carrying only the userType string, which is null until set.
 */
package com.zenmenix.model.user.setting

import com.google.gson.annotations.SerializedName

class SwitchAccountSend {
    @SerializedName("userType")
    var userType: String? = null
}
