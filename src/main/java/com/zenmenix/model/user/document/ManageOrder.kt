/*
 * Mutable holder for an order's _id and orderStatus, both null until set.
 */
package com.zenmenix.model.user.document

class ManageOrder {
    var _id : String? = null
    var orderStatus : String? = null

}
