/*
 * Mutable pair of trainerId and favouriteTrainer flag, both null until set.
 */
package com.zenmenix.model.user.home

class MarkFavourite {
    var trainerId : String? = null

    var favouriteTrainer : Boolean? = null

}
