/*
 * Builds the settings screen from the profile stored in PrefsManager under UPDATE_PROFILE, and
 * routes each menu tap. setData fills in the name and hides the become-trainer entry and its
 * divider for users already marked as trainers. It shows either a circle-cropped profile picture
 * or a first letter. onClick starts the share chooser, the terms dialog, the profile or support
 * screens, or customDialog. The Yes button in customDialog either clears preferences and restarts
 * at login, or opens the trainer form. Setup runs from onViewCreated because the synthetic view
 * references need the inflated layout.
 */
package com.zenmenix.ui.user.home.fragment.SettingFragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.URLUtil
import android.webkit.WebView
import com.zenmenix.R
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.ui.loginActivity.LoginActivity
import com.zenmenix.utils.PrefsManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.user_setting_fragment.*

class SettingFragment : Fragment(), View.OnClickListener {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {

        return inflater.inflate(R.layout.user_setting_fragment, container, false)


    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        onClickListener()
        setData()

    }

    // If no profile is stored, res is null and every view keeps its layout defaults.
    private fun setData() {


        val res = PrefsManager.get().getObject(
            "UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java
        )
        if (res != null) {
            tvNotificationName.text = res.data.name

            // Compared with == true, so a null becomeTrainer counts as not a trainer and the entry
            // stays visible.
            if (res.data.becomeTrainer == true) {
                tvBecomeTrainer.visibility = View.GONE
                viewDash.visibility = View.GONE
            } else {
                tvBecomeTrainer.visibility = View.VISIBLE
                viewDash.visibility = View.VISIBLE
            }

            // The picture is loaded only if it is non-null, non-empty and a valid URL; for
            // example, an empty string or a bare file name falls back to the initial.
            if (res.data.profilePicture != null && !TextUtils.isEmpty(res.data.profilePicture) && URLUtil.isValidUrl(
                    res.data.profilePicture
                )
            ) {
                // A SimpleTarget puts the image in the view's background, and the text is cleared
                // so no initial is drawn over it.
                Glide.with(this).load(res.data.profilePicture).apply(RequestOptions.circleCropTransform()).into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable, transition: Transition<in Drawable>?) {
                            ivProfileSetting.background = resource
                            ivProfileSetting.text = ""
                        }
                    })
            } else {
                // Without a picture, show the first letter of the name
                ivProfileSetting.text = res.data.name?.take(1)
            }

        }

    }


    private fun onClickListener() {
        tvSettingProfile.setOnClickListener(this)
        tvBecomeTrainer.setOnClickListener(this)
        tvLogout.setOnClickListener(this)
        supportUser.setOnClickListener(this)
        shareApp.setOnClickListener(this)
        terms.setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.shareApp -> {

                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)

                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT, "Share application with your friends and let us grow more."
                )
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.zenmenix"
                )

                // createChooser shows the app picker each time instead of reusing a default share
                // target.
                startActivity(Intent.createChooser(shareIntent, "Share link!"))

            }
            R.id.terms -> {
                openDialog()
            }


            R.id.tvSettingProfile -> {
                val intent = Intent(context, UserProfile::class.java)
                startActivity(intent)
            }

            R.id.supportUser -> {
                startActivity(Intent(context, UserSupportSystem::class.java))
            }

            R.id.tvBecomeTrainer -> {
                // Action 1 opens the trainer form; customDialog treats any value other than 2
                // the same way.
                customDialog(
                    context,
                    1,
                    "If you want to become a trainer you need to fill out some details",
                    "Become a Trainer"
                )


            }


            R.id.tvLogout -> {
                customDialog(
                    context, 2, "Are you sure you want to logout",
                    "Logout"
                )

            }
        }
    }

    private fun openDialog() {

        // context!! assumes the fragment is still attached when the terms item is tapped.
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.white)

        dialog.setContentView(R.layout.web_view)
        // Stretches the dialog window to the full screen so the web page has the whole display.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val wv = dialog.findViewById<WebView>(R.id.webview)
        wv.loadUrl("https://app.example/terms-and-conditions.html")

        dialog.show()
    }


    // title and message fill the dialog, and action decides what Yes does. setCancelable(false)
    // means the back key or an outside tap cannot close it; only a button can.
    private fun customDialog(context: Context?, action: Int, message: String, title: String) {
        val builder = AlertDialog.Builder(context)

        builder.setTitle(title)
        builder.setMessage(message)

        // action 2 logs out, anything else opens the trainer form
        builder.setPositiveButton("Yes") { dialog, which ->
            if (action == 2) {
                PrefsManager.get().removeAll()
                val intent = Intent(context, LoginActivity::class.java)
                // These flags clear the whole task and start LoginActivity in a fresh one, so Back
                // cannot return to the settings screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                // Also ends the hosting activity; activity!! assumes the fragment is still
                // attached when Yes is tapped.
                activity!!.finish()
            } else {
                val intent = Intent(context, TrainerToUserForm::class.java)
                startActivity(intent)
            }
        }

        // No does nothing beyond the dismissal that an AlertDialog button click already performs.
        builder.setNegativeButton("No") { _, _ -> }

        val dialog: AlertDialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
    }


}
