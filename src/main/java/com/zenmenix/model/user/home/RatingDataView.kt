/*
 * Carries one rating, here as an Int, with its comments text.
 */
package com.zenmenix.model.user.home

class RatingDataView {
    var ratings: Int? = null

    var comments: String? = null
}
