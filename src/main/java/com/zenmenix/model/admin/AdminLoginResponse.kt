/*
 * Names FbORGoogleData as the type of an admin sign-in reply.
 */
package com.zenmenix.model.admin

import com.zenmenix.model.user.login.FbORGoogleData

typealias AdminLoginResponse = FbORGoogleData
