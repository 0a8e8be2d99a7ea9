/*
 * Carries a single password value, null until it is set.
 */
package com.zenmenix.model.user.home

class ChangePasswordPut {
    var password: String? = null
}
