/*
 * Carries an email and password pair, both null until set.
 */
package com.zenmenix.model.admin

class LoginAdmin {
    var email: String? = null

    var password: String? = null
}
