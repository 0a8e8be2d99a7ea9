/*
 * Wraps one OrderStatusData under data, defaulting to a freshly constructed instance.
 */
package com.zenmenix.model.admin

data class OrderStatusResponse(
    val data: OrderStatusData = OrderStatusData()
)
