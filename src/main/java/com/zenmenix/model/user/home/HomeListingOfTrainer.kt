/*
 * Carries a trainer as listed: profile text, a Double price, favourite and chat flags, ratings and
 * images; it is open so FavouriteLisiting can extend it.
 */
package com.zenmenix.model.user.home

import java.util.ArrayList

open class HomeListingOfTrainer {
    var _id: String? = null

    var name: String? = null

    var message: String? = null

    var profilePicture: String? = null

    var time: String? = null

    var age: String? = null

    var skills: String? = null

    var experience: String? = null

    var language: String? = null

    var price: Double? = null

    var favouriteTrainer: Boolean? = null

    var trainerChat: Boolean? = null

    /**
     * ratings and images start as empty lists but stay nullable, so readers still check for null.
     */
    var ratings: ArrayList<RatingDataView>? = ArrayList()

    var images: ArrayList<String>? = ArrayList()
}
