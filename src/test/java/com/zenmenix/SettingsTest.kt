/*
 * Drives a signed-in user's settings screens through Robolectric and checks each outcome against
 * the stub server and the saved preferences. Each test signs in through Backend, builds the
 * activity it needs and clicks its views. It then runs the main looper with idleUntil until a
 * snackbar, toast, started screen or finishing flag appears. Results are read back from the server
 * by logging in again (onServer) or from PrefsManager (cached and TRAINER_DATA). Screen hand-offs
 * go through Screens.next, which takes the started Intent off the list, so it must come after any
 * starts check, which only peeks at it.
 */
package com.zenmenix

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import com.zenmenix.Screens.confirm
import com.zenmenix.Screens.next
import com.zenmenix.Screens.pickImage
import com.zenmenix.Screens.snacks
import com.zenmenix.Screens.starts
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineData
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.server.StubServer
import com.zenmenix.ui.loginActivity.LoginActivity
import com.zenmenix.ui.trainer.trainerHome.TrainerHome
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.ui.user.home.fragment.SettingFragment.ChangePassword
import com.zenmenix.ui.user.home.fragment.SettingFragment.TrainerToUserForm
import com.zenmenix.ui.user.home.fragment.SettingFragment.UserProfile
import com.zenmenix.ui.user.home.fragment.SettingFragment.UserSupportSystem
import com.zenmenix.utils.PrefsManager
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_trainer_to_user_form.*
import kotlinx.android.synthetic.main.activity_user_profile.*
import kotlinx.android.synthetic.main.activity_user_support_system.*
import kotlinx.android.synthetic.main.change_password_layout.*
import kotlinx.android.synthetic.main.user_setting_fragment.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The user's settings tab: profile, password, support, share, terms, logout, and becoming a trainer. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun server() {
        // The value is dropped; the line is here only for the effect of reading Backend.server
        // before each test.
        Backend.server
    }

    /** A signed-in user's home with the settings tab open. */
    private fun settings(email: String, name: String): HomeActivity {
        // Signing in comes before HomeActivity is built, so the screen starts with this account.
        Backend.signIn(Backend.user(email, name))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The settings tab is clicked only once the trainer list has an adapter, so the click
        // comes after the home tab has loaded its list.
        assertTrue(idleUntil { home.findViewById<RecyclerView>(R.id.rvTrainerRecycle)?.adapter != null })
        home.tvTabSetting.performClick()
        // The result is not asserted here; tests that need the name check it themselves.
        idleUntil { home.tvNotificationName != null }
        return home
    }

    /**
     * Reads the account as the server holds it by logging in again and returning the data object.
     * The default secret1 is the password these tests assume for accounts made by Backend.user
     * without one.
     */
    private fun onServer(email: String, password: String = "secret1") =
        Backend.call("GET", "User/login?email=$email&password=$password").getAsJsonObject("data")

    /**
     * The profile saved on the device under UPDATE_PROFILE; the !! throws, and so fails the test,
     * if nothing was saved.
     */
    private fun cached() = PrefsManager.get().getObject("UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java)!!.data

    @Test
    fun profileIsShownAndEditedWithPicture() {
        val home = settings("set.profile@example.com", "Sam Settings")
        assertEquals("Sam Settings", home.tvNotificationName.text.toString())
        home.tvSettingProfile.performClick()
        val profile = next(home, UserProfile::class.java)
        assertEquals("set.profile@example.com", profile.edProfileEmail.text.toString())
        profile.edProfileName.setText("Sam Renamed")
        profile.edProfileDob.text = "2/3/1990"
        profile.edProfileAge.text = "34"
        profile.edProfileHeight.setText("180")
        profile.edProfileWeight.setText("75")
        profile.edProfileMessage.setText("Likes running")
        // The first update has every field filled but no picture, so it must be refused with a
        // snackbar.
        profile.btnUpdate.performClick()
        assertTrue(idleUntil { snacks(profile).contains("Please choose a profile picture") })

        profile.tvChangePicture.performClick()
        // pickImage answers the cropper with a four-byte image. The screen must then hold a URL
        // containing /files/ in userDetails before the second update.
        pickImage(profile)
        assertTrue(idleUntil { profile.userDetails.profilePicture?.contains("/files/") == true })
        profile.btnUpdate.performClick()
        // starts only peeks at the started Intent; getting back to HomeActivity is the sign that
        // the update was accepted.
        assertTrue(starts(profile, HomeActivity::class.java))
        val saved = onServer("set.profile@example.com")
        assertEquals("Sam Renamed", saved.get("name").asString)
        assertEquals("Likes running", saved.get("message").asString)
        // The server must hold the exact picture URL the screen ended up with.
        assertEquals(profile.userDetails.profilePicture, saved.get("profilePicture").asString)
        assertEquals("Sam Renamed", cached().name)
    }

    @Test
    fun profileEditRefusedByServerShowsItsMessage() {
        // Creates the account whose email the signed-in user will try to take.
        Backend.user("set.taken@example.com", "Taken")
        val u = Backend.user("set.refused@example.com", "Rae")
        // The account is first completed through editProfile, including a picture URL on the stub
        // server, and signed in with that response. This way the update gets past the screen's
        // picture check and is refused only for the taken email.
        Backend.signIn(Backend.call("PUT", "User/editProfile", """{"dob":"1/1/1990","age":"35","height":"170","weight":"65",
            "message":"Hi","profilePicture":"http://127.0.0.1:${Backend.server.port()}/files/none.png"}""",
            u.get("accessToken").asString).getAsJsonObject("data"))
        val profile = Robolectric.buildActivity(UserProfile::class.java).setup().get()
        profile.edProfileEmail.setText("set.taken@example.com")
        profile.btnUpdate.performClick()

        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "This email is already registered" })
        // After the refusal the screen stays open, and neither the server account nor the saved
        // profile takes on the new email.
        assertFalse(profile.isFinishing)
        assertEquals("set.refused@example.com", onServer("set.refused@example.com").get("email").asString)
        assertEquals("set.refused@example.com", cached().email)
    }

    @Test
    fun changedPasswordLogsIn() {
        Backend.signIn(Backend.user("set.password@example.com", "Pat"))
        val profile = Robolectric.buildActivity(UserProfile::class.java).setup().get()
        profile.tvChangePasswordBtn.performClick()
        val change = next(profile, ChangePassword::class.java)
        // A password of spaces only counts as empty and must be refused with the snackbar.
        change.tvNewPassword.setText("   ")
        change.btnSendPassword.performClick()
        assertTrue(idleUntil { snacks(change).contains("Field can not be left empty!!") })
        change.tvNewPassword.setText("newSecret9")
        change.btnSendPassword.performClick()
        // The change screen finishing is the sign that the new password was accepted; the login
        // below proves it against the server.
        assertTrue(idleUntil { change.isFinishing })

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Login is refused while the terms box is unticked, as StartAndLoginTest checks.
        login.checkbox.isChecked = true
        login.tvEmailLogin.setText("set.password@example.com")
        login.edPasswordLogin.setText("newSecret9")
        login.btnSignIn.performClick()
        assertTrue(starts(login, HomeActivity::class.java))
    }

    @Test
    fun supportTicketReachesServer() {
        val home = settings("set.support@example.com", "Sue")
        home.supportUser.performClick()
        val support = next(home, UserSupportSystem::class.java)
        support.tvEmailSupport.setText("sue@example.com")
        // With an email but no message, the ticket is refused with a snackbar.
        support.btnSendSupport.performClick()
        assertTrue(idleUntil { snacks(support).contains("Fields can't be left empty!!") })
        support.tvMessageSupport.setText("My session did not start")
        support.btnSendSupport.performClick()
        assertTrue(idleUntil { support.isFinishing })

        // The ticket list is read with the token from a login using the stub server's admin
        // credentials.
        val admin = Backend.call("POST", "Admin/Login",
            """{"email":"${StubServer.ADMIN_EMAIL}","password":"${StubServer.ADMIN_PASSWORD}"}""").getAsJsonObject("data")
        val tickets = Backend.call("GET", "Admin/listSupport", token = admin.get("accessToken").asString).getAsJsonArray("data")
        // A ticket must match both the message and the email typed on the screen.
        assertTrue(tickets.map { it.asJsonObject }.any {
            it.get("message").asString == "My session did not start" && it.get("email").asString == "sue@example.com" })
    }

    @Test
    fun shareOpensChooser() {
        val home = settings("set.share@example.com", "Shay")
        home.shareApp.performClick()
        // Sharing starts a chooser; the ACTION_SEND Intent sits in its EXTRA_INTENT, and the text
        // it shares must name the app's package.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.zenmenix"))
    }

    @Test
    fun termsOpen() {
        val home = settings("set.terms@example.com", "Tess")
        home.terms.performClick()
        // Terms open in a dialog, not in a new activity; the last URL its WebView loaded is read
        // through the Robolectric shadow.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("https://app.example/terms-and-conditions.html",
            shadowOf(dialog.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun logoutClearsSessionAndReturnsToLogin() {
        val home = settings("set.logout@example.com", "Lou")
        home.tvLogout.performClick()
        // confirm taps Yes on the last alert dialog and idles the looper, so the logout has
        // already run when the checks start.
        confirm()
        // An empty API token means the session is gone; next then asserts that LoginActivity was
        // started.
        assertEquals("", PrefsManager.get().getString("PREF_API_TOKEN", ""))
        next(home, LoginActivity::class.java)
        assertTrue(home.isFinishing)
    }

    @Test
    fun birthdayStillToComeThisYearIsNotCountedInTheAge() {
        Backend.signIn(Backend.user("set.age@example.com", "Ada"))
        val profile = Robolectric.buildActivity(UserProfile::class.java).setup().get()
        profile.edProfileDob.performClick()
        // Tapping the date field opens the platform date picker, which is the latest dialog.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // born twenty years ago tomorrow: nineteen today
        val born = Calendar.getInstance().apply { add(Calendar.YEAR, -20); add(Calendar.DAY_OF_MONTH, 1) }
        // Calendar.MONTH and DatePickerDialog both count months from 0, so the value is passed as
        // it is. On the last day of a month, adding one day rolls into the next month, and the
        // birthday is still tomorrow.
        picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The chosen date is handled on the main looper, so the looper must be idled before the
        // age is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("19", profile.edProfileAge.text.toString())
    }

    /** The cropper that [activity] has just started answers with its error result (204) and no image. */
    private fun cropFails(activity: Activity) =
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, 204, Intent())

    @Test
    fun cropErrorLeavesProfilePictureAsItWas() {
        Backend.signIn(Backend.user("set.croperr@example.com", "Cro"))
        val profile = Robolectric.buildActivity(UserProfile::class.java).setup().get()
        // The picture before the crop; a failed crop must leave it unchanged and keep the screen
        // open.
        val before = profile.userDetails.profilePicture
        profile.tvChangePicture.performClick()
        // The pending cropper request is answered with 204 and an empty Intent, so no image comes
        // back.
        cropFails(profile)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, profile.userDetails.profilePicture)
        assertFalse(profile.isFinishing)
    }

    @Test
    fun cropErrorAddsNoCertificate() {
        val form = Robolectric.buildActivity(TrainerToUserForm::class.java).setup().get()
        form.addButton.performClick()
        cropFails(form)
        shadowOf(Looper.getMainLooper()).idle()
        // The add button shows the number of certificates, so "+ 0" means none was added; the last
        // test reaches "+ 1" after one picked image.
        assertEquals("+ 0", form.addButton.text.toString())
        assertFalse(form.isFinishing)
    }

    @Test
    fun leavingNotificationsBeforeTheirListLandsKeepsTheAppRunning() {
        val home = settings("set.leave@example.com", "Lee")
        home.tvTabNotification.performClick()
        home.supportFragmentManager.executePendingTransactions() // the list is asked for
        home.tvTabSetting.performClick()
        home.supportFragmentManager.executePendingTransactions() // and left before it lands
        // The condition never holds, so this runs the looper for the whole bound and ignores the
        // result.
        idleUntil(2000) { false } // the reply lands meanwhile
        // assertNotEquals(true, …) passes both when no dialog was shown (null) and when the latest
        // one is closed.
        assertNotEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
        // The settings header must still show the user's name after the late reply.
        assertEquals("Lee", home.tvNotificationName.text.toString())
    }

    @Test
    fun userBecomesTrainer() {
        val home = settings("set.trainer@example.com", "Tia Trainer")
        home.tvBecomeTrainer.performClick()
        // Becoming a trainer asks for confirmation first; only after Yes is the form started.
        confirm()
        val form = next(home, TrainerToUserForm::class.java)
        form.tvExperienceSwitch.setText("4")
        form.tvPrice30Switch.setText("5")
        form.tvPrice60Switch.setText("30")
        form.etBankNameSwitch.setText("River Bank")
        form.etAccountNumberSwitch.setText("987654321")
        form.etAccountIFSCSwitch.setText("RIVB0001")
        form.etAccountNameSwitch.setText("Tia Trainer")
        form.tvSubmitDetailsSwitch.performClick()
        // Submitting without any certificate is refused, even though every text field is filled.
        assertTrue(idleUntil { snacks(form).contains("Please upload at least one certificate") })
        form.addButton.performClick()
        pickImage(form)
        // One picked image raises the count on the add button from "+ 0" to "+ 1".
        assertTrue(idleUntil { form.addButton.text.toString() == "+ 1" })
        form.tvSubmitDetailsSwitch.performClick()
        // A 30-minute price of 5 is below 10, so the form refuses; the 60-minute price of 30 is
        // already above 20.
        assertTrue(idleUntil { snacks(form).contains("Price Should be more than 10$ for 30 min and 20$ for 60 min session") })
        // The refused submit must not have changed the account on the server.
        assertFalse(onServer("set.trainer@example.com").get("becomeTrainer").asBoolean)
        // With 15 for 30 minutes both price limits are met and the submit goes through.
        form.tvPrice30Switch.setText("15")
        form.tvSubmitDetailsSwitch.performClick()

        assertTrue(starts(form, TrainerHome::class.java))
        val saved = onServer("set.trainer@example.com")
        assertTrue(saved.get("becomeTrainer").asBoolean)
        assertEquals("trainer", saved.get("userType").asString)
        // starts only peeked, so the TrainerHome Intent is still there for next to take and build.
        next(form, TrainerHome::class.java)
        // Once TrainerHome is built, TRAINER_DATA must appear in the preferences, with the bank
        // name and the one image from the form.
        assertTrue(idleUntil { PrefsManager.get().getObject("TRAINER_DATA", TrainerOnlineOfflineData::class.java) != null })
        val trainer = PrefsManager.get().getObject("TRAINER_DATA", TrainerOnlineOfflineData::class.java)!!
        assertEquals("River Bank", trainer.bankName)
        assertEquals(1, trainer.images.size)
    }
}
