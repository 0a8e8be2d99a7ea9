/*
 * Posts registration data through Retrofit and reports the result to the attached view. Loading is
 * switched on before enqueueing and off in both callbacks. Unlike LoginPresenter, it saves no
 * token itself, so the view's success handler is where the token gets stored.
 */
package com.zenmenix.ui.signUpActivity

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.model.user.login.RegisterSimple
import com.zenmenix.network.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpPresenter : BasePresenterImpl<SignUpContract.View>(), SignUpContract.Presenter{

    override fun userRegister(data: RegisterSimple) {
        view?.setLoading(true)
        RetrofitClient.api.apiUserRegister("application/json",data)
                .enqueue(object : Callback<FacebookAndGoogleLoginResponse> {
            override fun onFailure(call: Call<FacebookAndGoogleLoginResponse>, t: Throwable) {
                view?.setLoading(false)
                view?.loginFailure()
            }
            override fun onResponse(call: Call<FacebookAndGoogleLoginResponse>, response: Response<FacebookAndGoogleLoginResponse>) {
                view?.setLoading(false)
                if (response.isSuccessful) {
                    // The same response type as social login is passed on, so the view can handle
                    // both through onSuccessFbOrGoogleLogin.
                    view?.onSuccessFbOrGoogleLogin(response.body()!!)
                }else{
                    view?.loginError(response.errorBody(),response.code())
                }
            }

        })

    }
}
