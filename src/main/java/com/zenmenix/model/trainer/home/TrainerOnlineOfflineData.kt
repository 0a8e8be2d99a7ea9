/*
 * Carries a trainer's full record: profile text, body data, skills and languages, bank details,
 * two prices and an image list.
 */
package com.zenmenix.model.trainer.home

import java.util.ArrayList

class TrainerOnlineOfflineData {
    var edit_id: String? = null

    var name: String? = null

    var email: String? = null

    var profilePicture: String? = null

    var message: String? = null

    var dob: String? = null

    var age: String? = null

    var weight: String? = null

    var height: String? = null

    var language: String? = null

    var skills: String? = null

    var experience: String? = null

    var bankName: String? = null

    var accountNumber: String? = null

    var ifscCode: String? = null

    var accountHolderName: String? = null

    /**
     * Both prices are Doubles here, while BecomeTrainerData keeps them as Strings.
     */
    var price: Double? = null

    var price2: Double? = null

    /**
     * images is typed non-null and starts as an empty list.
     */
    var images: ArrayList<String> = ArrayList()
}
