/*
 * Drives the chat, inbox, notification, video-call and push screens under Robolectric against the
 * in-process stub backend from Backend. Each test registers a fresh trainer, who is online, and a
 * fresh client, then signs the client in on the device. Test data is prepared through direct
 * server calls, such as send and createOrder. Activities are then built by hand, clicked through
 * and the main looper is run with idleUntil, pollUntil or idleFor. Assertions check both the views
 * and the server's state, read back through the same HTTP calls.
 */
package com.zenmenix

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.dallevik.easypermissions.ct.CtProvider
import com.dallevik.easypermissions.provider.Provider
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.zenmenix.services.MyFirebaseMessagingService
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.chatterListing.ChatActivityTrainer
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype.ActiveOrders
import com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype.ChatInsideActivity
import com.zenmenix.ui.user.home.fragment.InboxFragment.chat.ChatActivity
import com.zenmenix.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

/** Inbox, chat (text, emoji, image), video call, notifications and push. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * Read again on every access, so each use gets the Robolectric application of the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Both profiles are set in setUp before every test; the helpers below dereference them with
     * !!, so they fail if setUp did not run.
     */
    private var user: JsonObject? = null
    private var trainer: JsonObject? = null

    @Before
    fun setUp() {
        // Touching the lazy server starts it on first use and sets the system properties that
        // point the app at it, so this must happen before any screen or request is made.
        Backend.server
        // The server lives for the whole JVM and keeps every account, so a nanoTime suffix keeps
        // each test's emails apart from earlier tests' accounts.
        val id = System.nanoTime()
        trainer = Backend.trainer("coach$id@example.com", "Coach $id")
        user = Backend.user("client$id@example.com", "Client $id")
        // Stores the client's token and profile in preferences, so every screen built afterwards
        // acts as the client.
        Backend.signIn(user!!)
    }

    /**
     * Both helpers read fields of a registered profile and throw if the profile is null or lacks
     * the field.
     */
    private fun token(p: JsonObject?) = p!!.get("accessToken").asString
    private fun id(p: JsonObject?) = p!!.get("_id").asString

    /**
     * The text is placed inside the JSON body as is, so it has to be valid inside a JSON string;
     * the token of [from] makes that profile the sender.
     */
    private fun send(from: JsonObject?, to: JsonObject?, text: String) =
        Backend.call("POST", "User/sendMessage", """{"receiverId":"${id(to)}","message":"$text"}""", token(from))

    /**
     * Returns the message texts of the conversation between [of] and [with] as [of] sees it, in
     * the server's order; for example, messages(trainer, user).last() is the newest message in
     * that pair.
     */
    private fun messages(of: JsonObject?, with: JsonObject?): List<String> =
        Backend.call("POST", "User/listMessages", """{"senderId":"${id(with)}"}""", token(of)).getAsJsonArray("data")
            .map { it.asJsonObject.get("message").asString }

    /**
     * Only the children currently attached are returned, not every adapter item; a null
     * RecyclerView yields an empty list.
     */
    private fun rows(rv: RecyclerView?): List<View> = (0 until (rv?.childCount ?: 0)).map { rv!!.getChildAt(it) }
    /**
     * Throws if the row has no TextView with that id, which makes a missing view fail the test at
     * once.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)!!.text.toString()
    /**
     * Moves the main looper's fake clock forward by [ms] and runs every task that falls due
     * meanwhile; the chat's timed polls and call countdowns only advance this way.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the chat's 2 s polls run (the clock moves on) until [done] holds. */
    private fun pollUntil(done: () -> Boolean) = idleUntil(8000) { idleFor(100); done() }

    /** The chat with the first conversation of the user's inbox, as the inbox opens it. */
    private fun chat() = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("trainerChat",
        Backend.call("GET", "User/listChatters", token = token(user)).getAsJsonArray("data")[0].toString())).setup()

    /** A video call screen alone, permissions granted, with its own picture shown. */
    private fun callScreen() = Robolectric.buildActivity(ChatInsideActivity::class.java, Intent(app, ChatInsideActivity::class.java)).also {
        // The permission library's provider has to be registered under this authority before the
        // call screen starts.
        Robolectric.setupContentProvider(CtProvider::class.java, "com.zenmenix.ctprovider")
        // With every permission granted up front, the Provider activity started below has nothing
        // to ask and finishes straight away.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        // Creates, starts and resumes the call screen, which launches the library's Provider
        // activity.
        it.setup()
        // Robolectric does not start launched activities, so the Provider is built from the intent
        // the call screen started.
        Robolectric.buildActivity(Provider::class.java, shadowOf(app).nextStartedActivity).setup()
        // The screen counts as ready only once its own preview has been added to the publisher
        // container.
        assertTrue(idleUntil { it.get().findViewById<FrameLayout>(R.id.publisher_container)!!.childCount == 1 })
    }

    /** The user's home, once its first tab (the trainers) has its reply. */
    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { h -> assertTrue(idleUntil { h.findViewById<RecyclerView>(R.id.rvTrainerRecycle)?.adapter != null }) }


    /**
     * A second trainer gives the inbox two conversations, so both the row lookup and deleting one
     * row can be checked.
     */
    @Test
    fun inboxListsConversationsAndDeletesThem() {
        val other = Backend.trainer("other${System.nanoTime()}@example.com", "Other coach")
        send(user, trainer, "Hi coach")
        send(trainer, user, "Hello there")
        send(user, other, "Question")

        val home = home()
        home.findViewById<View>(R.id.tvTabInbox)!!.performClick()
        val list = { home.findViewById<RecyclerView>(R.id.rvMessageRecycle) }
        assertTrue(idleUntil { list()?.childCount == 2 })
        // Rows are looked up by chatter name rather than by position, so the inbox's sort order
        // does not matter.
        val row = rows(list()).first { text(it, R.id.tvChaterName) == trainer!!.get("name").asString }
        assertEquals("Hello there", text(row, R.id.tvLastMesaage))
        // The badge reads 2 here because two messages have passed between the client and this
        // trainer.
        assertEquals("2", text(row, R.id.messageCount))

        row.findViewById<View>(R.id.chatDeleteTrainer)!!.performClick()
        Screens.confirm()
        assertTrue(idleUntil { list()!!.childCount == 1 })
        // The deletion must also empty the conversation on the server, not just remove the row.
        assertEquals(emptyList<String>(), messages(user, trainer))
        assertEquals("Other coach", text(rows(list())[0], R.id.tvChaterName))

        // the last conversation goes too: the list empties
        rows(list())[0].findViewById<View>(R.id.chatDeleteTrainer)!!.performClick()
        Screens.confirm()
        // Deleting the last conversation has to show the empty-state view.
        assertTrue(idleUntil { home.findViewById<View>(R.id.tvNotfindChatter)!!.visibility == View.VISIBLE })
        // The server must hold no chatters, and the list no rows.
        assertEquals(0, Backend.call("GET", "User/listChatters", token = token(user)).getAsJsonArray("data").size())
        assertEquals(0, list()!!.childCount)
    }

    /**
     * Covers one chat session end to end: the first load, the timed refresh, sending text, the
     * emoji panel and an image upload.
     */
    @Test
    fun chatLoadsRefreshesSendsTextEmojiAndImage() {
        send(trainer, user, "Welcome")
        val home = home()
        home.findViewById<View>(R.id.tvTabInbox)!!.performClick()
        assertTrue(idleUntil { home.findViewById<RecyclerView>(R.id.rvMessageRecycle)?.childCount == 1 })
        home.findViewById<RecyclerView>(R.id.rvMessageRecycle)!!.getChildAt(0).performClick()
        val chat = Screens.next(home, ChatActivity::class.java)
        val list = chat.findViewById<RecyclerView>(R.id.chatDetailsRecycle)!!
        // The chat header shows the name of the trainer from the clicked inbox row.
        assertEquals(trainer!!.get("name").asString, text(chat.window.decorView, R.id.tvChatterName))

        // the first load shows the conversation before the clock moves, then the 2 s poll refreshes
        assertTrue(idleUntil { list.childCount == 1 })
        // An incoming message is shown in the left bubble.
        assertEquals("Welcome", text(rows(list)[0], R.id.tvChatLeft))
        send(trainer, user, "Ready?")
        // The trainer's new message only appears after a poll, so the clock has to be moved on.
        assertTrue(pollUntil { list.childCount == 2 })

        // a text
        val field = chat.findViewById<EditText>(R.id.etSendMessage)!!
        field.setText("On my way")
        chat.findViewById<View>(R.id.ivSend)!!.performClick()
        // The field is cleared once the send is done, which marks the request as handled.
        assertTrue(idleUntil { field.text.isEmpty() })
        assertEquals("On my way", messages(trainer, user).last())
        assertTrue(pollUntil { list.childCount == 3 })
        // The client's own message lands third and is shown in the right bubble.
        assertEquals("On my way", text(rows(list)[2], R.id.tvChatRight))

        // the emoji panel puts an emoji into the field
        chat.findViewById<View>(R.id.ivHappy)!!.performClick()
        // The emoji panel is a PopupWindow; its first child row holds the emoji cells.
        val panel = shadowOf(app).latestPopupWindow
        assertTrue(panel.isShowing)
        val emoji = ((panel.contentView as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        emoji.performClick()
        // The field was emptied by the send above, so it now holds exactly the picked emoji.
        assertEquals(emoji.text.toString(), field.text.toString())

        // the pin: pick an image from the gallery, it is uploaded and sent
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        chat.findViewById<View>(R.id.ivPin)!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The first item of the picker dialog starts the gallery intent checked below.
        picker.listView.performItemClick(null, 0, 0)
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val png = File.createTempFile("photo", ".png").apply { deleteOnExit() }
        ImageIO.write(java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png)
        // Delivers a temporary 40 by 30 PNG as the gallery's result, as if the user had picked it.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The sent message becomes the uploaded file's URL, which contains /files/.
        assertTrue(idleUntil { messages(trainer, user).last().contains("/files/") })
        // The URL must serve the uploaded bytes back.
        assertTrue(URL(messages(trainer, user).last()).readBytes().isNotEmpty())
    }

    /**
     * Both sides join the same call: the client from the order's chat through the permission
     * prompt, the trainer from the trainer chat with permissions already granted.
     */
    @Test
    fun videoCallFromTheOrderChatAndTheTrainersChat() {
        Robolectric.setupContentProvider(CtProvider::class.java, "com.zenmenix.ctprovider")
        // The order ties the client to the trainer; its JSON is handed to the order screen as the
        // intent extra.
        val order = Backend.call("POST", "User/createOrder", """{"trainerId":"${id(trainer)}"}""", token(user)).getAsJsonObject("data")

        // the user: order screen -> chat -> video; the permissions are asked through the library's Provider
        val orderScreen = Robolectric.buildActivity(ActiveOrders::class.java,
            Intent(app, ActiveOrders::class.java).putExtra("activeOrderObject", order.toString())).setup().get()
        orderScreen.findViewById<View>(R.id.ivChatSession)!!.performClick()
        val chat = Screens.next(orderScreen, ChatActivity::class.java)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.ivVideoButton)!!.visibility)
        chat.findViewById<View>(R.id.ivVideoButton)!!.performClick()
        val userCall = Screens.next(chat, ChatInsideActivity::class.java)
        // The call screen asks for permissions by starting the library's Provider activity.
        val ask = shadowOf(app).nextStartedActivity
        assertEquals(Provider::class.java.name, ask.component!!.className)
        val provider = Robolectric.buildActivity(Provider::class.java, ask).setup().get()
        val asked = shadowOf(provider).lastRequestedPermission
        // Answers the Provider's request with every permission granted, so it finishes.
        provider.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertTrue(provider.isFinishing)
        val userMine = userCall.findViewById<FrameLayout>(R.id.publisher_container)!!
        val userOther = userCall.findViewById<FrameLayout>(R.id.subscriber_container)!!
        // The client's own preview must be attached before the trainer joins.
        assertTrue(idleUntil { userMine.childCount == 1 })

        // the trainer: the order's chat -> video; permissions already granted
        Backend.signIn(trainer!!)
        // Switches the device to the trainer's identity, with the trainer data the trainer screens
        // read.
        PrefsManager.get().save("TRAINER_DATA", trainer)
        // The trainer is fresh for this test, so the first listed order is the one created above.
        val trainerOrder = Backend.call("GET", "trainer/listOrders", token = token(trainer)).getAsJsonArray("data")[0].asJsonObject
        val trainerChat = Robolectric.buildActivity(ChatActivityTrainer::class.java, Intent(app, ChatActivityTrainer::class.java)
            .putExtra("activeTrainerOrderObject", trainerOrder.toString()).putExtra("call", "TRUE")).setup().get()
        trainerChat.findViewById<View>(R.id.ivVideoButton)!!.performClick()
        val trainerCall = Screens.next(trainerChat, ChatInsideActivity::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        val granted = Robolectric.buildActivity(Provider::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(granted.isFinishing)
        val trainerOther = trainerCall.findViewById<FrameLayout>(R.id.subscriber_container)!!
        // Each side's subscriber container gets one view once the other party is connected.
        assertTrue(idleUntil { trainerOther.childCount == 1 && userOther.childCount == 1 })
        assertEquals(1, trainerCall.findViewById<FrameLayout>(R.id.publisher_container)!!.childCount)

        // the other party stays past 30 s; the user hangs up, the trainer ends with Back -> Yes
        idleFor(31000)
        assertFalse(userCall.isFinishing || trainerCall.isFinishing)
        userCall.findViewById<View>(R.id.cutCall)!!.performClick()
        assertTrue(userCall.isFinishing)
        // Once the client hangs up, the trainer's view of the client goes away.
        assertTrue(idleUntil { trainerOther.childCount == 0 })
        trainerCall.onBackPressed()
        Screens.confirm()
        assertTrue(trainerCall.isFinishing)
    }

    /**
     * The call screen waits up to 30 s for the other party: it is still open after 28 s and
     * finished after 31 s.
     */
    @Test
    fun theCallEndsAfter30sWhenNobodyJoins() {
        Robolectric.setupContentProvider(CtProvider::class.java, "com.zenmenix.ctprovider")
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        val call = Robolectric.buildActivity(ChatInsideActivity::class.java, Intent(app, ChatInsideActivity::class.java)).setup().get()
        Robolectric.buildActivity(Provider::class.java, shadowOf(app).nextStartedActivity).setup()
        val mine = call.findViewById<FrameLayout>(R.id.publisher_container)!!
        assertTrue(idleUntil { mine.childCount == 1 })
        idleFor(28000)
        assertFalse(call.isFinishing)
        idleFor(3000)
        assertTrue(call.isFinishing)
        // Finishing removes the client's own preview as well.
        assertEquals(0, mine.childCount)
        assertTrue(ShadowToast.showedToast("Other user didn't connect!!"))
    }

    /**
     * Each order produces one "Order placed" notification, so two orders give two rows.
     */
    @Test
    fun notificationsAreListedAndDeleted() {
        val t = token(user)
        Backend.call("POST", "User/createOrder", """{"trainerId":"${id(trainer)}"}""", t)
        Backend.call("POST", "User/createOrder", """{"trainerId":"${id(trainer)}"}""", t)
        val home = home()
        home.findViewById<View>(R.id.tvTabNotification)!!.performClick()
        val list = { home.findViewById<RecyclerView>(R.id.rvNotification) }
        assertTrue(idleUntil { list()?.childCount == 2 })
        assertEquals("Order placed", text(rows(list())[0], R.id.tvNotificationName))
        assertTrue(text(rows(list())[0], R.id.tvNotificationOrder).contains(trainer!!.get("name").asString))

        // Deletes the top row twice; after each delete the server and the list must both hold
        // [left] items, first 1 and then 0.
        for (left in listOf(1, 0)) {
            rows(list())[0].findViewById<View>(R.id.deletSpecific)!!.performClick()
            Screens.confirm()
            assertTrue(idleUntil { Backend.call("GET", "User/listNotifications", token = t).getAsJsonArray("data").size() == left })
            assertTrue(idleUntil { list()!!.childCount == left })
        }
        // With nothing left, the empty-state view is shown.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.complete_noList_notify)!!.visibility)
    }

    /**
     * The service reads "title" and "message" from the message data and shows them as the
     * notification's title and text.
     */
    @Test
    fun pushShowsANotificationOnlyWhileSignedInAndKeepsTheToken() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        service.onMessageReceived(RemoteMessage(mapOf("title" to "New order", "message" to "A client booked you")))
        // While the client is signed in, exactly one notification is shown.
        assertEquals(1, shown.allNotifications.size)
        assertEquals("New order", shown.allNotifications[0].extras.getString("android.title"))
        assertEquals("A client booked you", shown.allNotifications[0].extras.getString("android.text"))

        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // Clearing every preference signs the device out, so the next push must show nothing.
        PrefsManager.get().removeAll()
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Later", "message" to "Not shown")))
        assertEquals(0, shown.allNotifications.size)

        // The new token is stored under REG_ID even while signed out; the preferences were cleared
        // just before, so the value cannot come from earlier.
        service.onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", PrefsManager.get().getString("REG_ID", ""))
    }

    /**
     * Checks that the call still ends when the countdown's last tick is skipped.
     */
    @Test
    fun theCallEndsWhenTheCountdownFinishesWithNoLastTick() {
        val call = callScreen().get()
        // This brings the countdown to 28 s, short of its end.
        idleFor(28000)
        // the phone sleeps through the last seconds: the countdown wakes past its end and only finishes
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 3000)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(call.isFinishing)
        assertTrue(ShadowToast.showedToast("Other user didn't connect!!"))
    }

    /**
     * Checks that hanging up before the 30 s timeout leaves no timeout to fire afterwards.
     */
    @Test
    fun hangingUpBeforeAnyoneJoinsStopsTheCountdown() {
        val screen = callScreen()
        idleFor(5000)
        screen.get().findViewById<View>(R.id.cutCall)!!.performClick()
        assertTrue(screen.get().isFinishing)
        // Finishes the activity's lifecycle so that a pending countdown cannot be kept alive by a
        // live screen.
        screen.pause().stop().destroy()
        // 5 s plus 30 s passes the 30 s limit; the missing toast shows the countdown was stopped.
        idleFor(30000)
        assertFalse(ShadowToast.showedToast("Other user didn't connect!!"))
    }

    @Test
    fun aChatClosedOtherThanByBackStopsPolling() {
        send(trainer, user, "Welcome")
        val screen = chat()
        val list = screen.get().findViewById<RecyclerView>(R.id.chatDetailsRecycle)!!
        assertTrue(idleUntil { list.childCount == 1 })
        // Closes the chat through the lifecycle rather than with Back.
        screen.pause().stop().destroy()
        send(trainer, user, "Still there?")
        // 2.5 s covers one 2 s poll interval, which is enough for a poll that was still running to
        // bring the new message.
        idleFor(2500)
        // The adapter is checked because the destroyed screen no longer lays out rows; its count
        // must stay at one message.
        assertFalse(idleUntil(1500) { list.adapter!!.itemCount == 2 })
    }

    /**
     * Checks that a poll that fails does not stop the chat's later polls.
     */
    @Test
    fun theChatKeepsPollingAfterARequestGotNoAnswer() {
        send(trainer, user, "Welcome")
        val chat = chat().get()
        val list = chat.findViewById<RecyclerView>(R.id.chatDetailsRecycle)!!
        assertTrue(idleUntil { list.childCount == 1 })
        // While the port is closed, every poll fails and shows the API failure text in a snackbar;
        // outage reopens the server with all its data afterwards.
        Backend.outage { assertTrue(pollUntil { chat.getString(R.string.error_api_failure) in Screens.snacks(chat) }) }
        send(trainer, user, "Back again")
        // Polling has to resume after the failures, so the message sent after the outage still
        // arrives.
        assertTrue(pollUntil { list.childCount == 2 })
    }

    /**
     * Checks that a recycled chat row does not keep another message's picture or text.
     */
    @Test
    fun chatRowsShowOnlyTheirOwnMessage() {
        // The trainer's first message is an uploaded image URL, so the left row draws a picture.
        send(trainer, user, Backend.upload())
        send(user, trainer, "See you")
        val list = chat().get().findViewById<RecyclerView>(R.id.chatDetailsRecycle)!!
        // The wait lasts until the picture has replaced the plain colour background of the
        // incoming row.
        assertTrue(idleUntil { list.childCount == 2 && rows(list)[0].findViewById<View>(R.id.tvChatLeft)!!.background !is ColorDrawable })
        // the trainer clears the conversation and it starts again: each row now holds another message
        Backend.call("POST", "User/deleteMessages", """{"sentBy":"${id(trainer)}","sentTo":"${id(user)}"}""", token(trainer))
        send(trainer, user, "Hello")
        // The client's own message is an image URL on port 1, so the row is an own-picture row
        // whose picture cannot load.
        send(user, trainer, "https://127.0.0.1:1/photo.png")
        // Waits for a poll to bring the new conversation in place of the old one.
        assertTrue(pollUntil { text(rows(list)[0], R.id.tvChatLeft) == "Hello" })
        // the incoming text on the layout's colour, no picture behind it; the own picture with no old text over it
        assertEquals(listOf<Any?>(0xFFEEEEEE.toInt(), ""), listOf((rows(list)[0].findViewById<View>(R.id.tvChatLeft)!!.background
            as? ColorDrawable)?.color, text(rows(list)[1], R.id.tvChatRight)))
    }

    /**
     * Nine trainers write to the client: the first has no picture and the other eight share one
     * uploaded picture, so picture rows are recycled for the picture-less one.
     */
    @Test
    fun anInboxRowWithoutAPictureShowsTheInitialOnTheLayoutsGrey() {
        send(Backend.trainer("plain${System.nanoTime()}@example.com", "Nopic"), user, "First")
        val pic = Backend.upload()
        repeat(8) {
            val t = Backend.trainer("pic$it-${System.nanoTime()}@example.com", "Pic $it")
            Backend.call("PUT", "User/editProfile", """{"profilePicture":"$pic"}""", token(t))
            send(t, user, "Hi")
        }
        val home = home()
        home.findViewById<View>(R.id.tvTabInbox)!!.performClick()
        val list = { home.findViewById<RecyclerView>(R.id.rvMessageRecycle)!! }
        // At first, every visible row shows a picture, so none of them has an initial.
        assertTrue(idleUntil(10000) { rows(list()).isNotEmpty() && rows(list()).all { text(it, R.id.ivHomeUserImage) == "" } })
        // the user scrolls down: rows that showed a picture come back for the next conversations
        repeat(40) { if (list().findViewHolderForAdapterPosition(8) == null) { list().scrollBy(0, 40); shadowOf(Looper.getMainLooper()).idle() } }
        val initial = list().findViewHolderForAdapterPosition(8)!!.itemView.findViewById<TextView>(R.id.ivHomeUserImage)!!
        // The row without a picture shows the first letter of "Nopic" on the layout's grey.
        assertEquals("N", initial.text.toString())
        assertEquals(0xFFDDDDDD.toInt(), (initial.background as? ColorDrawable)?.color)
    }
}
