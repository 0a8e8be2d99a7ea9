/*
 * Wraps an AdminLoginResponse under data, which has no default and must be supplied.
 */
package com.zenmenix.model.admin

data class loginData(

    val data: AdminLoginResponse
)
