/*
 * Wraps one ManageDeleteOrderResponse, which is default-constructed when none is passed.
 */
package com.zenmenix.model.user.document

data class ManageDeleteOrder(
    val data : ManageDeleteOrderResponse = ManageDeleteOrderResponse()
)
