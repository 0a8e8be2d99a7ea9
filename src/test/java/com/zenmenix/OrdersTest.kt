/*
 * Drives the client's order screens under Robolectric against the stub backend: the Documents
 * list, the active order screen, approving with a rating, and refunding with a support form. setUp
 * registers a trainer, who is online with a profile message, and a fresh client, then signs the
 * client in. Orders are created and changed through direct server calls. Screens are then built
 * with that order's JSON as the intent extra, and each result is checked both in the views and in
 * what the server returns. Two tests check that changing tabs while a list loads does not crash,
 * and that recycled rows do not keep an old picture.
 */
package com.zenmenix

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.google.gson.JsonObject
import com.zenmenix.server.StubServer
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype.ActiveOrders
import com.zenmenix.ui.user.home.fragment.SettingFragment.UserSupportSystem
import org.junit.Assert.assertEquals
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
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import javax.imageio.ImageIO

/** The Documents tab's orders, the ACTIVE order screen, approve with rating, refund with support form. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    /**
     * Set in setUp for every test; the helpers read them with !!.
     */
    private var user: JsonObject? = null
    private var trainer: JsonObject? = null

    @Before
    fun setUp() {
        // Starts the shared stub server on first use, so its address properties are set before any
        // screen is built.
        Backend.server
        val id = System.nanoTime()
        trainer = Backend.trainer("coach$id@example.com", "Coach $id")
        // This profile message is what the order screen shows as the trainer's description.
        Backend.call("PUT", "User/editProfile", """{"message":"Strength and mobility"}""", token(trainer))
        user = Backend.user("client$id@example.com", "Client $id")
        Backend.signIn(user!!)
    }

    /**
     * Throws if the profile is null or has no accessToken.
     */
    private fun token(p: JsonObject?) = p!!.get("accessToken").asString

    /**
     * Creates an order from the client to the setUp trainer and returns the order object inside
     * the reply's data.
     */
    private fun createOrder(): JsonObject =
        Backend.call("POST", "User/createOrder", """{"trainerId":"${trainer!!.get("_id").asString}"}""", token(user))
            .getAsJsonObject("data")

    /**
     * Looks up the order's current state on the server by id; first throws NoSuchElementException
     * if the order is not listed.
     */
    private fun serverOrder(id: String): JsonObject =
        Backend.call("GET", "User/listOrders", token = token(user)).getAsJsonArray("data")
            .map { it.asJsonObject }.first { it.get("_id").asString == id }

    /** The order screen as the Documents tab opens it for [order]. */
    private fun activeOrders(order: JsonObject) = Robolectric.buildActivity(ActiveOrders::class.java,
        Intent(RuntimeEnvironment.getApplication(), ActiveOrders::class.java).putExtra("activeOrderObject", order.toString()))
        .setup().get()

    /**
     * Only the attached children are returned, not every adapter item.
     */
    private fun rows(rv: RecyclerView): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** The home screen with its first tab's reply in. */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { h -> assertTrue(idleUntil { h.findViewById<RecyclerView>(R.id.rvTrainerRecycle)?.adapter != null }) }

    /** A pull to refresh on [id], handed to the screen's refresh listener. */
    private fun pull(home: HomeActivity, id: Int) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(home.findViewById(id)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()


    /**
     * One finished order and one active order, to check how the Documents list shows and orders
     * them.
     */
    @Test
    fun documentsTabListsOrdersAndOpensTheActiveOne() {
        val done = createOrder()
        Backend.call("PUT", "User/manageOrder", """{"_id":"${done.get("_id").asString}","orderStatus":"COMPLETED"}""", token(user))
        val active = createOrder()

        val home = home()
        home.findViewById<View>(R.id.tvTabDocument)!!.performClick()
        val list = { home.findViewById<RecyclerView>(R.id.orderRecycler) }
        assertTrue(idleUntil { list()?.childCount == 2 })
        val statuses = rows(list()!!).map { it.findViewById<TextView>(R.id.tvStatusName)!!.text.toString() }
        // The active order is listed above the completed one.
        assertEquals(listOf("ACTIVE", "COMPLETED"), statuses)
        assertEquals(trainer!!.get("name").asString, rows(list()!!)[0].findViewById<TextView>(R.id.tvTrainerView)!!.text.toString())

        rows(list()!!)[0].performClick()
        val screen = Screens.next(home, ActiveOrders::class.java)
        assertEquals(trainer!!.get("name").asString, screen.findViewById<TextView>(R.id.TrainerOrderName)!!.text.toString())
        assertEquals("Strength and mobility", screen.findViewById<TextView>(R.id.description)!!.text.toString())
        // The start is the order's timeStamp and the end is the start plus 60 minutes, the session
        // time the trainer set up; for example, a start of 0 ms gives an end of 3600000 ms, both
        // shown in SimpleDateFormat's default pattern.
        val start = active.get("timeStamp").asLong
        assertEquals(SimpleDateFormat().format(Date(start)), screen.findViewById<TextView>(R.id.mTextViewCountDownStart)!!.text.toString())
        assertEquals(SimpleDateFormat().format(Date(start + 60 * 60000L)), screen.findViewById<TextView>(R.id.mTextViewCountDown)!!.text.toString())
    }

    /**
     * Approving completes the order on the server, and the rating then has to reach the trainer
     * listing on the home screen.
     */
    @Test
    fun approveCompletesTheOrderAndTheRatingShowsInTheListing() {
        val order = createOrder()
        val screen = activeOrders(order)
        screen.findViewById<View>(R.id.ivApproveSession)!!.performClick()
        Screens.confirm()
        assertTrue(idleUntil { serverOrder(order.get("_id").asString).get("orderStatus").asString == "COMPLETED" })

        val rating = ShadowDialog.getLatestDialog()
        val root = rating.window!!.decorView
        assertEquals(trainer!!.get("name").asString, rating.findViewById<TextView>(R.id.ratingTrainerName)!!.text.toString())
        val submit = rating.findViewById<View>(R.id.mTxtSubmitRating)!!
        // With an empty comment and no stars, the comment error comes first.
        submit.performClick()
        assertTrue(idleUntil { "Comment box can not be left empty !!" in Screens.texts(root, R.id.snackbar_text) })
        rating.findViewById<EditText>(R.id.commentBox)!!.setText("Great session")
        // With a comment but no stars, the rating error is shown.
        submit.performClick()
        assertTrue(idleUntil { "Please rate the trainer." in Screens.texts(root, R.id.snackbar_text) })
        rating.findViewById<RatingBar>(R.id.RtRatingBar)!!.rating = 4f
        submit.performClick()

        assertTrue(idleUntil { screen.isFinishing })
        assertEquals("Thanks for rating " + trainer!!.get("name").asString, ShadowToast.getTextOfLatestToast())
        // After rating, the order screen finishes and home starts.
        val home = Screens.next(screen, HomeActivity::class.java)
        // The server's trainer order is used to find the trainer's row position, assuming the list
        // shows them in the same order.
        val ids = Backend.call("GET", "User/activeTrainers", token = token(user)).getAsJsonArray("data").map { it.asJsonObject.get("_id").asString }
        val at = ids.indexOf(trainer!!.get("_id").asString)
        val list = home.findViewById<RecyclerView>(R.id.rvTrainerRecycle)!!
        assertTrue(idleUntil { list.adapter?.itemCount == ids.size })
        list.scrollToPosition(at)
        // The row only exists once it is bound after the scroll.
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(at) != null })
        assertEquals("4", list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<TextView>(R.id.tvRatingValue)!!.text.toString())
    }

    /**
     * Refunding marks the order REFUNDED and opens the support form, whose ticket the admin can
     * then read.
     */
    @Test
    fun refundMarksTheOrderAndSendsASupportTicket() {
        val order = createOrder()
        val screen = activeOrders(order)
        screen.findViewById<View>(R.id.ivRefundSession)!!.performClick()
        Screens.confirm()
        assertTrue(idleUntil { serverOrder(order.get("_id").asString).get("orderStatus").asString == "REFUNDED" })

        val form = Screens.next(screen, UserSupportSystem::class.java)
        form.findViewById<EditText>(R.id.tvEmailSupport)!!.setText("client@example.com")
        form.findViewById<EditText>(R.id.tvMessageSupport)!!.setText("The trainer did not show up")
        form.findViewById<View>(R.id.btnSendSupport)!!.performClick()
        assertTrue(idleUntil { form.isFinishing })

        // Signs in with the stub server's admin account to read the support tickets.
        val admin = Backend.call("POST", "Admin/Login",
            """{"email":"${StubServer.ADMIN_EMAIL}","password":"${StubServer.ADMIN_PASSWORD}"}""").getAsJsonObject("data")
        // single fails unless exactly one ticket belongs to this client.
        val ticket = Backend.call("GET", "Admin/listSupport", token = token(admin)).getAsJsonArray("data").map { it.asJsonObject }
            .single { it.getAsJsonObject("userId").get("_id").asString == user!!.get("_id").asString }
        // The form adds the order's price and session before the typed text: the default price of
        // 40 appears as 40.0, and the session as 60.
        assertEquals("Price: 40.0\t \tSession: 60\nThe trainer did not show up", ticket.get("message").asString)
    }

    /**
     * The order is refunded on the server before the screen opens, so the screen still holds it as
     * active.
     */
    @Test
    fun approvingAnOrderNoLongerActiveShowsTheServersRefusal() {
        val order = createOrder()
        Backend.call("PUT", "User/manageOrder", """{"_id":"${order.get("_id").asString}","orderStatus":"REFUNDED"}""", token(user))
        val screen = activeOrders(order)
        screen.findViewById<View>(R.id.ivApproveSession)!!.performClick()
        Screens.confirm()
        // The server's refusal reaches the user as a toast.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "This order is already REFUNDED" })
        assertEquals("REFUNDED", serverOrder(order.get("_id").asString).get("orderStatus").asString)
    }

    /**
     * Changes tab while a pull to refresh is still waiting for its reply, once from Documents to
     * Inbox and once back.
     */
    @Test
    fun leavingTheDocumentsOrInboxTabWhileItsListLoadsDoesNotCrash() {
        createOrder()
        val home = home()
        home.findViewById<View>(R.id.tvTabDocument)!!.performClick()
        assertTrue(idleUntil { home.findViewById<RecyclerView>(R.id.orderRecycler)?.childCount == 1 })
        // the server is slow to answer a pull to refresh, and the user moves on to the next tab meanwhile
        synchronized(Backend.server) {
            pull(home, R.id.pullToRefreshDocument)
            home.findViewById<View>(R.id.tvTabInbox)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The client has no conversations, so the inbox shows its empty state.
        assertTrue(idleUntil { home.findViewById<View>(R.id.tvNotfindChatter)?.visibility == View.VISIBLE })
        // Runs the looper for about 1 s so the late reply to the pull is handled after the tab has
        // changed.
        idleUntil(1000) { false }
        synchronized(Backend.server) {
            pull(home, R.id.messageSwiperList)
            home.findViewById<View>(R.id.tvTabDocument)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Back on Documents, the single order is listed again.
        assertTrue(idleUntil { home.findViewById<RecyclerView>(R.id.orderRecycler)?.childCount == 1 })
        idleUntil(1000) { false }
    }

    /**
     * Twelve orders with a trainer who has a picture, plus one older order with a trainer who has
     * none, so a recycled picture row has to show the initial.
     */
    @Test
    fun anOrderRowWithoutAPictureShowsTheInitialOnTheLayoutsGrey() {
        val plain = Backend.trainer("plain${System.nanoTime()}@example.com", "Nopic")
        Backend.call("POST", "User/createOrder", """{"trainerId":"${plain.get("_id").asString}"}""", token(user))
        val png = ByteArrayOutputStream().also { ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }
        // The picture is set as a base64 PNG data URI on the setUp trainer's profile.
        Backend.call("PUT", "User/editProfile",
            """{"profilePicture":"data:image/png;base64,${Base64.getEncoder().encodeToString(png.toByteArray())}"}""", token(trainer))
        repeat(12) { createOrder() }
        val home = home()
        home.findViewById<View>(R.id.tvTabDocument)!!.performClick()
        val list = { home.findViewById<RecyclerView>(R.id.orderRecycler)!! }
        val image = { v: View -> v.findViewById<TextView>(R.id.ivOrderImage)!! }
        // At first, every visible row shows a picture, so none of them has an initial.
        assertTrue(idleUntil(10000) { rows(list()).isNotEmpty() && rows(list()).all { image(it).text == "" } })
        // the user scrolls down: rows that showed a picture come back for the older orders
        repeat(60) { if (list().findViewHolderForAdapterPosition(12) == null) { list().scrollBy(0, 40); shadowOf(Looper.getMainLooper()).idle() } }
        val initial = image(list().findViewHolderForAdapterPosition(12)!!.itemView)
        // The row shows "Nopic"'s first letter on the layout's grey.
        assertEquals("N", initial.text.toString())
        assertEquals(0xFFDDDDDD.toInt(), (initial.background as? ColorDrawable)?.color)
    }
}
