/*
 * Holds a reassignable FbORGoogleData, which is freshly constructed for each instance.
 */
package com.zenmenix.model.user.home

import com.zenmenix.model.user.login.FbORGoogleData

class ChangePasswordData {
     var data : FbORGoogleData = FbORGoogleData()
}
