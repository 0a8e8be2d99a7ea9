/*
 * Runs the forgot-password screen, where the back arrow is the only control given a listener. The
 * activity handles that click itself: it goes back and plays a slide-from-left transition. init
 * must run after setContentView, because the synthetic view reference needs the inflated layout.
 */
package com.zenmenix.ui.loginActivity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.zenmenix.R
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPassword : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        init()
    }

    private fun init() {
        clickListeners()
    }

    private fun clickListeners() {
        ivBackForgot.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBackForgot -> {
                onBackPressed()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)

            }
        }
    }
}
