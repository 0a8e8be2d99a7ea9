/*
 * Sends three kinds of login request (admin credentials, email and password, and a Facebook or
 * Google login object) through Retrofit asynchronously and reports each outcome to the attached
 * view. Every method turns the view's loading state on before enqueueing and off first thing in
 * both callbacks, so the indicator clears on success, HTTP error and transport failure alike. A
 * 2xx response stores the access token under "PREF_API_TOKEN" in PrefsManager before the view is
 * told. Calls made through view?. are skipped whenever the view is null.
 */
package com.zenmenix.ui.loginActivity

import com.zenmenix.base.BasePresenterImpl
import com.zenmenix.model.admin.LoginAdmin
import com.zenmenix.model.admin.loginData
import com.zenmenix.model.user.login.FacebookAndGoogleLogin
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.network.RetrofitClient
import com.zenmenix.utils.PrefsManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPresenter : BasePresenterImpl<LoginContract.View>(), LoginContract.Presenter{


    /**
     * Admin login goes through RetrofitClient.adminApi, while both user logins use
     * RetrofitClient.api.
     */
    override fun apiLoginAdmin(data: LoginAdmin) {

        view?.setLoading(true)
        RetrofitClient.adminApi
                .apiAdminLogin("application/json",data)
                .enqueue(object : Callback<loginData> {
                    // Retrofit calls onFailure when no HTTP response was obtained, such as a
                    // network or conversion error, so there is no status code to pass on here.
                    override fun onFailure(call: Call<loginData>, t: Throwable) {
                        view?.setLoading(false)
                        view?.loginFailure()
                    }
                    override fun onResponse(call: Call<loginData>, response: Response<loginData>) {
                        view?.setLoading(false)
                        if(response.isSuccessful){
                            // The token is saved before onSuccessAdminLogin runs, so the view's
                            // success handler can already rely on it being stored.
                            PrefsManager.get().save("PREF_API_TOKEN",response.body()!!.data.accessToken)
                            // Only this admin path writes the "ADMIN" flag.
                            PrefsManager.get().save("ADMIN","yes")
                            view?.onSuccessAdminLogin(response.body()!!)
                        }else{
                            // isSuccessful is false for any code outside 200..299. For example, a
                            // 401 lands here with its error body and code 401.
                            view?.loginError(response.errorBody(),response.code())
                        }
                    }
                })
    }



    /**
     * The four fields are passed as separate call arguments rather than as one request object.
     */
    override fun simpleLogin(email: String, password: String, deviceType: String, deviceId: String) {
        view?.setLoading(true)
        RetrofitClient.api
                .apiLoginUser("application/json",email, password, deviceType, deviceId)
                .enqueue(object :Callback<FacebookAndGoogleLoginResponse>{
                    override fun onFailure(call: Call<FacebookAndGoogleLoginResponse>, t: Throwable) {
                        view?.setLoading(false)
                        view?.loginFailure()
                    }

                    override fun onResponse(call: Call<FacebookAndGoogleLoginResponse>, response: Response<FacebookAndGoogleLoginResponse>) {

                        view?.setLoading(false)
                        if (response.isSuccessful) {
                            // This uses the same token key as the admin path, so whichever login
                            // succeeds last overwrites the stored token.
                            PrefsManager.get().save("PREF_API_TOKEN", response.body()!!.data.accessToken)
                            view?.onSuccesLoginUser(response.body()!!)
                        }else{
                            view?.loginError(response.errorBody(),response.code())
                        }
                    }

                })
    }

    /**
     * This follows the same loading, token-saving and error sequence as simpleLogin, but posts the
     * whole FacebookAndGoogleLogin object.
     */
    override fun fbOrGoogleLogin(data: FacebookAndGoogleLogin) {
        view?.setLoading(true)
        RetrofitClient.api
                .apiFbOrGoogleLogin("application/json",data)
                .enqueue(object : Callback<FacebookAndGoogleLoginResponse>{
                    override fun onFailure(call: Call<FacebookAndGoogleLoginResponse>, t: Throwable) {
                        view?.setLoading(false)
                        view?.loginFailure()
                    }
                    override fun onResponse(call: Call<FacebookAndGoogleLoginResponse>, response: Response<FacebookAndGoogleLoginResponse>) {
                        view?.setLoading(false)
                        if (response.isSuccessful) {
                            PrefsManager.get().save("PREF_API_TOKEN", response.body()!!.data.accessToken)
                            view?.onSuccessFbOrGoogleLogin(response.body()!!)
                        }else{
                            view?.loginError(response.errorBody(),response.code())
                        }
                    }
                })
    }
}
