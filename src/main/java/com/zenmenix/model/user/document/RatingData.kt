/*
 * Carries a rating for a trainerId, with comments and ratings as strings.
 */
package com.zenmenix.model.user.document

class RatingData {
    var trainerId: String? = null

    var comments: String? = null

    var ratings: String? = null
}
