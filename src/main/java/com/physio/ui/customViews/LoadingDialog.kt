package com.physio.ui.customViews

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * A blocking progress spinner shown while a request runs. It is not shown over an Activity that is finishing.
 */
class LoadingDialog(private val context: Context) {

    private var dialog: Dialog? = null

    fun setLoading(isLoading: Boolean) {
        try {
            if (isLoading) {
                val activity = context as? Activity
                if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
                if (dialog == null) {
                    dialog = Dialog(context)
                    dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog!!.setContentView(ProgressBar(context))
                    dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog!!.setCancelable(false)
                }
                if (!dialog!!.isShowing) dialog!!.show()
            } else if (dialog?.isShowing == true) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            // the window may already be gone with its Activity
            e.printStackTrace()
        }
    }
}
