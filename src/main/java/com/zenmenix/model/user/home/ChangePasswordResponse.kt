/*
 * Wraps a reassignable ChangePasswordData, which is default-constructed when none is passed.
 */
package com.zenmenix.model.user.home

data class ChangePasswordResponse(
     var data : ChangePasswordData = ChangePasswordData()
)
