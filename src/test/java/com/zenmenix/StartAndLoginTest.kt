/*
 * Walks a fresh start from the splash screen through the walkthrough, e-mail login, sign-up,
 * Google and Facebook sign-in, forgot password, policy links and an expired session, all against
 * the stub server. Each test builds activities with Robolectric, fills in and clicks their views,
 * then reads which screen was started, which snackbar or toast appeared, and what the server and
 * PrefsManager hold. Every read of nextStartedActivity takes the Intent off the shadow's list, so
 * each start can be checked only once, and the helpers are written around that. Server state is
 * read back through Backend.call, using the token the app saved as returned by token().
 */
package com.zenmenix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.server.StubServer
import com.zenmenix.services.MyFirebaseMessagingService
import com.zenmenix.ui.admin.AdminHome
import com.zenmenix.ui.loginActivity.ForgotPassword
import com.zenmenix.ui.loginActivity.LoginActivity
import com.zenmenix.ui.signUpActivity.SignUp
import com.zenmenix.ui.splashActivity.SplashActivity
import com.zenmenix.ui.trainer.trainerHome.TrainerHome
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.ui.walkThrough.WalkThrough
import com.zenmenix.utils.PrefsManager
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_sign_up.*
import kotlinx.android.synthetic.main.activity_walk_through.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Start, walkthrough, e-mail login, sign-up, social sign-in, forgot password, page links, 401 expiry. */
@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {

    @Before
    fun setUp() {
        // The value is dropped; the line is here only for the effect of reading Backend.server
        // before each test.
        Backend.server
    }

    /**
     * The nanoTime suffix gives a new address on each call, so two calls of mail("x") give two
     * different accounts and never meet one created earlier.
     */
    private fun mail(tag: String) = "$tag-${System.nanoTime()}@example.com"

    /**
     * intent defaults to null, which buildActivity accepts, so screens can be opened without a
     * launch Intent.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The screen the splash opens once its delay has passed. */
    private fun splashTarget(): String? {
        val splash = open(SplashActivity::class.java)
        // idleFor moves the main looper's clock 2000 ms forward and runs the splash's delayed
        // step, after which the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(splash.isFinishing)
        // Returns null when the splash started nothing.
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    /** The activity [from] has started (waiting for a server reply), or null. */
    private fun started(from: Activity): Intent? {
        var next: Intent? = null
        // The Intent is kept from inside the condition because nextStartedActivity takes it off
        // the list, so a second read would find nothing. If the bound passes first, null is
        // returned.
        idleUntil { shadowOf(from).nextStartedActivity.also { next = it } != null }
        return next
    }

    /** The sign-in screen [a] has started for a result (also taken off the started list). */
    private fun signInScreen(a: Activity): Intent {
        // An Intent started for a result is also recorded on the plain started list. Dropping it
        // here keeps the later assertNull(nextStartedActivity) checks from seeing the sign-in
        // screen.
        shadowOf(a).nextStartedActivity
        return shadowOf(a).nextStartedActivityForResult.intent
    }

    private fun snacks(a: Activity): List<String> {
        // Idling first lets snackbars posted to the main looper appear before the view tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        return Screens.snacks(a)
    }

    /**
     * trim('"') removes quote characters at both ends, so a token saved with quotes compares equal
     * to the raw one; with nothing saved the result is empty.
     */
    private fun token() = PrefsManager.get().getString("PREF_API_TOKEN", "").trim('"')

    private fun login(email: String, password: String, terms: Boolean = true): LoginActivity {
        val a = open(LoginActivity::class.java)
        a.tvEmailLogin.setText(email)
        a.edPasswordLogin.setText(password)
        // terms defaults to true, so only the unticked-terms case has to pass false.
        a.checkbox.isChecked = terms
        a.btnSignIn.performClick()
        return a
    }

    private fun homeName(intent: Intent?): String {
        // Fails unless the Intent opens HomeActivity. The screen is then built from that Intent,
        // and the name in its header is returned.
        assertEquals(HomeActivity::class.java.name, intent!!.component!!.className)
        val home = open(HomeActivity::class.java, intent)
        return home.findViewById<TextView>(R.id.tvHomeUserName)!!.text.toString()
    }

    @Test
    fun splashRoutesBySession() {
        // With no session the splash goes to the walkthrough; after a user signs in, it goes to
        // the user home.
        assertEquals(WalkThrough::class.java.name, splashTarget())
        Backend.signIn(Backend.user(mail("start"), "Sam"))
        assertEquals(HomeActivity::class.java.name, splashTarget())
        val trainer = mail("start-t")
        Backend.trainer(trainer, "Tia")
        // The trainer's session comes from a fresh login whose data is passed to signIn; the
        // splash must then open TrainerHome.
        Backend.signIn(Backend.call("GET", "User/login?email=$trainer&password=secret1").getAsJsonObject("data"))
        assertEquals(TrainerHome::class.java.name, splashTarget())
    }

    @Test
    fun walkthroughPagesNextAndSkip() {
        val w = open(WalkThrough::class.java)
        // Title and detail string ids for pages 0, 1 and 2, in order.
        val pages = listOf(R.string.love_trainer to R.string.video_live, R.string.save_time to R.string.find_trainer_help,
            R.string.work_out_where to R.string.start_a_session)
        pages.forEachIndexed { i, (title, detail) ->
            assertEquals(i, w.vpWalkthrough.currentItem)
            // Texts are searched under the whole pager by view id, so a page only has to be among
            // those the pager has built.
            assertTrue(Screens.texts(w.vpWalkthrough, R.id.tvTitel).contains(w.getString(title)))
            assertTrue(Screens.texts(w.vpWalkthrough, R.id.tvDetail).contains(w.getString(detail)))
            // No screen may start until the next button is clicked on the last page.
            assertNull(shadowOf(w).nextStartedActivity)
            w.ivNextWalkthrough.performClick()
        }
        // The third click of next, on the last page, opens LoginActivity and finishes the
        // walkthrough.
        assertEquals(LoginActivity::class.java.name, shadowOf(w).nextStartedActivity.component!!.className)
        assertTrue(w.isFinishing)

        val skipped = open(WalkThrough::class.java)
        skipped.tvSkip.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(skipped).nextStartedActivity.component!!.className)
        assertTrue(skipped.isFinishing)
    }

    @Test
    fun emailLoginOpensHomeWithName() {
        val email = mail("login")
        Backend.user(email, "Lena", "pass123")
        val a = login(email, "pass123")
        assertEquals("Lena", homeName(started(a)))
        // A PUT with an empty profile returns the account behind the saved token, showing that the
        // token belongs to this login.
        assertEquals(email, Backend.call("PUT", "User/editProfile", "{}", token()).getAsJsonObject("data").get("email").asString)
    }

    @Test
    fun loginRefusesUntickedTermsEmptyFieldsAndWrongPassword() {
        val email = mail("wrong")
        Backend.user(email, "Will", "right1")
        // Four refused attempts follow: unticked terms, a blank email, an empty password, and a
        // wrong password.
        val unticked = login(email, "right1", terms = false)
        assertTrue(snacks(unticked).contains("Accept the terms of use, privacy policy and refund policy."))
        // A single space counts as no email.
        val noEmail = login(" ", "right1")
        assertTrue(snacks(noEmail).contains(noEmail.getString(R.string.email_enter)))
        val noPassword = login(email, "")
        assertTrue(snacks(noPassword).contains(noPassword.getString(R.string.password_enter)))
        val wrong = login(email, "wrong1")
        // The wrong password is refused with a toast rather than a snackbar, so the test waits for
        // that toast.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Invalid email or password" })
        // None of the four attempts may start a screen or finish the login, and no token may be
        // saved.
        for (a in listOf(unticked, noEmail, noPassword, wrong)) {
            assertNull(shadowOf(a).nextStartedActivity)
            assertFalse(a.isFinishing)
        }
        assertEquals("", token())
    }

    @Test
    fun adminLoginOpensAdminHomeAndSplashReturnsThere() {
        val a = login(StubServer.ADMIN_EMAIL, StubServer.ADMIN_PASSWORD)
        val next = started(a)
        // Admin credentials open AdminHome instead of the user home.
        assertEquals(AdminHome::class.java.name, next!!.component!!.className)
        open(AdminHome::class.java, next)
        // The saved token must work for an admin call, and the splash must route back to AdminHome
        // on the next start.
        assertTrue(Backend.call("GET", "Admin/listOrders", token = token()).has("data"))
        assertEquals(AdminHome::class.java.name, splashTarget())
    }

    @Test
    fun signUpCreatesAccountAndOpensHome() {
        val login = open(LoginActivity::class.java)
        // SignUp is built from the Intent that tvNoAccount starts, so it gets whatever it was
        // launched with.
        login.findViewById<View>(R.id.tvNoAccount)!!.performClick()
        val s = open(SignUp::class.java, shadowOf(login).nextStartedActivity)
        val email = mail("new")
        s.tvNameSignUp.setText("Nora")
        s.tvEmailSignUp.setText(email)
        s.edPasswordSignUp.setText("pass456")
        s.checkbox_up.isChecked = true
        s.btnSignUp.performClick()
        assertEquals("Nora", homeName(started(s)))
        // Logging in with the new password reads back the account that sign-up created.
        val saved = Backend.call("GET", "User/login?email=$email&password=pass456").getAsJsonObject("data")
        assertEquals("Nora", saved.get("name").asString)
    }

    @Test
    fun signUpRefusesEmptyFieldsBadEmailAndTakenEmail() {
        val taken = mail("taken")
        Backend.user(taken, "Tom")
        fun signUp(name: String, email: String, password: String): SignUp {
            val s = open(SignUp::class.java)
            s.tvNameSignUp.setText(name)
            s.tvEmailSignUp.setText(email)
            s.edPasswordSignUp.setText(password)
            s.checkbox_up.isChecked = true
            s.btnSignUp.performClick()
            return s
        }
        // Each case blanks one field (an empty name, an empty email, or a password of one space)
        // and expects that field's message.
        for ((fields, msg) in listOf(listOf("", mail("x"), "pass1") to R.string.name_enter,
                listOf("Xena", "", "pass1") to R.string.email_enter, listOf("Xena", mail("x"), " ") to R.string.password_enter)) {
            val s = signUp(fields[0], fields[1], fields[2])
            assertTrue(snacks(s).contains(s.getString(msg)))
        }
        // An address in the wrong form is refused on the screen with its own message.
        assertTrue(snacks(signUp("Xena", "xena.example.com", "pass1")).contains("This is not the valid email Id."))
        // The taken email is refused with a toast. Nothing may be started, checked on the
        // application's started list, and the old account keeps the name Tom.
        signUp("Tom", taken, "pass1")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "This email is already registered" })
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals("Tom", Backend.call("GET", "User/login?email=$taken&password=secret1").getAsJsonObject("data").get("name").asString)
    }

    @Test
    fun googleSignInOpensHomeAndCancelStaysOnLogin() {
        val a = open(LoginActivity::class.java)
        a.checkbox.isChecked = true
        a.googleLoginView.performClick()
        // signInScreen drops the plain start record, so the assertNull below only sees starts
        // caused by the cancel.
        val request = signInScreen(a)
        // The sign-in request is the Intent with this action, and the test answers it by hand.
        assertEquals("com.google.android.gms.SIGN_IN", request.action)
        // A cancelled result must leave the user on the login screen with nothing started.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(a.isFinishing)

        a.googleLoginView.performClick()
        val email = mail("google")
        // The OK result carries id, email and displayName extras, after which HomeActivity must
        // show Gina.
        val account = Intent().putExtra("id", "g-$email").putExtra("email", email).putExtra("displayName", "Gina")
        shadowOf(a).receiveResult(signInScreen(a), Activity.RESULT_OK, account)
        assertEquals("Gina", homeName(started(a)))
        // The saved token must belong to the Google account's email.
        assertEquals(email, Backend.call("PUT", "User/editProfile", "{}", token()).getAsJsonObject("data").get("email").asString)
    }

    @Test
    fun facebookLoginOpensHomeAndCancelStaysOnLogin() {
        val a = open(LoginActivity::class.java)
        a.checkbox.isChecked = true
        a.fbLayout.performClick()
        val request = signInScreen(a)
        // The Facebook request is recognised by its action; cancelling it must show the snackbar
        // and start nothing.
        assertEquals("com.facebook.LOGIN", request.action)
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertTrue(snacks(a).contains("Cancel Login Process"))
        assertNull(shadowOf(a).nextStartedActivity)

        a.fbLayout.performClick()
        val id = "fb-${System.nanoTime()}"
        val account = Intent().putExtra("id", id).putExtra("name", "Fay").putExtra("token", "fb-token")
        shadowOf(a).receiveResult(signInScreen(a), Activity.RESULT_OK, account)
        // not built: its header would load the Facebook picture URL the screen made
        assertEquals(HomeActivity::class.java.name, started(a)!!.component!!.className)
        // The saved profile must hold the Facebook name. A social login that sends the same id as
        // fb_register must return that account from the server.
        val stored = PrefsManager.get().getObject("UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java)!!
        assertEquals("Fay", stored.data.name)
        val me = Backend.call("POST", "User/socialLogin", """{"fb_register":"$id"}""").getAsJsonObject("data")
        assertEquals("Fay", me.get("name").asString)
    }

    @Test
    fun forgotPasswordGoesBackAndLinksOpenTheirPages() {
        val a = open(LoginActivity::class.java)
        a.tvForgotPasswordLogIn.performClick()
        // ForgotPassword is built from the Intent the login link started; its back button must
        // finish it.
        val forgot = open(ForgotPassword::class.java, shadowOf(a).nextStartedActivity)
        forgot.findViewById<View>(R.id.ivBackForgot)!!.performClick()
        assertTrue(forgot.isFinishing)

        val s = open(SignUp::class.java)
        // The login and sign-up screens each have three policy links, and each link has its own
        // URL.
        val links = mapOf(a.sampleText_2 to "https://learning.example/terms-and-conditions.html",
            a.sampleText_3 to "https://learning.example/privacy-policy.html",
            a.sampleText_5 to "https://learning.example/refund-policy.html",
            s.sampleText_2_up to "http://quizprep.example/terms-and-conditions.html",
            s.sampleText_3_up to "http://quizprep.example/privacy-policy.html",
            s.sampleText_5_up to "http://quizprep.example/refund-policy.html")
        for ((link, url) in links) {
            link.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertEquals(url, shadowOf(dialog.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
            // Each dialog is closed before the next link is clicked, so only one is showing at a
            // time.
            dialog.dismiss()
        }
    }

    @Test
    fun expiredSessionShowsMessageClearsSessionAndRestarts() {
        val profile = Backend.user(mail("expired"), "Eve")
        // Replacing accessToken before signing in gives the session a token that the test expects
        // the server to reject with 401.
        profile.addProperty("accessToken", "expired-token")
        Backend.signIn(profile)
        // onNewToken stores the push id under REG_ID, which must survive the logout below.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("push-id-1")
        val pushId = PrefsManager.get().getString("REG_ID", "")
        val home = open(HomeActivity::class.java)
        val message = home.getString(R.string.bad_token_msg)
        var dialog: android.support.v7.app.AlertDialog? = null
        // Waits for a support-library alert that shows exactly bad_token_msg in its message view.
        assertTrue(idleUntil {
            dialog = ShadowDialog.getLatestDialog() as? android.support.v7.app.AlertDialog
            dialog?.isShowing == true && Screens.texts(dialog!!.window!!.decorView, android.R.id.message) == listOf(message)
        })
        dialog!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After Yes, the token and saved profile are cleared but REG_ID keeps the push id;
        // contains is used because the stored form may wrap it.
        assertEquals("", token())
        assertEquals("", PrefsManager.get().getString("UPDATE_PROFILE", ""))
        assertTrue(pushId.contains("push-id-1"))
        assertEquals(pushId, PrefsManager.get().getString("REG_ID", ""))
        // The home screen finishes and restarts the splash, which now has no session and goes to
        // the walkthrough.
        assertTrue(home.isFinishing)
        val restart = shadowOf(home).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertEquals(WalkThrough::class.java.name, splashTarget())
    }
}
