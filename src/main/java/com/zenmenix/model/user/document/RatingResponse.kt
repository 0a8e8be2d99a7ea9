/*
 * Wraps a required RatingResponseData with no default, so every caller must supply one.
 */
package com.zenmenix.model.user.document

data class RatingResponse(
    val `data`: RatingResponseData
)
