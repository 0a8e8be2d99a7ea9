/*
 * Onboarding screen: a ViewPager backed by WalkthroughAdapter's three pages with a dot indicator,
 * plus next and skip controls. Skipping, or pressing next on the last page, opens LoginActivity
 * with a slide transition and finishes this activity.
 */
package com.zenmenix.ui.walkThrough

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.zenmenix.R
import com.zenmenix.ui.loginActivity.LoginActivity

import kotlinx.android.synthetic.main.activity_walk_through.*

class WalkThrough : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_walk_through)
        init()
    }

    /**
     * called to initialize according action
     */
    private fun init() {
        onClickListener()
        walkThroughSetup()
    }

    /**
     * called to set on click listeners
     */
    private fun onClickListener() {
        ivNextWalkthrough.setOnClickListener(this)
        tvSkip.setOnClickListener(this)
    }

    /**
     * action on click listener
     */
    override fun onClick(v: View?) {
        // v!! throws if onClick gets null; the two views registered in onClickListener are the
        // ones handled here.
        when (v!!.id) {
            R.id.tvSkip -> {
                startActivity(Intent(this, LoginActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                // finish() takes the walkthrough off the back stack, so Back from login does not
                // return here.
                finish()
            }
            R.id.ivNextWalkthrough -> {
                // Index 2 is the last of WalkthroughAdapter's three pages.
                if (vpWalkthrough.currentItem == 2) {
                    startActivity(Intent(this, LoginActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    finish()
                }
                vpWalkthrough.currentItem = vpWalkthrough.currentItem + 1
            }
        }
    }

    /**
     * called to set walk through view pager
     */
    private fun walkThroughSetup() {
        vpWalkthrough.adapter = WalkthroughAdapter(this)
        dots.setViewPager(vpWalkthrough)
    }


}
