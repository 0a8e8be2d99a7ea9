/*
 * Drives the trainer's screens under Robolectric against a running backend, checking both what the
 * screens show and what the server stores. Each test seeds its trainer, users, orders and messages
 * through Backend calls, then opens a screen the way the app opens it. It idles the main looper
 * until the views reflect the server's answers, then asserts on the views and reads the server's
 * state back. trainerHome signs in and marks the trainer offline before TrainerHome is built, and
 * tab clicks a bottom tab and waits for one of its fragment's views. The row tests scroll a
 * RecyclerView until one row view is reused, to catch pictures or text carried over from an
 * earlier binding.
 */
package com.zenmenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.zenmenix.Screens.confirm
import com.zenmenix.Screens.next
import com.zenmenix.Screens.pickImage
import com.zenmenix.Screens.snacks
import com.zenmenix.Screens.texts
import com.zenmenix.ui.loginActivity.LoginActivity
import com.zenmenix.ui.trainer.trainerHome.TrainerHome
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.activeOrder.TrainerActiveOrder
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.chatterListing.ChatActivityTrainer
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile.TrainerAccountDetails
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile.TrainerProfessionUpdateActivity
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile.TrainerProfilePersonalDetails
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.ui.user.home.fragment.SettingFragment.UserSupportSystem
import com.zenmenix.utils.PrefsManager
import kotlinx.android.synthetic.main.active_tainer_profile.*
import kotlinx.android.synthetic.main.activity_trainer_account_details.*
import kotlinx.android.synthetic.main.activity_trainer_home.*
import kotlinx.android.synthetic.main.activity_update_profession.*
import kotlinx.android.synthetic.main.trainer_active_order.*
import kotlinx.android.synthetic.main.trainer_home_fragment.*
import kotlinx.android.synthetic.main.trainer_layout_account.*
import kotlinx.android.synthetic.main.trainer_setting_fragment.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The trainer's screens: home, inbox and chat, notifications, profile, settings. */
@RunWith(RobolectricTestRunner::class)
class TrainerTest {

    /**
     * Reads Backend.server before each test and discards the value, so that read happens ahead of
     * every Backend call the test makes.
     */
    @Before
    fun server() {
        Backend.server
    }

    /**
     * Reads the profile's accessToken; if the key is absent, Gson's get returns null and asString
     * throws.
     */
    private fun token(p: JsonObject) = p.get("accessToken").asString
    /**
     * The profile's server id, used as trainerId, receiverId and senderId in request bodies and to
     * match trainers in the online list.
     */
    private fun id(p: JsonObject) = p.get("_id").asString

    /** [t]'s trainer home, entered as the switch to trainer mode enters it (which first sets them offline). */
    private fun trainerHome(t: JsonObject): TrainerHome {
        // The sign-in comes first and the OFFLINE flag second, so both are in place before
        // TrainerHome is created and reads them.
        Backend.signIn(t)
        // With OFFLINE true the home opens with viewTwo GONE, which
        // onlineSwitchChangesTrainerState checks before its first toggle.
        PrefsManager.get().save("OFFLINE", true)
        val home = Robolectric.buildActivity(TrainerHome::class.java).setup().get()
        // Waits for two separate answers: the earnings text (ending in " $") and the account name.
        // Only once both have landed is the home treated as ready.
        assertTrue(idleUntil { home.tvAmountEarned.text.endsWith(" $") && home.tvAccountName.text == t.get("name").asString })
        return home
    }

    /** Opens the tab [tab] of [home]; the view [id] on it. */
    private fun <V : View> tab(home: TrainerHome, tab: View, id: Int): V {
        // The fragment behind the tab is attached only after the click is processed, so the wait
        // below is needed before findViewById can see its views.
        tab.performClick()
        // The wait's result is ignored here; if the view never appears, the !! below throws
        // instead.
        idleUntil { home.findViewById<V>(id) != null }
        return home.findViewById(id)!!
    }

    /** [user] books [trainer] for [price]; the order is approved (COMPLETED), or given [status], if [complete]. */
    private fun order(user: JsonObject, trainer: JsonObject, price: Int, complete: Boolean = false, status: String = "COMPLETED") {
        // Every order is a 60-minute session; the new order's _id is read from the answer's data
        // object, so it can be marked when complete is set.
        val o = Backend.call("POST", "User/createOrder", """{"trainerId":"${id(trainer)}","price":$price,"sessionTime":"60"}""",
            token(user)).getAsJsonObject("data").get("_id").asString
        // The user, not the trainer, sets the status. The default COMPLETED is the status the
        // earnings test sums; orderRowsShowTheirOwnStatusAndPicture passes REFUNDED instead.
        if (complete) Backend.call("PUT", "User/manageOrder", """{"_id":"$o","orderStatus":"$status"}""", token(user))
    }

    /** [user] with an uploaded profile picture. */
    private fun withPicture(user: JsonObject) = user.also {
        // Uploads a file and stores the reference it returns as the profile picture, then hands
        // back the same JsonObject so the call can wrap Backend.user inline.
        Backend.call("PUT", "User/editProfile", """{"profilePicture":"${Backend.upload()}"}""", token(it))
    }

    /** The trainer [t]'s chat about the newest order, opened as the order screen opens it. */
    private fun chat(t: JsonObject): ActivityController<ChatActivityTrainer> {
        // Stores the trainer's JSON under TRAINER_DATA before the chat screen is built, as the
        // order screen would have done.
        Backend.signIn(t)
        PrefsManager.get().save("TRAINER_DATA", t)
        // Takes element 0 of listOrders as the order to chat about, so at least one order must
        // exist; the whole order object goes into the extra as a JSON string.
        val o = Backend.call("GET", "trainer/listOrders", token = token(t)).getAsJsonArray("data")[0].toString()
        return Robolectric.buildActivity(ChatActivityTrainer::class.java, Intent(RuntimeEnvironment.getApplication(),
            ChatActivityTrainer::class.java).putExtra("activeTrainerOrderObject", o)).setup()
    }

    /** Lets the chat's one-second poll run once and its answer land. */
    private fun poll() {
        // Moves the clock forward one second so the chat's scheduled poll fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The condition is never true, so this is only a timed idle, giving the poll's request
        // time to come back and be bound.
        idleUntil(300) { false }
    }

    /** Scrolls [list] by [dx], [dy] until its row view [row] shows a row other than [from]; false if it never does. */
    private fun scrollUntilReused(list: RecyclerView, row: View, from: Int, dx: Int, dy: Int): Boolean {
        // Gives up after 300 steps. Each step first checks whether the row view is still a child
        // of the list and now holds a real position other than from.
        repeat(300) {
            // A view that has been detached, or is between bindings, reports NO_POSITION; that
            // case counts as not reused yet.
            if (row.parent === list && list.getChildAdapterPosition(row).let { it != from && it != RecyclerView.NO_POSITION }) return true
            // For example, the order list is scrolled with dx 40 and dy 0, and the chat list with
            // dx 0 and dy 30, matching the direction each list scrolls.
            list.scrollBy(dx, dy)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return false
    }

    /**
     * True only while the avatar's background is a ColorDrawable of #DDDDDD. A loaded picture, or
     * any other drawable, gives false.
     */
    private fun avatarIsTheLayouts(v: TextView) = (v.background as? ColorDrawable)?.color == Color.parseColor("#DDDDDD")

    /**
     * Sends text as the profile from to the profile to; the text is placed into the JSON body as
     * is.
     */
    private fun message(from: JsonObject, to: JsonObject, text: String) =
        Backend.call("POST", "User/sendMessage", """{"receiverId":"${id(to)}","message":"$text"}""", token(from))

    /**
     * The conversation with peer as seen by user, in the order the server returns it; the tests
     * read its last element and its size.
     */
    private fun messages(user: JsonObject, peer: JsonObject) =
        Backend.call("POST", "User/listMessages", """{"senderId":"${id(peer)}"}""", token(user)).getAsJsonArray("data")

    /** The trainers a user sees online. */
    private fun online(user: JsonObject) =
        Backend.call("GET", "User/activeTrainers", token = token(user)).getAsJsonArray("data").map { it.asJsonObject }

    /** The trainer's stored record (an edit that changes nothing answers it). */
    private fun record(t: JsonObject) = Backend.call("PUT", "trainer/editBecomeTrainer", "{}", token(t)).getAsJsonObject("data")

    @Test
    fun onlineSwitchChangesTrainerState() {
        val t = Backend.trainer("tr.online@example.com", "Olga Online")
        val user = Backend.user("tr.online.user@example.com", "Una")
        val home = trainerHome(t)
        // Starts offline because trainerHome stored OFFLINE true.
        assertEquals(View.GONE, home.viewTwo.visibility)
        // The server agrees with the screen: while offline, the trainer is missing from the user's
        // list.
        assertFalse(online(user).any { id(it) == id(t) })
        // Each click on the switch must change both the shown panel and the server's online list;
        // two clicks bring the trainer back offline.
        home.switchStatus.performClick()
        assertTrue(idleUntil { home.viewTwo.visibility == View.VISIBLE })
        assertTrue(online(user).any { id(it) == id(t) })
        home.switchStatus.performClick()
        assertTrue(idleUntil { home.viewTwo.visibility == View.GONE })
        assertFalse(online(user).any { id(it) == id(t) })
    }

    @Test
    fun chatAvailabilityWithPriceChecks() {
        val t = Backend.trainer("tr.chat@example.com", "Chad Chat")
        val user = Backend.user("tr.chat.user@example.com", "Uma")
        val home = trainerHome(t)
        home.switchStatus.performClick()
        assertTrue(idleUntil { home.viewTwo.visibility == View.VISIBLE })
        // With both price fields still empty, the update is refused before any price rule is
        // checked.
        home.tvUpdateStatus.performClick()
        assertTrue(idleUntil { snacks(home).contains("Price can not be left empty") })
        // A 30-minute price of 9 is under the 10 minimum, so the update is refused even though 30
        // meets the 20 minimum for 60 minutes.
        home.tvPriceFor30Home.setText("9")
        home.tvPriceFor60Home.setText("30")
        home.tvUpdateStatus.performClick()
        assertTrue(idleUntil { snacks(home).contains("Price Should be more than 10$ for 30 min and 20$ for 60 min session") })
        // The refused update leaves the server's listed price at 40, the value the trainer had
        // before.
        assertEquals("40", online(user).first { id(it) == id(t) }.get("price").asString)

        // 15 is above 10 and 30 is above 20, so this update passes both rules.
        home.tvPriceFor30Home.setText("15")
        // Flips the session time and turns chat off before the same update button sends all of it.
        home.switchTime.performClick()
        home.switchChat.performClick()
        home.tvUpdateStatus.performClick()
        assertTrue(idleUntil { snacks(home).contains("All details updated") })
        val card = online(user).first { id(it) == id(t) }
        // With the time switched to 60, the card's price is 30, the value typed into the 60-minute
        // field.
        assertEquals("30", card.get("price").asString)
        assertEquals("60", card.get("time").asString)
        assertFalse(card.get("trainerChat").asBoolean)
    }

    @Test
    fun earningsSumCompletedOrders() {
        val t = Backend.trainer("tr.earn@example.com", "Erin Earner")
        val user = Backend.user("tr.earn.user@example.com", "Ulf")
        // Earnings count completed orders only: 25 + 40 = 65, and the active 99 order adds
        // nothing, so the home shows "65 $".
        order(user, t, 25, complete = true)
        order(user, t, 40, complete = true)
        order(user, t, 99)
        val home = trainerHome(t)
        assertEquals("65 $", home.tvAmountEarned.text.toString())
        // Erin Earner has no picture, so the avatar shows the name's first letter.
        assertEquals("E", home.ivTrainerProfile.text.toString()) // no picture: the initial
    }

    @Test
    fun tabsLeftBeforeTheirAnswersLand() {
        val t = Backend.trainer("tr.leave@example.com", "Lea Leave")
        order(Backend.user("tr.leave.user@example.com", "Ute"), t, 30)
        val home = trainerHome(t)
        // Both clicks start requests whose answers arrive only after the home tab is shown again.
        home.switchStatus.performClick() // the home tab asks to go online
        home.tvTrainerTabInbox.performClick() // the inbox asks for its orders
        home.tvTrainerTabHome.performClick()
        // The condition is never true, so this only idles for the given span, letting the late
        // answers land.
        idleUntil(1000) { false }
        // A late answer must leave no progress dialog showing and must not close the screen.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertFalse(home.isFinishing)
    }

    @Test
    fun orderRowsShowTheirOwnStatusAndPicture() {
        val t = Backend.trainer("tr.rows@example.com", "Rhea Rows")
        val plain = Backend.user("tr.rows.plain@example.com", "Uli")
        // Four active orders without a picture, then one REFUNDED order from Pam, who has a
        // picture.
        repeat(4) { order(plain, t, 30) }
        order(withPicture(Backend.user("tr.rows.pic@example.com", "Pam")), t, 30, complete = true, status = "REFUNDED")
        val home = trainerHome(t)
        val orders = tab<RecyclerView>(home, home.tvTrainerTabInbox, R.id.orderRecycler)
        assertTrue(idleUntil { orders.childCount > 0 })
        // The refunded order with a picture is expected in the first row view, which is the one
        // later reused.
        val refunded = orders.getChildAt(0)
        // Waits until the picture has replaced the initial: the initial text is empty and the
        // background is no longer the placeholder colour.
        assertTrue(idleUntil { texts(refunded)[0] == "" && !avatarIsTheLayouts(refunded.findViewById(R.id.ivOrderImage)) })
        // The row's texts in order: initial (empty because a picture is shown), name, status.
        assertEquals(listOf("", "Pam", "REFUNDED"), texts(refunded))
        // The order list scrolls sideways, so dx carries the scroll.
        assertTrue(scrollUntilReused(orders, refunded, 0, 40, 0))
        // Once reused for Uli's active order, the same view must show Uli's initial and status,
        // and the placeholder background must be back instead of Pam's picture.
        assertEquals(listOf("U", "Uli", "ACTIVE"), texts(refunded))
        assertTrue(avatarIsTheLayouts(refunded.findViewById(R.id.ivOrderImage)))
    }

    @Test
    fun inboxRowsShowTheirOwnSenderPicture() {
        val t = Backend.trainer("tr.senders@example.com", "Sam Senders")
        order(Backend.user("tr.senders.buyer@example.com", "Bea"), t, 30)
        // Eight senders without pictures, then Pip with a picture, who messages last and is
        // expected in the first row.
        for (n in 1..8) message(Backend.user("tr.senders$n@example.com", "Nell $n"), t, "Hi $n")
        message(withPicture(Backend.user("tr.senders.pic@example.com", "Pip")), t, "Hello")
        val home = trainerHome(t)
        val chats = tab<RecyclerView>(home, home.tvTrainerTabInbox, R.id.rvMessageRecycle)
        // Waits for the first row to lose its initial text, which happens once Pip's row is bound
        // with a picture.
        assertTrue(idleUntil { chats.childCount > 0 && texts(chats.getChildAt(0))[0] == "" })
        val pip = chats.getChildAt(0)
        assertTrue(idleUntil { !avatarIsTheLayouts(pip.findViewById(R.id.ivHomeUserImage)) })
        // The inbox list scrolls vertically, 30 px per step.
        assertTrue(scrollUntilReused(chats, pip, 0, 0, 30))
        // Index 1 of the row's texts is the sender's name, so the reused view must now hold one of
        // the Nell senders.
        assertTrue(texts(pip)[1].startsWith("Nell"))
        // A binding without a picture must restore the placeholder rather than keep Pip's picture.
        assertTrue(avatarIsTheLayouts(pip.findViewById(R.id.ivHomeUserImage)))
    }

    @Test
    fun chatRowsKeepTheirOwnPictureOrText() {
        val t = Backend.trainer("tr.pics@example.com", "Ivy Pics")
        val user = Backend.user("tr.pics.user@example.com", "Ugo")
        order(user, t, 30)
        // Twelve text messages and then one whose message is an uploaded file's reference, making
        // 13 rows; row 12 is the picture.
        for (n in 1..12) message(user, t, "Note $n")
        message(user, t, Backend.upload())
        val shown = chat(t).get().findViewById<RecyclerView>(R.id.chatDetailsRecycle)!!
        assertTrue(idleUntil { shown.adapter?.itemCount == 13 })
        // Brings the picture row into view, so that other rows' views are reused for the rows
        // shown.
        shown.scrollToPosition(12)
        assertTrue(idleUntil { shown.findViewHolderForAdapterPosition(12) != null })
        poll() // the poll binds the shown rows again, to row views that showed other rows
        for (i in 0 until shown.childCount) {
            val bubble = shown.getChildAt(i).findViewById<TextView>(R.id.tvChatLeft)
            // The picture row's text bubble must stay empty, and every text row must keep the
            // #EEEEEE bubble background.
            if (shown.getChildAdapterPosition(shown.getChildAt(i)) == 12) assertEquals("", bubble.text.toString())
            else assertEquals(Color.parseColor("#EEEEEE"), (bubble.background as? ColorDrawable)?.color)
        }
    }

    @Test
    fun chatPollGoesOnAfterAFailedOneAndEndsWithTheScreen() {
        val t = Backend.trainer("tr.poll@example.com", "Pete Poll")
        val user = Backend.user("tr.poll.user@example.com", "Uta")
        order(user, t, 30)
        message(user, t, "First")
        val screen = chat(t)
        val shown = screen.get().findViewById<RecyclerView>(R.id.chatDetailsRecycle)!!
        assertTrue(idleUntil { texts(shown).contains("First") })
        // One poll runs while the backend gives no answer; the polling must keep going after it.
        Backend.outage { poll() } // no answer
        message(user, t, "Second")
        // Two polls after the outage: the message sent during the gap must appear by the second at
        // the latest.
        poll()
        poll()
        assertTrue(texts(shown).contains("Second"))

        // Advancing one second starts the next poll, so the screen is torn down while that request
        // is still out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a poll is out
        screen.pause().stop().destroy()
        idleUntil(500) { false }
        // With nothing left scheduled on the main looper once the late answer has landed, the
        // destroyed screen does not schedule another poll.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun cropperErrorsLeaveTheProfileScreensOpen() {
        val home = trainerHome(Backend.trainer("tr.crop@example.com", "Cora Crop"))
        tab<View>(home, home.tvTrainerTabProfile, R.id.tvAboutAdd).performClick()
        val details = next(home, TrainerProfilePersonalDetails::class.java)
        // The profession screen is also opened from the home's profile tab, so both screens are
        // open together.
        home.findViewById<View>(R.id.tvAddProfession)!!.performClick()
        val job = next(home, TrainerProfessionUpdateActivity::class.java)
        // Each click starts a picture request for a result, which the loop below answers.
        details.tvChangeImageTrainer.performClick()
        job.tvUploadCertificate.performClick()
        // Both screens must stay open when the result code is not one they expect.
        for (screen in listOf(details, job)) {
            val request = shadowOf(screen).nextStartedActivityForResult
            shadowOf(screen).receiveResult(request.intent, 204, Intent()) // the cropper's error result
            assertFalse(screen.isFinishing)
        }
    }

    @Test
    fun menuSwitchesToUserModeAndBack() {
        val home = trainerHome(Backend.trainer("tr.menu@example.com", "Max Menu"))
        // The switch button opens a popup menu; its item listener is called directly with the user
        // item.
        home.tvSwitchTrainer.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_user))
        // Switching mode closes the trainer home and starts HomeActivity.
        assertTrue(home.isFinishing)
        val user = next(home, HomeActivity::class.java)
        user.findViewById<View>(R.id.userToTrainer)!!.performClick()
        val back = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(back).onMenuItemClickListener.onMenuItemClick(back.menu.findItem(R.id.action_trainer))
        assertTrue(user.isFinishing)
        next(user, TrainerHome::class.java)
        // The default is true, so only a stored false passes. The flag must end up false after
        // switching back to trainer mode.
        assertTrue(idleUntil { PrefsManager.get().getBoolean("OFFLINE", true) == false })
    }

    @Test
    fun inboxListsOrdersAndOpensOrderAndItsChat() {
        val t = Backend.trainer("tr.orders@example.com", "Oscar Orders")
        val user = Backend.user("tr.orders.user@example.com", "Ursula")
        order(user, t, 30)
        // One active order (30) and one completed order (45).
        order(user, t, 45, complete = true)
        val home = trainerHome(t)
        val orders = tab<RecyclerView>(home, home.tvTrainerTabInbox, R.id.orderRecycler)
        assertTrue(idleUntil { orders.childCount > 0 })
        assertEquals(2, orders.adapter!!.itemCount)
        // The first row is the completed order, with its initial, name and status.
        assertEquals(listOf("U", "Ursula", "COMPLETED"), texts(orders.getChildAt(0)))
        orders.getChildAt(0).performClick()
        // Tapping a completed order opens nothing; it only shows this toast.
        assertEquals("You are done with this order!!", ShadowToast.getTextOfLatestToast())

        // The second row may be off screen, so it is scrolled to and waited for before its view is
        // taken.
        orders.scrollToPosition(1)
        assertTrue(idleUntil { orders.findViewHolderForAdapterPosition(1) != null })
        val active = orders.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(texts(active).contains("ACTIVE"))
        // An active order opens TrainerActiveOrder, and its chat button opens the chat screen for
        // the same user.
        active.performClick()
        val order = next(home, TrainerActiveOrder::class.java)
        assertEquals("Ursula", order.TrainerOrderNameUser.text.toString())
        order.ivChatSession.performClick()
        val chat = next(order, ChatActivityTrainer::class.java)
        assertEquals("Ursula", chat.findViewById<TextView>(R.id.tvChatterName)!!.text.toString())
        // The video button is shown in a chat opened from an active order.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.ivVideoButton)!!.visibility)
    }

    @Test
    fun trainerChatShowsAndSendsMessages() {
        val t = Backend.trainer("tr.talk@example.com", "Tom Talk")
        val user = Backend.user("tr.talk.user@example.com", "Ulla")
        order(user, t, 30)
        message(user, t, "Hi coach")
        val home = trainerHome(t)
        val chats = tab<RecyclerView>(home, home.tvTrainerTabInbox, R.id.rvMessageRecycle)
        assertTrue(idleUntil { chats.childCount == 1 })
        // The inbox row shows the sender's name and the last message.
        assertTrue(texts(chats.getChildAt(0)).containsAll(listOf("Ulla", "Hi coach")))
        chats.getChildAt(0).performClick()

        val chat = next(home, ChatActivityTrainer::class.java)
        val shown = chat.findViewById<RecyclerView>(R.id.chatDetailsRecycle)!!
        val field = chat.findViewById<EditText>(R.id.etSendMessage)!!
        assertTrue(idleUntil { texts(shown).contains("Hi coach") })
        field.setText("Hello Ulla")
        chat.findViewById<View>(R.id.ivSend)!!.performClick()
        // An emptied field means the send went through and the screen cleared its input.
        assertTrue(idleUntil { field.text.isEmpty() })
        // The sent message appears only once the next one-second poll returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the screen polls every second
        assertTrue(idleUntil { texts(shown).contains("Hello Ulla") })
        // The server stores the trainer's reply as the latest message in the user's conversation.
        assertEquals("Hello Ulla", messages(user, t).last().asJsonObject.get("message").asString)
    }

    @Test
    fun conversationIsDeleted() {
        val t = Backend.trainer("tr.delete@example.com", "Dora Delete")
        val user = Backend.user("tr.delete.user@example.com", "Uwe")
        order(user, t, 30)
        message(user, t, "Bye")
        val home = trainerHome(t)
        val chats = tab<RecyclerView>(home, home.tvTrainerTabInbox, R.id.rvMessageRecycle)
        assertTrue(idleUntil { chats.childCount == 1 })
        // Each inbox row has its own delete control, which asks for confirmation first.
        chats.getChildAt(0).findViewById<View>(R.id.chatDeleteTrainer)!!.performClick()
        confirm()
        // After deletion the empty-inbox message shows, the server holds no messages, and no rows
        // are left.
        assertTrue(idleUntil { home.findViewById<View>(R.id.tvNotfindChatterTrainer)!!.visibility == View.VISIBLE })
        assertEquals(0, messages(user, t).size())
        assertEquals(0, chats.childCount)
    }

    @Test
    fun notificationsListedDeletedAndCleared() {
        val t = Backend.trainer("tr.notes@example.com", "Nina Notes")
        val user = Backend.user("tr.notes.user@example.com", "Udo")
        // One completed order and one active order give three notifications, as the wait below
        // expects.
        order(user, t, 30, complete = true)
        order(user, t, 50)
        // Counts the trainer's notifications on the server.
        fun onServer() = Backend.call("GET", "trainer/listNotifications", token = token(t)).getAsJsonArray("data").size()
        val home = trainerHome(t)
        val notes = tab<RecyclerView>(home, home.tvTrainerTabNotification, R.id.rvNotificationTrainer)
        assertTrue(idleUntil { notes.childCount == 3 })
        // The newest notification, an order's, is first.
        assertEquals("New order", texts(notes.getChildAt(0))[0])

        // Deleting one row removes it both from the list and from the server.
        notes.getChildAt(0).findViewById<View>(R.id.deletSpecific)!!.performClick()
        confirm()
        assertTrue(idleUntil { notes.childCount == 2 })
        assertEquals(2, onServer())
        // Clear-all needs no confirmation here; it empties both the adapter and the server.
        home.findViewById<View>(R.id.clearAll_Trainer)!!.performClick()
        assertTrue(idleUntil { notes.adapter!!.itemCount == 0 })
        assertEquals(0, onServer())

        // the tab opened again and left before its list arrives: the list lands on the profile tab, which stays
        Backend.held("trainer/listNotifications") {
            tab<View>(home, home.tvTrainerTabNotification, R.id.rvNotificationTrainer)
            tab<View>(home, home.tvTrainerTabProfile, R.id.tvUserName)
        }
        // A timed idle that lets the held answer land.
        idleUntil(1000) { false }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // The late list must leave the profile tab's greeting in place and no dialog showing.
        assertEquals("Hi Nina Notes", home.findViewById<TextView>(R.id.tvUserName)!!.text.toString())
    }

    @Test
    fun profileFrontPageShowsNameAndAbout() {
        val t = Backend.trainer("tr.front@example.com", "Fay Front")
        // The editProfile message field is what the profile page shows as About.
        Backend.call("PUT", "User/editProfile", """{"message":"I coach runners"}""", token(t))
        val home = trainerHome(t)
        val name = tab<TextView>(home, home.tvTrainerTabProfile, R.id.tvUserName)
        assertEquals("Hi Fay Front", name.text.toString())
        assertEquals("I coach runners", home.tvAbout.text.toString())
        // Fay Front has no picture, so the avatar shows "F".
        assertEquals("F", home.ivTrainerImage.text.toString())
    }

    @Test
    fun bankDetailsEditedSavedAndShownAgain() {
        val t = Backend.trainer("tr.bank@example.com", "Ben Bank")
        val home = trainerHome(t)
        tab<View>(home, home.tvTrainerTabProfile, R.id.tvAccountDetails).performClick()
        val bank = next(home, TrainerAccountDetails::class.java)
        // The form opens filled from the stored record, whose values were set when the trainer was
        // created.
        assertEquals("Bank", bank.etBankName.text.toString())
        assertEquals("12345678", bank.etAccountNumber.text.toString())
        // An empty bank name is refused with a snackbar and nothing is saved.
        bank.etBankName.setText("")
        bank.tvUpdateAccount.performClick()
        assertTrue(idleUntil { snacks(bank).contains("Please enter Bank Name") })
        bank.etBankName.setText("Hill Bank")
        bank.etAccountNumber.setText("55501234")
        bank.tvUpdateAccount.performClick()

        // The screen closes itself once the save succeeds.
        assertTrue(idleUntil { bank.isFinishing })
        val saved = record(t)
        assertEquals("Hill Bank", saved.get("bankName").asString)
        assertEquals("55501234", saved.get("accountNumber").asString)
        // A freshly built screen must load the saved values again from the server.
        val again = Robolectric.buildActivity(TrainerAccountDetails::class.java).setup().get()
        assertEquals("Hill Bank", again.etBankName.text.toString())
        assertEquals("55501234", again.etAccountNumber.text.toString())
    }

    @Test
    fun personalDetailsEditedWithPicture() {
        val t = Backend.trainer("tr.personal@example.com", "Pia Personal")
        val home = trainerHome(t)
        tab<View>(home, home.tvTrainerTabProfile, R.id.tvAboutAdd).performClick()
        val details = next(home, TrainerProfilePersonalDetails::class.java)
        // The email is filled from the signed-in trainer's record.
        assertEquals("tr.personal@example.com", details.edProfileEmail.text.toString())
        details.edProfileName.setText("Pia Renamed")
        // The date of birth and age are assigned through text rather than typed in.
        details.edProfileDob.text = "5/6/1988"
        details.edProfileAge.text = "36"
        details.edProfileSkills.setText("Yoga")
        details.edProfileLanguage.setText("English")
        details.edProfileHeight.setText("170")
        details.edProfileWeight.setText("60")
        details.edProfileMessageTrainer.setText("Calm and kind")
        details.btnUpdateTrainer.performClick()
        // Without a picture chosen, the update is refused even though every field is filled.
        assertTrue(idleUntil { snacks(details).contains("Please choose a profile picture") })

        details.tvChangeImageTrainer.performClick()
        pickImage(details)
        // The upload shows a spinner dialog; its closing means the picture's reference has
        // arrived.
        assertTrue(idleUntil { !ShadowDialog.getLatestDialog().isShowing }) // the upload's spinner
        details.btnUpdateTrainer.performClick()
        assertTrue(idleUntil { details.isFinishing })
        val saved = record(t)
        assertEquals("Pia Renamed", saved.get("name").asString)
        assertEquals("Yoga", saved.get("skills").asString)
        // The saved picture is a reference to an uploaded file.
        assertTrue(saved.get("profilePicture").asString.contains("/files/"))
    }

    @Test
    fun professionEditedWithCertificatesAddedAndDeleted() {
        val t = Backend.trainer("tr.job@example.com", "Jo Job")
        // Seeds one certificate that points at a file on the test server's own port.
        Backend.call("PUT", "trainer/editBecomeTrainer", """{"images":["http://127.0.0.1:${Backend.server.port()}/files/saved.png"]}""", token(t))
        val home = trainerHome(t)
        tab<View>(home, home.tvTrainerTabProfile, R.id.tvAddProfession).performClick()
        val job = next(home, TrainerProfessionUpdateActivity::class.java)
        // The prices are shown as decimals: "25.0" and "40.0".
        assertEquals("25.0", job.tvPriceFor30.text.toString())
        assertEquals("40.0", job.tvPriceFor60.text.toString())
        val certificates = job.uploadCertificateView
        // The seeded certificate shows as one view in the certificate container.
        assertEquals(1, certificates.childCount)

        job.tvUploadCertificate.performClick()
        pickImage(job)
        assertTrue(idleUntil { certificates.childCount == 2 })
        // Deletes the first view, the seeded certificate, which leaves only the newly uploaded
        // one.
        certificates.getChildAt(0).findViewById<View>(R.id.ivDeletePhoto)!!.performClick()
        confirm()
        assertTrue(idleUntil { certificates.childCount == 1 })
        job.tvExperience.setText("7")
        job.tvPriceFor30.setText("12")
        job.tvPriceFor60.setText("24")
        job.findViewById<View>(R.id.submitReview)!!.performClick()

        assertTrue(idleUntil { job.isFinishing })
        val saved = record(t)
        assertEquals("7", saved.get("experience").asString)
        // The two price fields are stored as price and price2, read back as the numbers 12 and 24.
        assertEquals(12, saved.get("price").asInt)
        assertEquals(24, saved.get("price2").asInt)
        val images = saved.getAsJsonArray("images").map { it.asString }
        assertEquals(1, images.size)
        // The one remaining image is the new upload, not saved.png, so the deletion reached the
        // server.
        assertTrue(images[0].contains("/files/") && !images[0].endsWith("saved.png"))
    }

    @Test
    fun settingsSupportShareTermsLogout() {
        val home = trainerHome(Backend.trainer("tr.settings@example.com", "Sid Settings"))
        tab<View>(home, home.tvTrainerTabSetting, R.id.trainerSupportText).performClick()
        next(home, UserSupportSystem::class.java)
        home.trainerShare.performClick()
        // Sharing starts a chooser that wraps an ACTION_SEND intent.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        home.trainer_terms.performClick()
        // Terms open in a dialog whose WebView loads this page.
        assertEquals("https://app.example/terms-and-conditions.html",
            shadowOf(ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        home.trainerLogout.performClick()
        confirm()
        // Logout clears the stored API token and opens LoginActivity, closing the home.
        assertEquals("", PrefsManager.get().getString("PREF_API_TOKEN", ""))
        next(home, LoginActivity::class.java)
        assertTrue(home.isFinishing)
    }
}
