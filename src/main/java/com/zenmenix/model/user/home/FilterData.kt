/*
 * Carries filter values: an Int price range, experience, session time and language.
 */
package com.zenmenix.model.user.home

class FilterData {
    var maxPrice: Int? = null

    var minPrice: Int? = null

    var experience: String? = null

    var sessionTime: String? = null

    var language: String? = null
}
