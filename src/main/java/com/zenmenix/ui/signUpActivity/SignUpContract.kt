/*
 * Defines the sign-up exchange: the presenter accepts a RegisterSimple, and the view receives
 * loading, error, failure and success callbacks, with success reusing the social-login response
 * type.
 */
package com.zenmenix.ui.signUpActivity

import com.zenmenix.base.BaseView
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.model.user.login.RegisterSimple

import okhttp3.ResponseBody

interface SignUpContract {
    interface Presenter{
        fun userRegister(data: RegisterSimple)
    }
    interface View : BaseView{
        fun setLoading(isLoading:Boolean)
        fun loginError( errorBody: ResponseBody?, statusCode: Int)
        fun loginFailure()
        fun onSuccessFbOrGoogleLogin(facebookAndGoogleLogin: FacebookAndGoogleLoginResponse)
    }
}
