/*
 * Mutable holder for one nullable order id, which stays null until assigned.
 */
package com.zenmenix.model.user.document

class DeleteOrder {
    var orderId : String? = null
}
