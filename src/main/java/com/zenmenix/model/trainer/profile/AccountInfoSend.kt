/*
 * Carries an account update keyed by _id: bank details, experience, two Double prices and an
 * optional image list.
 */
package com.zenmenix.model.trainer.profile

import java.util.ArrayList

class AccountInfoSend {
    var _id: String? = null

    var bankName: String? = null

    var accountNumber: String? = null

    var ifscCode: String? = null

    var accountHolderName: String? = null

    var experience: String? = null

    var price: Double? = null

    var price2: Double? = null

    var images: ArrayList<String>? = null
}
