/*
 * Runs the trainer settings screen, which offers support, terms, logout and sharing. After the
 * layout is inflated, init reads the saved trainer object and points the four tappable views at
 * one onClick. onClick picks the action by view id: it opens the support activity, shows the terms
 * page in a full-screen web dialog, asks for logout confirmation, or opens a share chooser. A
 * confirmed logout wipes every stored preference and starts the login screen as a new task.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerSetting

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView

import com.zenmenix.R
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineData
import com.zenmenix.ui.loginActivity.LoginActivity
import com.zenmenix.ui.user.home.fragment.SettingFragment.UserSupportSystem
import com.zenmenix.utils.PrefsManager

import kotlinx.android.synthetic.main.trainer_setting_fragment.*

class TrainerSettingFragment : Fragment(), View.OnClickListener {
    // Stays null when no trainer object is saved under TRAINER_DATA.
    var userNameTrainer: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trainer_setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must run here and not in onCreateView, because the synthetic view properties look
        // up ids in the inflated view.
        init()

    }

    private fun init() {
        // Reads the stored TRAINER_DATA object as TrainerOnlineOfflineData, and the result is null
        // when nothing usable is stored.
        val trainer = PrefsManager.get().getObject("TRAINER_DATA", TrainerOnlineOfflineData::class.java)
        if (trainer != null) {
            userNameTrainer = trainer.name
        }
        onClickListener()
    }

    private fun onClickListener() {

        trainerLogout.setOnClickListener(this)
        trainerSupportText.setOnClickListener(this)
        trainer_terms!!.setOnClickListener(this)
        trainerShare.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the four views registered in onClickListener reach here, and any other id falls
        // through to the empty else.
        when (v!!.id) {


            R.id.trainerSupportText -> {

                startActivity(Intent(context, UserSupportSystem::class.java))

            }
            R.id.trainer_terms -> openDialog()

            R.id.trainerLogout -> customDialog()

            R.id.trainerShare -> {
                val msg = "https://play.google.com/store/apps/details?id=com.zenmenix"
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                // Share targets open as their own document in recents instead of stacking on this
                // task.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share application with your friends and let us grow more.")
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg)
                // The chooser makes the system offer a pick of apps each time instead of using a
                // saved default.
                startActivity(Intent.createChooser(sendIntent, "Share link!"))

            }
            else -> {
            }
        }
    }

    private fun openDialog() {

        // Needs the fragment to be attached, because context!! throws otherwise.
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.white)
        dialog.setContentView(R.layout.web_view)
        // The window size is set after setContentView, so the dialog fills the whole screen
        // instead of wrapping its content.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val webView = dialog.findViewById<WebView>(R.id.webview)
        webView.loadUrl("https://app.example/terms-and-conditions.html")
        dialog.show()
    }

    private fun customDialog() {
        val builder = AlertDialog.Builder(context)
        //set title for alert dialog
        builder.setTitle("Are you sure you want to logout")
        //set message for alert dialog
        builder.setMessage("Logout")

        //performing positive action
        builder.setPositiveButton("Yes") { _, _ ->
            PrefsManager.get().removeAll()
            // Every preference, including the API token and trainer data, has just been cleared,
            // so the login screen starts with no saved session.
            val intent = Intent(context, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to
            // the trainer screens after logout.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            activity!!.finish()
        }
        //performing cancel action
        builder.setNegativeButton("No") { _, _ ->

        }
        //show alert dialog
        builder.create()
        val dialog: AlertDialog = builder.create()
        // The dialog cannot be cancelled, so Back and outside taps do nothing and the user must
        // pick Yes or No.
        dialog.setCancelable(false)
        dialog.show()
    }
}
