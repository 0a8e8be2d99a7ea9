/*
 * Defines both sides of the login screen. The presenter takes the three kinds of login request,
 * and the view receives loading state, errors and one success callback for each login kind.
 */
package com.zenmenix.ui.loginActivity

import com.zenmenix.base.BaseView
import com.zenmenix.model.admin.LoginAdmin
import com.zenmenix.model.admin.loginData
import com.zenmenix.model.user.login.FacebookAndGoogleLogin
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse

import okhttp3.ResponseBody

interface LoginContract {

    interface View: BaseView{
        fun setLoading(isLoading: Boolean)
        /**
         * Used for error responses from the server, as opposed to loginFailure, which carries no
         * response.
         */
        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        fun loginFailure()
        fun onSuccessFbOrGoogleLogin(facebookAndGoogleLogin: FacebookAndGoogleLoginResponse)
        fun onSuccesLoginUser(facebookAndGoogleLogin: FacebookAndGoogleLoginResponse)
        fun onSuccessAdminLogin(data: loginData)
    }
    interface Presenter{
        fun simpleLogin(email: String, password: String, deviceType: String, deviceId: String)
        fun fbOrGoogleLogin(data: FacebookAndGoogleLogin)
        fun apiLoginAdmin(data: LoginAdmin)

    }
}
