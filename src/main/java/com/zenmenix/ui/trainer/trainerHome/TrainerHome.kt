/*
 * Hosts the trainer's five tabs in one container: a click on a tab label builds a new fragment and
 * replaces whatever flTrainerContainer holds. onCreate wires the listeners, then adds the first
 * fragment only on a fresh start; after a recreation the fragment manager puts back the fragment
 * that was shown. The activity itself keeps no tab state.
 */
package com.zenmenix.ui.trainer.trainerHome

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.zenmenix.R
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.TrainerInboxFragment
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerDocument.TrainerDocument
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerHomeFragment.TrainerHomeFragment
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile.TrainerProfileFrontPage
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerSetting.TrainerSettingFragment

import kotlinx.android.synthetic.main.activity_trainer_home.*

class TrainerHome : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trainer_home)
        // Listeners are set before any fragment is added, so a tap during the first layout is
        // already handled.
        onClickListener()
        // TrainerHomeFragment comes first: it alone reads the OFFLINE flag and stores TRAINER_DATA.
        if (savedInstanceState == null) openFragment(TrainerHomeFragment())
    }

    /**
     * called to set on click listeners
     */
    private fun onClickListener() {
        // All five labels share this activity as their listener, so onClick tells them apart by
        // view id.
        tvTrainerTabHome.setOnClickListener(this)
        tvTrainerTabInbox.setOnClickListener(this)
        tvTrainerTabNotification.setOnClickListener(this)
        tvTrainerTabProfile.setOnClickListener(this)
        tvTrainerTabSetting.setOnClickListener(this)
    }

    /**
     * action on click listener
     */
    override fun onClick(v: View?) {
        // v is asserted non-null; only the five labels registered above route clicks here, and any
        // other id matches no branch and does nothing.
        when (v!!.id) {
            R.id.tvTrainerTabHome -> openFragment(TrainerHomeFragment())
            R.id.tvTrainerTabInbox -> openFragment(TrainerInboxFragment())
            // The notification tab opens TrainerDocument.
            R.id.tvTrainerTabNotification -> openFragment(TrainerDocument())
            R.id.tvTrainerTabProfile -> openFragment(TrainerProfileFrontPage())
            R.id.tvTrainerTabSetting -> openFragment(TrainerSettingFragment())
        }
    }

    /**
     * called to show the fragment of a tab
     */
    private fun openFragment(fragment: Fragment) {
        // replace drops the current fragment, so tapping the shown tab again builds a fresh
        // instance without the old one's state; with no back stack entry, Back leaves the activity
        // instead of stepping through tabs.
        supportFragmentManager.beginTransaction().replace(R.id.flTrainerContainer, fragment).commit()
    }
}
