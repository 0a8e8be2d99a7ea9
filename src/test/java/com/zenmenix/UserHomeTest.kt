/*
 * Drives the user's home screens under Robolectric against the running backend. Each test creates
 * its trainers with a per-instance tag in their mail and name, so rows from other tests or earlier
 * runs are never matched, then signs in a fresh user through home(). Rows are found by trainer
 * name and acted on, and each result is checked both on screen and on the server. holder scrolls
 * and forces a measure and layout at once, so a row view exists without idling the looper, and tap
 * turns a value into an x coordinate on a seek bar. tearDown clears Checkout.testPaymentId after
 * each test, including the one that sets it.
 */
package com.zenmenix

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.JsonObject
import com.razorpay.Checkout
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.ui.user.home.fragment.HomeFragment.PaymentActivity
import com.zenmenix.ui.user.home.fragment.HomeFragment.TrainerInfo
import com.zenmenix.ui.user.home.fragment.InboxFragment.chat.ChatActivity
import org.junit.After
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
import org.robolectric.shadows.ShadowToast

/** The user's home: trainers, search, filter, favourites, trainer info, buying and chat from a row. */
@RunWith(RobolectricTestRunner::class)
class UserHomeTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own base-36 tag.
     */
    private val tag = System.nanoTime().toString(36)
    /**
     * The token of the user home() signed in; it stays empty until home() runs, and favs and
     * orders use it.
     */
    private var token = ""

    @Before
    fun setUp() {
        // Reads Backend.server before each test and discards the value, so that read happens ahead
        // of every Backend call the test makes.
        Backend.server
    }

    @After
    fun tearDown() {
        // Clears the payment id set by the payment test, so it does not carry into another test.
        Checkout.testPaymentId = null
    }

    private fun mail(who: String) = "$who.$tag@uh.test"

    private fun tok(p: JsonObject) = p.get("accessToken").asString

    /** Signs in a fresh user named [name] and opens the home screen once its list has landed. */
    private fun home(name: String = "Ann Lee"): HomeActivity {
        // Stores the new user's token for the server checks, then signs in before the activity is
        // built.
        val user = Backend.user(mail("user"), name)
        token = tok(user)
        Backend.signIn(user)
        val a = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The trainer list's adapter is set only once its answer has landed, which is what marks
        // the home as ready.
        assertTrue(idleUntil { a.findViewById<RecyclerView>(R.id.rvTrainerRecycle)?.adapter != null })
        return a
    }

    /** The trainer names a list shows (home rows or favourites rows). */
    private fun names(rv: RecyclerView) = (0 until (rv.adapter?.itemCount ?: 0)).map {
        val row = holder(rv, it)
        (row.findViewById<TextView>(R.id.tvHomeUserName) ?: row.findViewById<TextView>(R.id.tvFavUserName)!!).text.toString()
    }

    /** The row view at [pos], scrolled into view (laid out at once, so no reply lands meanwhile). */
    private fun holder(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        // Measuring at the current size and laying out again makes the RecyclerView place the rows
        // for the new position now. The main looper is not idled, so no waiting server reply can
        // change the list between the scroll and the lookup.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(rv.height, View.MeasureSpec.EXACTLY))
        rv.layout(rv.left, rv.top, rv.right, rv.bottom)
        // Throws if the position has no laid-out row, for example when it is past the adapter's
        // end.
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The home row showing [name]. */
    private fun row(a: Activity, name: String): View {
        val rv = a.findViewById<RecyclerView>(R.id.rvTrainerRecycle)!!
        // indexOf gives -1 when the name is missing, which fails the assertion with a message
        // naming the trainer.
        val i = names(rv).indexOf(name)
        assertTrue("$name listed", i >= 0)
        return holder(rv, i)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)!!.text.toString()

    /**
     * Sends one touch event at x; y defaults to the view's vertical middle, and down time and
     * event time are both now.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float = v.height / 2f) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /** Taps a seek bar of the range [min]..[max] at [value]. */
    private fun tap(v: View, value: Int, min: Int, max: Int) {
        // r is a 10 dp inset at each end, in pixels.
        val r = 10 * v.resources.displayMetrics.density
        // Maps the value linearly onto the width between the insets. For example, with width 300
        // px and density 1, r = 10, so value 20 in 0..100 gives x = 10 + 20 × 280 / 100 = 66.
        val x = r + (value - min) * (v.width - 2 * r) / (max - min)
        // A down and an up at the same point make a tap.
        touch(v, MotionEvent.ACTION_DOWN, x)
        touch(v, MotionEvent.ACTION_UP, x)
    }

    @Test
    fun homeListsTrainersAndPullToRefreshReloads() {
        val pic = Backend.trainer(mail("a"), "Pia $tag", 40, 25)
        Backend.call("PUT", "User/editProfile", """{"profilePicture":"${Backend.upload()}"}""", tok(pic))
        Backend.trainer(mail("b"), "Bo $tag", 55, 30)
        val rater = tok(Backend.user(mail("r"), "Rae"))
        val rated = Backend.trainer(mail("c"), "Cy $tag", 70, 35)
        // Three ratings, 5, 4 and 4 (sum 13 over 3), show as "4" on Cy's row.
        for (n in listOf(5, 4, 4)) Backend.call("POST", "User/addratings",
            """{"trainerId":"${rated.get("_id").asString}","ratings":$n,"comments":"ok"}""", rater)
        val a = home("Ann Lee")

        // The header shows the signed-in user's name and the first letter of it.
        assertEquals("Ann Lee", text(a.window.decorView, R.id.tvHomeUserName))
        assertEquals("A", text(a.window.decorView, R.id.ivCustomImage))
        val bo = row(a, "Bo $tag")
        // Bo was created with 55, shown as "$55.0"; a trainer with no ratings shows "New".
        assertEquals("$55.0", text(bo, R.id.tvPriceValue))
        assertEquals("60 Mins", text(bo, R.id.tvTimeValue))
        assertEquals("New", text(bo, R.id.tvRatingValue))
        assertEquals("B", text(bo, R.id.ivHomeUserImage))
        assertEquals("4", text(row(a, "Cy $tag"), R.id.tvRatingValue))
        // Pia's picture loads later: the initial text is cleared and a background is set. The wait
        // allows 10 seconds.
        assertTrue(idleUntil(10000) { row(a, "Pia $tag").findViewById<TextView>(R.id.ivHomeUserImage)!!.let { it.text == "" && it.background != null } })

        // a trainer who comes online later shows after a pull to refresh
        Backend.trainer(mail("d"), "Di $tag")
        val swipe = a.findViewById<SwipeRefreshLayout>(R.id.homeListingSwipe)!!
        // a pull hands over to the screen's refresh listener
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(idleUntil { "Di $tag" in names(a.findViewById(R.id.rvTrainerRecycle)!!) })
        // The screen stops the spinner once the reloaded list is in.
        assertFalse(swipe.isRefreshing)

        // the tab opened again and left before its list arrives: the list lands on the settings tab, which stays
        Backend.held("User/activeTrainers") {
            for (t in listOf(R.id.tvTabHome, R.id.tvTabSetting)) {
                a.findViewById<View>(t)!!.performClick()
                a.supportFragmentManager.executePendingTransactions()
            }
        }
        // A timed idle that lets the held answer land.
        idleUntil(1000) { false }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // The late list must leave the settings tab showing the user's name and no dialog open.
        assertEquals("Ann Lee", text(a.window.decorView, R.id.tvNotificationName))
    }

    @Test
    fun searchListsMatchesOrSaysNoneFound() {
        Backend.trainer(mail("a"), "Quinn $tag")
        Backend.trainer(mail("b"), "Ros $tag")
        val a = home()
        a.findViewById<View>(R.id.ivSearch)!!.performClick()
        val sv = a.findViewById<SearchView>(R.id.svSearch)!!
        assertEquals(View.VISIBLE, sv.visibility)
        // Looks up the SearchView's inner platform views by their android id names.
        val part = { name: String -> sv.findViewById<View>(a.resources.getIdentifier(name, "id", "android"))!! }
        part("search_button").performClick() // the field opens
        val rv = a.findViewById<RecyclerView>(R.id.rvTrainerRecycle)!!

        // The lowercase query still finds "Quinn", so the search ignores case.
        sv.setQuery("quinn $tag", false)
        assertTrue(idleUntil { names(rv) == listOf("Quinn $tag") })
        sv.setQuery("nobody$tag", false)
        // A query with no match empties the list and shows the no-trainer message.
        assertTrue(idleUntil { rv.adapter!!.itemCount == 0 })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvNoActiveUserFound)!!.visibility)

        // the close button clears the text, then leaves the search: the header comes back
        part("search_close_btn").performClick()
        part("search_close_btn").performClick()
        assertEquals(View.GONE, sv.visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivSearch)!!.visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivFilter)!!.visibility)
    }

    @Test
    fun filterListsTrainersThatMeetWhatIsSwitchedOn() {
        // Each helper trainer differs from Fit in one setting: Dear in price, Eng in language,
        // Hour in time, Young in experience.
        fun t(who: String, price30: Int, lang: String, time: String = "30", exp: String = "5") {
            val p = tok(Backend.trainer(mail(who), "$who $tag", 45, price30))
            Backend.call("PUT", "User/editProfile", """{"language":"$lang"}""", p)
            Backend.call("PUT", "trainer/ChatOnline_Offline", """{"time":"$time"}""", p)
            Backend.call("PUT", "trainer/editBecomeTrainer", """{"experience":"$exp"}""", p)
        }
        t("Fit", 25, "French")
        t("Dear", 80, "French")
        t("Eng", 25, "English")
        t("Hour", 25, "French", time = "60")
        t("Young", 25, "French", exp = "2")
        val a = home()
        a.findViewById<View>(R.id.ivFilter)!!.performClick()
        val d = ShadowDialog.getLatestDialog()
        // Idling lays out the dialog, so the seek bars have a width before they are tapped.
        shadowOf(Looper.getMainLooper()).idle()

        d.findViewById<View>(R.id.priceSwitch)!!.performClick()
        val price = d.findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBar4)!!
        assertTrue(price.width > 0)
        // Tapping near 20 and then near 70 moves the low and high thumbs, giving the 20..70 range
        // shown below.
        tap(price, 20, 0, 100)
        tap(price, 70, 0, 100)
        assertEquals("20 $", d.findViewById<TextView>(R.id.minValue)!!.text.toString())
        assertEquals("70 $", d.findViewById<TextView>(R.id.maxValue)!!.text.toString())
        d.findViewById<View>(R.id.ivExperienceSwitch)!!.performClick()
        // Sets the minimum experience to 3 on a 1..5 bar.
        tap(d.findViewById<CrystalSeekbar>(R.id.rangeSeekbarEx)!!, 3, 1, 5)
        assertEquals("3", d.findViewById<TextView>(R.id.minValueExp)!!.text.toString())
        // With the 20..70 price, experience from 3, tvMinOne and French, only Fit remains. Dear is
        // excluded by 80, Eng by language, Hour by its 60 time, and Young by experience 2.
        d.findViewById<View>(R.id.tvMinOne)!!.performClick()
        d.findViewById<View>(R.id.tvFrench)!!.performClick()
        d.findViewById<View>(R.id.btnApply)!!.performClick()

        val rv = a.findViewById<RecyclerView>(R.id.rvTrainerRecycle)!!
        // Only rows tagged by this test are compared, because other trainers may be online.
        assertTrue(idleUntil { names(rv).filter { it.endsWith(tag) } == listOf("Fit $tag") })
        assertFalse(d.isShowing)

        // the next opening starts with all off; price switched on and off again is not applied
        a.findViewById<View>(R.id.ivFilter)!!.performClick()
        val d2 = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idle()
        // Price is switched on, moved and switched off, so its range is not applied, and
        // experience stays off. Dear and Young now pass, while Eng and Hour still fail.
        d2.findViewById<View>(R.id.priceSwitch)!!.performClick()
        tap(d2.findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBar4)!!, 30, 0, 100)
        d2.findViewById<View>(R.id.priceSwitch)!!.performClick()
        d2.findViewById<View>(R.id.tvMinOne)!!.performClick()
        d2.findViewById<View>(R.id.tvFrench)!!.performClick()
        d2.findViewById<View>(R.id.btnApply)!!.performClick()
        assertTrue(idleUntil { names(rv).filter { it.endsWith(tag) }.sorted() == listOf("Dear $tag", "Fit $tag", "Young $tag") })
    }

    @Test
    fun bookmarkMarksAndUnmarksAndFavouritesListShowsAndRemovesIt() {
        val fav = Backend.trainer(mail("f"), "Fay $tag").get("_id").asString
        val a = home()
        fun favs() = Backend.call("GET", "User/listFavourite", token = token).getAsJsonArray("data").map { it.asJsonObject.get("_id").asString }
        fun bookmark() = row(a, "Fay $tag").findViewById<View>(R.id.ivFav)!!.performClick()

        // Each click toggles the bookmark: on, off, on. The server's favourites list follows each
        // click.
        bookmark()
        assertTrue(idleUntil { favs() == listOf(fav) })
        // While marked, the icon comes from ic_bookmark_color.
        assertEquals(R.drawable.ic_bookmark_color, shadowOf(row(a, "Fay $tag").findViewById<android.widget.ImageView>(R.id.ivFav)!!.drawable).createdFromResId)
        bookmark()
        assertTrue(idleUntil { favs().isEmpty() })
        bookmark()
        assertTrue(idleUntil { favs() == listOf(fav) })

        a.findViewById<View>(R.id.tvTabDocument)!!.performClick()
        var rv: RecyclerView? = null
        // Keeps the favourites list once its adapter is set, which happens when its answer lands.
        assertTrue(idleUntil { a.findViewById<RecyclerView>(R.id.favRecycler).also { rv = it }?.adapter != null })
        assertEquals(listOf("Fay $tag"), names(rv!!))
        // tvPopular shows while there are favourites and hides once the list is empty.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvPopular)!!.visibility)
        // Unbookmarking from the favourites row removes it on the server and from the list.
        holder(rv!!, 0).findViewById<View>(R.id.ivFavFavourites)!!.performClick()
        assertTrue(idleUntil { favs().isEmpty() && rv!!.adapter!!.itemCount == 0 })
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvPopular)!!.visibility)
    }

    @Test
    fun trainerRowOpensInfoWithRatingsAndZoomedCertificate() {
        val cert = Backend.upload()
        val ivy = Backend.trainer(mail("i"), "Ivy $tag")
        Backend.call("PUT", "User/editProfile", """{"age":"31","skills":"Yoga","language":"English","message":"Hi there"}""", tok(ivy))
        Backend.call("PUT", "trainer/editBecomeTrainer", """{"images":["$cert"]}""", tok(ivy))
        Backend.call("POST", "User/addratings", """{"trainerId":"${ivy.get("_id").asString}","ratings":5,"comments":"Great"}""",
            tok(Backend.user(mail("r"), "Rae")))
        val a = home()
        row(a, "Ivy $tag").findViewById<View>(R.id.rlProfileViewer)!!.performClick()
        val info = Screens.next(a, TrainerInfo::class.java)
        val v = info.window.decorView
        assertEquals("Ivy $tag", text(v, R.id.tvNameViewTrainer))
        assertEquals("31", text(v, R.id.tvAgeViewTrainer))
        assertEquals("Yoga", text(v, R.id.tvSkillsViewTrainer))
        // Experience shows 5, although this test sets none.
        assertEquals("5", text(v, R.id.tvExpViewTrainer))
        assertEquals("English", text(v, R.id.tvLangViewTrainer))
        assertEquals("Hi there", text(v, R.id.tvMessageViewTrainer))
        // The ratings block is shown because the trainer has a rating.
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.rlLayoutUser)!!.visibility)
        val rating = holder(info.findViewById(R.id.ratingRecyclerView)!!, 0)
        assertEquals("5", text(rating, R.id.ratingText))
        assertEquals("Great", text(rating, R.id.commentSection))

        val certs = info.findViewById<RecyclerView>(R.id.photoRecycleTrainerInfo)!!
        assertEquals(1, certs.adapter!!.itemCount)
        // Tapping the certificate opens a zoom dialog whose PhotoView gets the image within 10
        // seconds.
        holder(certs, 0).findViewById<View>(R.id.pickImage)!!.performClick()
        val zoom = ShadowDialog.getLatestDialog()
        assertTrue(zoom.isShowing)
        val big = zoom.findViewById<PhotoView>(R.id.imBigImage)!!
        assertTrue(idleUntil(10000) { big.drawable != null })
    }

    @Test
    fun buyUnpaidShowsFailureAndMakesNoOrderPaidMakesActiveOrder() {
        val trainer = Backend.trainer(mail("p"), "Pat $tag", 40, 25).get("_id").asString
        val a = home()
        fun orders() = Backend.call("GET", "User/listOrders", token = token).getAsJsonArray("data")
        fun pay(): PaymentActivity {
            row(a, "Pat $tag").findViewById<View>(R.id.tvBuy)!!.performClick()
            return Screens.next(a, PaymentActivity::class.java)
        }

        // Without a test payment id, payment fails: the screen closes, shows the failure text and
        // toast, and no order is made.
        val unpaid = pay()
        assertTrue(idleUntil { unpaid.isFinishing })
        assertEquals("Payment was not able to complete!!", ShadowToast.getTextOfLatestToast())
        assertEquals("Your Payment was unable to complete!", text(unpaid.window.decorView, R.id.unUsedText))
        assertEquals(0, orders().size())

        // With a payment id set, the payment succeeds and creates exactly one order.
        Checkout.testPaymentId = "pay_test_1"
        pay()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Order Created Successfully" })
        val order = orders().single().asJsonObject
        assertEquals("ACTIVE", order.get("orderStatus").asString)
        assertEquals(trainer, order.getAsJsonObject("trainerId").get("_id").asString)
        // The order carries the trainer's 40 price and a 60-minute session.
        assertEquals(40, order.get("price").asInt)
        assertEquals("60", order.get("sessionTime").asString)
    }

    @Test
    fun rowScrolledOntoATrainerWithoutPictureShowsNoEarlierPicture() {
        val pic = Backend.trainer(mail("x"), "Pix $tag")
        Backend.call("PUT", "User/editProfile", """{"profilePicture":"${Backend.upload()}"}""", tok(pic))
        for (i in 1..12) Backend.trainer(mail("n$i"), "Nat$i $tag")
        val a = home()
        val rv = a.findViewById<RecyclerView>(R.id.rvTrainerRecycle)!!
        // With no view cache, a scrolled-off row's view goes straight back to be bound for another
        // trainer.
        rv.setItemViewCacheSize(0) // rows scrolled off are bound again at once
        val image = row(a, "Pix $tag").findViewById<TextView>(R.id.ivHomeUserImage)!!
        // Waits up to 10 seconds for the picture to replace the initial and the placeholder
        // colour.
        assertTrue(idleUntil(10000) { image.text == "" && image.background !is ColorDrawable })

        // scroll on until the row view that showed the picture shows another trainer
        var shown: String? = null
        // Scrolls 40 px at a time, up to 200 times, until the view that held Pix's picture shows
        // another trainer.
        for (i in 0 until 200) {
            rv.scrollBy(0, 40)
            shown = rv.findContainingViewHolder(image)?.itemView?.let { text(it, R.id.tvHomeUserName) }
            if (shown != null && shown != "Pix $tag") break
        }
        assertTrue("$shown", shown!!.startsWith("Nat"))
        // Lets any late picture load land before checking that the reused view was not
        // overwritten.
        shadowOf(Looper.getMainLooper()).idle()
        // Binding a trainer without a picture restores that trainer's initial and the colour
        // placeholder.
        assertEquals("N", image.text.toString())
        assertTrue(image.background is ColorDrawable)
    }

    @Test
    fun chatFromRowOpensChatOnlyWhenTrainerAllowsIt() {
        Backend.trainer(mail("c"), "Cat $tag")
        // Ned has chat turned off; Cat keeps whatever chat setting trainers are created with.
        Backend.call("PUT", "trainer/ChatOnline_Offline", """{"trainerChat":false}""", tok(Backend.trainer(mail("n"), "Ned $tag")))
        val a = home()

        row(a, "Ned $tag").findViewById<View>(R.id.tvChatButton)!!.performClick()
        // For Ned, no activity starts; the refusal shows only as a snackbar.
        assertNull(shadowOf(a).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Ned $tag is not available for chat"), Screens.snacks(a))

        row(a, "Cat $tag").findViewById<View>(R.id.tvChatButton)!!.performClick()
        val chat = Screens.next(a, ChatActivity::class.java)
        assertEquals("Cat $tag", text(chat.window.decorView, R.id.tvChatterName))
    }
}
