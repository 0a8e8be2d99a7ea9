/*
 * Carries a support message: the sender's email and the message text.
 */
package com.zenmenix.model.user.setting

import com.google.gson.annotations.SerializedName

class supporData {
    @SerializedName("email")
    var email: String? = null

    @SerializedName("message")
    var message: String? = null
}
