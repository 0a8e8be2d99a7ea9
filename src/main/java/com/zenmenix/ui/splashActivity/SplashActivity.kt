/*
 * Shows the splash layout, waits two seconds, then sends the user to one of four screens based on
 * stored preferences. With no saved API token the user goes to the walkthrough. With a token and a
 * non-blank ADMIN value the user goes to the admin home. Otherwise the becomeTrainer flag of the
 * cached profile chooses the trainer home or the user home. The delayed routing lives on the
 * handler, and onDestroy clears the handler so the routing cannot run after the activity is gone.
 */
package com.zenmenix.ui.splashActivity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Base64

import com.zenmenix.R
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.ui.admin.AdminHome
import com.zenmenix.ui.trainer.trainerHome.TrainerHome
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.ui.walkThrough.WalkThrough
import com.zenmenix.utils.Log
import com.zenmenix.utils.PrefsManager

class SplashActivity : AppCompatActivity() {

    /**
     * Created along with the activity on the main thread, so the delayed routing block runs on
     * that thread.
     */
    private val handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Log.e("keyhashGooglePlaySignIn...............11111111111111111", Base64.encodeToString(byteArrayOf(0x42,0x43,207.toByte(),156.toByte(),0x2b,0x15,248.toByte(),146.toByte(),119,144.toByte(),190.toByte(),0xf,0x4,148.toByte(),146.toByte(),0x4f,158.toByte(),231.toByte(),122,152.toByte()), Base64.NO_WRAP))
        Log.e("keyhashGooglePlaySignIn......................22222222222222222222",Base64.encodeToString(byteArrayOf(0x57, 0x6b, 0x1f,141.toByte(),0x6d,131.toByte(),211.toByte(),220.toByte(),0x31,168.toByte(),0x2f,237.toByte(),227.toByte(),0x45,0x12,122,234.toByte(),0x47,229.toByte(),0x10), Base64.NO_WRAP))

        // Read once, before the delay, so a profile saved during the two seconds is not seen. Only
        // the non-admin, logged-in branch dereferences it, and that branch needs a stored profile.
        val userData = PrefsManager.get().getObject("UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java)

        handler.postDelayed({
            // A missing key falls back to "", giving length 0, so the user is routed to
            // WalkThrough.
            val tokenLength = (PrefsManager.get().getString("PREF_API_TOKEN", "")).length
            if (tokenLength > 0) {
                // Trimming means a whitespace-only ADMIN value, such as "  ", counts as not admin.
                if (PrefsManager.get().getString("ADMIN", "").trim().length > 0) {
                    val intent = Intent(this@SplashActivity, AdminHome::class.java)
                    // Finishing the splash keeps Back from returning to it; the walkthrough branch
                    // also finishes, just after starting the next screen.
                    finish()
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
                } else {
                    // Comparing with true means a null flag and a false flag both lead to
                    // HomeActivity.
                    if (userData!!.data.becomeTrainer == true) {
                        val intent = Intent(this@SplashActivity, TrainerHome::class.java)
                        finish()
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
                    } else {
                        val intent = Intent(this@SplashActivity, HomeActivity::class.java)
                        finish()
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
                    }
                }

            } else {
                val intent = Intent(this@SplashActivity, WalkThrough::class.java)
                startActivity(intent)
                // The walkthrough uses a different animation pair from the three home screens.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                finish()
            }
        }, 2000)
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // routing block if the activity closes within two seconds.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
