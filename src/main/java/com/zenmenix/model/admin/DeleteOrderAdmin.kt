/*
 * Mutable holder of a nullable _id, which is null until assigned.
 */
package com.zenmenix.model.admin

class DeleteOrderAdmin {
    var _id : String? = null
}
