/*
 * Carries a support message with sender email, time stamp and the sender's account as an
 * FbORGoogleData record.
 */
package com.zenmenix.model.admin

import com.zenmenix.model.user.login.FbORGoogleData

class SupportResponseData {
    var userId: FbORGoogleData? = null

    var email: String? = null

    var message: String? = null

    var timeStamp: String? = null
}
