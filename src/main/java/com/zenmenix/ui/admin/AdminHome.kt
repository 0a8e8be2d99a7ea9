/*
 * Acts as the admin landing screen. Once the layout is set, three buttons are wired: two open the
 * CompleteOrder and SupportAdmin screens, and one opens a logout confirmation dialog. Confirming
 * logout calls PrefsManager's removeAll and restarts at LoginActivity.
 */
package com.zenmenix.ui.admin

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button

import com.zenmenix.R
import com.zenmenix.ui.loginActivity.LoginActivity
import com.zenmenix.utils.PrefsManager

class AdminHome : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_home)
        setOnClickListener()
    }

    private fun setOnClickListener() {
        findViewById<Button>(R.id.completeOrder).setOnClickListener {
            val intent = Intent(this, CompleteOrder::class.java)
            startActivity(intent)
        }

        findViewById<Button>(R.id.support).setOnClickListener {
            val intent = Intent(this, SupportAdmin::class.java)
            startActivity(intent)
        }


        findViewById<Button>(R.id.logOutAdmin).setOnClickListener {
            customDialog()
        }
    }

    private fun customDialog() {
        val builder = AlertDialog.Builder(this)

        builder.setMessage("Are you sure you want to logout")
        builder.setTitle("Logout")
            .setPositiveButton("Yes") { dialog, which ->
                PrefsManager.get().removeAll()
                var intent = Intent(this, LoginActivity::class.java)
                // CLEAR_TASK together with NEW_TASK starts LoginActivity in an emptied task, so
                // Back cannot return to the admin screens after logout.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }

            .setNegativeButton("No") { dialog, which ->
            }


        builder.create()

        val dialog: AlertDialog = builder.create()

        // The dialog is not cancelable, so Back or an outside touch cannot dismiss it; only Yes or
        // No closes it.
        dialog.setCancelable(false)

        dialog.show()
    }
}
