/*
 * Mutable order fields: trainerId and price start as null, and sessionTime starts as an empty
 * string.
 */
package com.zenmenix.model.user.home

class CreateOrder {
    var trainerId : String? = null

    var price : Double? = null

    var sessionTime : String = ""

}
