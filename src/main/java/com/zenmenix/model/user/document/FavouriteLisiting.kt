/*
 * Extends HomeListingOfTrainer with a trainerId beside the inherited _id.
 */
package com.zenmenix.model.user.document

import com.zenmenix.model.user.home.HomeListingOfTrainer

class FavouriteLisiting : HomeListingOfTrainer() {
    var trainerId: String? = null
}
