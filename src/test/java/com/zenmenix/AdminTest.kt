/*
 * Drives the admin screens under Robolectric against a stub backend. Before each test the admin
 * signs in through Admin/Login and the ADMIN pref is set; a test then seeds users, trainers,
 * orders or support tickets through Backend calls and opens a screen. Lists fill after a server
 * reply, so checks wait with idleUntil. The tests cover paying out a completed order, closed
 * screens ignoring late replies, the support list and logout.
 */
package com.zenmenix

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.JsonObject
import com.zenmenix.Screens.confirm
import com.zenmenix.Screens.next
import com.zenmenix.Screens.texts
import com.zenmenix.model.admin.orderList
import com.zenmenix.server.StubServer
import com.zenmenix.ui.admin.AdminHome
import com.zenmenix.ui.admin.CompleteOrder
import com.zenmenix.ui.admin.SupportAdmin
import com.zenmenix.ui.loginActivity.LoginActivity
import com.zenmenix.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The admin's screens: completed orders paid out, support tickets, logout. */
@RunWith(RobolectricTestRunner::class)
class AdminTest {

    private var admin: JsonObject? = null

    @Before
    fun signInAdmin() {
        Backend.server
        admin = Backend.call("POST", "Admin/Login",
            """{"email":"${StubServer.ADMIN_EMAIL}","password":"${StubServer.ADMIN_PASSWORD}"}""").getAsJsonObject("data")
        // The sign-in reply goes to Backend.signIn, then ADMIN is saved as yes, which
        // logoutReturnsToLogin expects to be cleared.
        Backend.signIn(admin!!)
        PrefsManager.get().save("ADMIN", "yes")
    }

    /**
     * Pulls the access token out of a sign-in reply for authorised calls.
     */
    private fun token(p: JsonObject) = p.get("accessToken").asString

    /** AdminHome, then the screen its button [button] opens. */
    private fun <T : Activity> open(button: Int, screen: Class<T>): T {
        // setup takes the activity through create, start and resume, so its views exist before the
        // click.
        val home = Robolectric.buildActivity(AdminHome::class.java).setup().get()
        home.findViewById<View>(button)!!.performClick()
        return next(home, screen)
    }

    @Test
    fun completedOrderShowsBankDetailsAndIsPaid() {
        val t = Backend.trainer("ad.trainer@example.com", "Pam Payee")
        val user = Backend.user("ad.user@example.com", "Ugo")
        // The reply's _id is kept to find this order on the server later.
        val order = Backend.call("POST", "User/createOrder", """{"trainerId":"${t.get("_id").asString}","price":40,"sessionTime":"60"}""",
            token(user)).getAsJsonObject("data").get("_id").asString
        // The order is marked COMPLETED as the user, so the CompleteOrder screen has a row to
        // show.
        Backend.call("PUT", "User/manageOrder", """{"_id":"$order","orderStatus":"COMPLETED"}""", token(user))

        val screen = open(R.id.completeOrder, CompleteOrder::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.rvCompleteOrder)!!
        // Rows appear only after the server answers, so the test waits until one is bound.
        assertTrue(idleUntil { rows.childCount > 0 })
        val row = rows.getChildAt(0)
        // These strings must match the row's texts exactly, spelling and spacing included.
        assertTrue(texts(row).containsAll(listOf("Completed", "Name: Pam Payee", "Price: 40.0 $", "BanK Name: Bank",
            "Account Number: 12345678", "IFSC: IFSC1", "ACC. Holder: Pam Payee", "Email: ad.trainer@example.com")))

        // Pressing the row's pay button, then confirming, must turn the row to Paid, hide that
        // button and set paid on the server.
        row.findViewById<View>(R.id.Trainer_admin_complete)!!.performClick()
        confirm()
        assertTrue(idleUntil { texts(rows.getChildAt(0)).contains("Paid") })
        assertEquals(View.GONE, rows.getChildAt(0).findViewById<View>(R.id.Trainer_admin_complete)!!.visibility)
        // Reads the order back through Admin/listOrders with the admin token, so the server side
        // is checked, not only the screen.
        val onServer = Backend.call("GET", "Admin/listOrders", token = token(admin!!)).getAsJsonArray("data")
            .first { it.asJsonObject.get("_id").asString == order }.asJsonObject
        assertTrue(onServer.get("paid").asBoolean)

        // a list that comes back empty drops the rows shown before
        screen.onSuccessOrderList(orderList())
        // Draining the main looper lets the adapter change lay out before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, rows.childCount)
    }

    @Test
    fun closedScreensIgnoreLateReplies() {
        val user = Backend.user("ad.late@example.com", "Lee Late")
        Backend.call("POST", "User/addSupport", """{"email":"lee@example.com","message":"Late"}""", token(user))
        val t = Backend.trainer("ad.late.trainer@example.com", "Lou Late")
        val order = Backend.call("POST", "User/createOrder", """{"trainerId":"${t.get("_id").asString}","price":40,"sessionTime":"60"}""",
            token(user)).getAsJsonObject("data").get("_id").asString
        Backend.call("PUT", "User/manageOrder", """{"_id":"$order","orderStatus":"COMPLETED"}""", token(user))

        // Runs the same check on both list screens, pairing each activity class with its
        // RecyclerView id.
        for ((screen, list) in listOf(CompleteOrder::class.java to R.id.rvCompleteOrder, SupportAdmin::class.java to R.id.rvSupportOrder)) {
            // the server answers only once the screen is closed
            val opened = synchronized(Backend.server) {
                // also keeps the controller, so the destroyed activity can still be inspected
                // after the block.
                Robolectric.buildActivity(screen).setup().also { it.pause().stop().destroy() }
            }
            // The loading dialog must not stay up once its screen is destroyed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            // A condition that never holds makes idleUntil wait its whole limit of 1000, giving
            // the late reply time to land.
            idleUntil(1000) { false }
            // No adapter on the list shows that the late reply was not applied.
            assertNull(opened.get().findViewById<RecyclerView>(list)!!.adapter)
        }
    }

    @Test
    fun supportTicketsListed() {
        val user = Backend.user("ad.support@example.com", "Sadie Support")
        Backend.call("POST", "User/addSupport", """{"email":"sadie@example.com","message":"Refund please"}""", token(user))

        // The support button on AdminHome leads to SupportAdmin.
        val screen = open(R.id.support, SupportAdmin::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.rvSupportOrder)!!
        assertTrue(idleUntil { rows.childCount > 0 })
        val row = texts(rows.getChildAt(0))
        // The first three texts are the account's name, then the ticket's email and message; the
        // fourth, a time stamp, is only checked to be non-blank.
        assertEquals(listOf("Sadie Support", "sadie@example.com", "Refund please"), row.take(3))
        assertTrue(row[3].isNotBlank())
    }

    @Test
    fun logoutReturnsToLogin() {
        val home = Robolectric.buildActivity(AdminHome::class.java).setup().get()
        home.findViewById<View>(R.id.logOutAdmin)!!.performClick()
        confirm()
        // After logout ADMIN no longer reads yes, so getString returns the default passed here.
        assertEquals("", PrefsManager.get().getString("ADMIN", ""))
        next(home, LoginActivity::class.java)
        // AdminHome must finish, so Back cannot return to it.
        assertTrue(home.isFinishing)
    }
}
