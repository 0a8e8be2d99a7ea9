/*
 * Wraps a reassignable list of HomeListingOfTrainer, which is empty when none is passed.
 */
package com.zenmenix.model.user.home

import java.util.ArrayList

data class HomeListing(
    var data: ArrayList<HomeListingOfTrainer> = ArrayList()
)
