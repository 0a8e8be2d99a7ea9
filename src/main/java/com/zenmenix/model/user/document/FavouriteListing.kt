/*
 * Wraps a list of FavouriteLisiting entries, which is an empty list when none is passed.
 */
package com.zenmenix.model.user.document

import java.util.ArrayList

data class FavouriteListing(
    val data: ArrayList<FavouriteLisiting> = ArrayList()
)
