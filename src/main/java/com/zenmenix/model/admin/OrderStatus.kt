/*
 * Pairs a nullable _id with a nullable paid flag that starts false.
 */
package com.zenmenix.model.admin

class OrderStatus {
    var _id: String? = null

    var paid: Boolean? = false
}
