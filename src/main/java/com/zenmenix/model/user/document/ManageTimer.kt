/*
 * Mutable holder for a nullable timer string, which stays null until set.
 */
package com.zenmenix.model.user.document

class ManageTimer {
    var timer : String? = null
}
