/*
 * Wraps one ManageOrderResponseData, which is default-constructed when none is passed.
 */
package com.zenmenix.model.user.document

data class ManageOrderResponse(
    val data : ManageOrderResponseData = ManageOrderResponseData()
)
