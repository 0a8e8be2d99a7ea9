/*
 * Hosts the user's five tabs in one container: a click on a tab label builds a new fragment and
 * replaces the content of flHomeContainer. onCreate wires the listeners before the first
 * HomeFragment is added, and adds it only when there is no saved state.
 */
package com.zenmenix.ui.user.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.zenmenix.R
import com.zenmenix.ui.user.home.fragment.DocumentFragment.DocumentFragment
import com.zenmenix.ui.user.home.fragment.HomeFragment.HomeFragment
import com.zenmenix.ui.user.home.fragment.InboxFragment.InboxFragment
import com.zenmenix.ui.user.home.fragment.SettingFragment.SettingFragment
import com.zenmenix.ui.user.home.fragment.UserNotification.UserNotification

import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        onClickListener()
        // The fragment manager restores the shown tab itself after a recreation.
        if (savedInstanceState == null) openFragment(HomeFragment())
    }

    /**
     * called to set on click listeners
     */
    private fun onClickListener() {
        // All five labels share this activity as their listener, so onClick tells them apart by
        // view id.
        tvTabHome.setOnClickListener(this)
        tvTabDocument.setOnClickListener(this)
        tvTabInbox.setOnClickListener(this)
        tvTabNotification.setOnClickListener(this)
        tvTabSetting.setOnClickListener(this)
    }

    /**
     * action on click listener
     */
    override fun onClick(v: View?) {
        // v is asserted non-null; an id other than the five labels matches no branch and nothing
        // happens.
        when (v!!.id) {
            R.id.tvTabHome -> openFragment(HomeFragment())
            R.id.tvTabDocument -> openFragment(DocumentFragment())
            R.id.tvTabInbox -> openFragment(InboxFragment())
            // The notification tab opens UserNotification, and the document tab above opens
            // DocumentFragment.
            R.id.tvTabNotification -> openFragment(UserNotification())
            R.id.tvTabSetting -> openFragment(SettingFragment())
        }
    }

    /**
     * called to show the fragment of a tab
     */
    private fun openFragment(fragment: Fragment) {
        // replace drops the shown fragment and its state; nothing goes on the back stack, so Back
        // leaves the activity.
        supportFragmentManager.beginTransaction().replace(R.id.flHomeContainer, fragment).commit()
    }
}
