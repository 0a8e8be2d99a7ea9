/*
 * Carries a trainer's bank details, experience, two prices, a time and images; unlike
 * TrainerOnlineOfflineData, both prices here are strings.
 */
package com.zenmenix.model.trainer

import java.util.ArrayList

class BecomeTrainerData {
    var accountHolderName: String? = null

    var accountNumber: String? = null

    var bankName: String? = null

    var experience: String? = null

    var ifscCode: String? = null

    var price: String? = null

    var price2: String? = null

    var time: String? = null

    var images: ArrayList<String>? = null
}
