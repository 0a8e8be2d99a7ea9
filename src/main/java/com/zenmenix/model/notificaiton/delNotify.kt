/*
 * Mutable holder of a nullable _id, which stays unset until assigned.
 */
package com.zenmenix.model.notificaiton

class delNotify {
    var _id : String? = null
}
