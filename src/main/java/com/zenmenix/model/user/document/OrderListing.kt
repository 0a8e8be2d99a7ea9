/*
 * Wraps a reassignable list of OrderListData, which is empty when none is passed.
 */
package com.zenmenix.model.user.document

import java.util.ArrayList

data class OrderListing(
    var data: ArrayList<OrderListData> = ArrayList()
)
