/*
 * Wraps AdminOrderResponse entries in a mutable list, empty when none are passed.
 */
package com.zenmenix.model.admin

import java.util.ArrayList

data class orderList(
    val data : ArrayList<AdminOrderResponse> = ArrayList()
)
