/*
 * The user home screen: it lists trainers and shows the stored user's name and picture in the
 * header. It lets the user search, filter, pull to refresh or switch to trainer mode. init runs
 * once the view exists. It attaches the fragment to HomePresenter, wires the click, refresh and
 * search listeners, fills the header from the saved profile and requests the listing. The
 * presenter answers through the HomeContract.View callbacks below, and each listing reply builds a
 * new RecyclerView adapter and toggles the empty-list label. Every handler reaches views through
 * view!!, so they can only work between onViewCreated and onDestroyView, where the presenter is
 * detached.
 */
package com.zenmenix.ui.user.home.fragment.HomeFragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.SearchView
import android.widget.TextView

import com.zenmenix.R
import com.zenmenix.model.user.document.ManageDeleteOrder
import com.zenmenix.model.user.home.CreateOrderResponce
import com.zenmenix.model.user.home.FavListingResponse
import com.zenmenix.model.user.home.FilterData
import com.zenmenix.model.user.home.HomeListing
import com.zenmenix.model.user.home.Search
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.ui.trainer.trainerHome.TrainerHome
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.zenmenix.utils.Log
import com.zenmenix.utils.PrefsManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.google.gson.Gson
import com.physio.ui.customViews.LoadingDialog

import okhttp3.ResponseBody

class HomeFragment : Fragment(), View.OnClickListener, HomeContract.View {
    /**
     * Built in init and null until then, so setLoading and onDestroyView depend on init having run
     * first.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Created with the fragment; attachView in init and detachView in onDestroyView bracket the
     * time it may call back into this view.
     */
    private val presenter: HomePresenter = HomePresenter()
    /**
     * One Search object reused for every keystroke; only its search field is written here, each
     * change overwriting the previous text.
     */
    var data = Search()
    /**
     * Holds the last full listing from onSuccessHomeListing; search and filter results are shown
     * without replacing it.
     */
    var listingData = HomeListing()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs here and not in onCreateView because its steps read view, which is only
        // non-null after onCreateView returns.
        init()
    }

    /**
     * attachView comes first so the presenter has a view to answer when homeListing replies; the
     * listener and header steps need the inflated view. The flag is true here and false on
     * pull-to-refresh.
     */
    fun init() {
        presenter.attachView(this)
        loadingDialog = LoadingDialog(context!!)
        onClickListener()
        setUserInfo()
        presenter.homeListing(true)
    }

    /**
     * Reads the profile saved under "UPDATE_PROFILE"; the !! throws if none is stored. The picture
     * is loaded circle-cropped only for a non-empty valid URL, hiding the letter badge. Otherwise
     * the badge shows the name's first character, e.g. "Asha" gives "A", and a null name leaves it
     * empty.
     */
    fun setUserInfo() {
        val profile = PrefsManager.get()
            .getObject("UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java)!!
        if (profile.data != null) {
            view!!.findViewById<TextView>(R.id.tvHomeUserName).text =
                profile.data!!.name
            if (profile.data!!.profilePicture != null && !TextUtils.isEmpty(profile.data!!.profilePicture) && URLUtil.isValidUrl(
                    profile.data!!.profilePicture
                )
            ) {
                view!!.findViewById<TextView>(R.id.ivCustomImage).visibility = View.GONE
                Glide.with(this).load(profile.data!!.profilePicture)
                    .apply(RequestOptions.circleCropTransform())
                    .into(view!!.findViewById(R.id.ivHomeUserImage))
            } else {
                view!!.findViewById<TextView>(R.id.ivCustomImage).visibility = View.VISIBLE
                val name = profile.data!!.name
                view!!.findViewById<TextView>(R.id.ivCustomImage).text =
                    name?.take(1)
            }
        }
        // The safe call makes a null profile.data or a null becomeTrainer count as false, so the
        // switch icon is shown only for an explicit true.
        if (profile.data?.becomeTrainer == true) {
            view!!.findViewById<ImageView>(R.id.userToTrainer).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.userToTrainer).visibility = View.GONE
        }
    }

    /**
     * The three header icons all route to onClick, which tells them apart by id; refresh and
     * search listeners are set up in the same pass.
     */
    private fun onClickListener() {
        view!!.findViewById<ImageView>(R.id.ivFilter).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.userToTrainer).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivSearch).setOnClickListener(this)
        apiCallOnPullToRefresh()
        searchListener()
    }

    private fun apiCallOnPullToRefresh() {
        val swipeRefresh = view!!.findViewById<SwipeRefreshLayout>(R.id.homeListingSwipe)
        // The spinner started by the gesture is stopped in offTheRefreshSwiper, which runs on
        // success and on both error paths.
        swipeRefresh.setOnRefreshListener {
            presenter.homeListing(false)
        }
    }

    /**
     * Search is live: each text change sends a request, and submit returns false so SearchView
     * keeps its default submit handling. A null or empty query sends nothing, so clearing the box
     * leaves the last search results on screen.
     */
    private fun searchListener() {
        val svSearch = view!!.findViewById<SearchView>(R.id.svSearch)
        svSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText != null && newText != "") {
                    data.apply {
                        search = newText
                    }
                    // Typing "ab" sends one request for "a" and another for "ab"; whichever reply
                    // arrives last sets the list.
                    presenter.searchTrainer(data)
                }
                return true
            }

        })
        view!!.findViewById<SearchView>(R.id.svSearch)
            .setOnCloseListener(object : SearchView.OnCloseListener {
                // Undoes the ivSearch branch of onClick by hiding the search box and showing the
                // four header icons again.
                override fun onClose(): Boolean {
                    svSearch.visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.userToTrainer).visibility =
                        View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.ivFilter).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.ivHomeUserImage).visibility =
                        View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.ivSearch).visibility = View.VISIBLE
                    return true
                }

            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivFilter -> {
                filterCustomDialog()
            }
            R.id.userToTrainer -> {
                // The popup is anchored to the switch icon and built from R.menu.user_or_trainer
                // each time it is tapped.
                val popup =
                    PopupMenu(context, view!!.findViewById<ImageView>(R.id.userToTrainer))
                popup.menuInflater.inflate(R.menu.user_or_trainer, popup.menu)

                // Only action_trainer does anything, but returning true marks every item click as
                // handled.
                popup.setOnMenuItemClickListener { item ->
                    if (item.itemId == R.id.action_trainer) {
                        // Saves OFFLINE as true before leaving for the trainer screen.
                        PrefsManager.get().save("OFFLINE", true)
                        val intent = Intent(context, TrainerHome::class.java)
                        // These flags clear the current task so TrainerHome becomes its root, and
                        // finish plus the slide transition then close this activity.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        activity!!.finish()
                        activity!!.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                    true
                }
                popup.show()
            }
            R.id.ivSearch -> {
                // Enters search mode by showing the search box and hiding the four header icons;
                // onClose reverses each of these.
                view!!.findViewById<SearchView>(R.id.svSearch).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.userToTrainer).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.ivFilter).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.ivHomeUserImage).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.ivSearch).visibility = View.GONE

            }
        }
    }


    /**
     * Builds a new full-screen dialog on every tap, so all choices below start unset each time it
     * opens. They live in local variables captured by the listeners and are only read when Apply
     * is pressed.
     */
    @SuppressLint("CutPasteId", "SetTextI18n")
    private fun filterCustomDialog() {
        var max: Int? = null
        var min: Int? = null
        var exp: Int? = null
        var flag = false
        var fFlag = false
        var priceFlag = false
        var experienceFlag = false
        var chosenSessionTime: String? = null
        var chosenLanguage: String? = null

        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.white)
        dialog.setContentView(R.layout.filter_dialog)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val backArrow = dialog.findViewById<ImageView>(R.id.backArrowFilter)
        val btnApply = dialog.findViewById<TextView>(R.id.btnApply)
        val tvMinOne = dialog.findViewById<TextView>(R.id.tvMinOne)
        val tvMinTwo = dialog.findViewById<TextView>(R.id.tvMinTwo)
        val tvEng = dialog.findViewById<TextView>(R.id.tvEng)
        val tvHindi = dialog.findViewById<TextView>(R.id.tvHindi)
        val tvFrench = dialog.findViewById<TextView>(R.id.tvFrench)
        val minValue = dialog.findViewById<TextView>(R.id.minValue)
        val maxValue = dialog.findViewById<TextView>(R.id.maxValue)
        val rangeSeekBar = dialog.findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBar4)
        val rangeSeekbarEx = dialog.findViewById<CrystalSeekbar>(R.id.rangeSeekbarEx)
        val minValueExp = dialog.findViewById<TextView>(R.id.minValueExp)
        val priceSwitch = dialog.findViewById<ImageView>(R.id.priceSwitch)
        val experienceSwitch = dialog.findViewById<ImageView>(R.id.ivExperienceSwitch)

        // fFlag and priceFlag flip together, so both are true after an odd number of taps; Apply
        // tests fFlag.
        priceSwitch.setOnClickListener {
            if (fFlag) {
                fFlag = !fFlag
                priceSwitch.setImageResource(R.drawable.ic_switch_off)
                showSnack(priceSwitch, "Price is disabled !")
                priceFlag = false
            } else {
                priceFlag = true
                fFlag = !fFlag
                priceSwitch.setImageResource(R.drawable.ic_switch_on)
                showSnack(priceSwitch, "Price is enabled !")
            }
        }
        // experienceFlag takes !flag before flag toggles, so after each tap both hold the same
        // value: from off, one tap sets both true.
        experienceSwitch.setOnClickListener {
            if (flag) {
                experienceFlag = !flag
                showSnack(priceSwitch, "Experience is disabled !")
                flag = flag xor true
                experienceSwitch.setImageResource(R.drawable.ic_switch_off)
            } else {
                experienceFlag = !flag
                flag = flag xor true
                showSnack(priceSwitch, "Experience is enabled !")
                experienceSwitch.setImageResource(R.drawable.ic_switch_on)
            }
        }
        // The experience bar ranges from 1 to 5.
        rangeSeekbarEx.setMaxValue(5F)
        rangeSeekbarEx.setMinValue(1F)
        // Bounds are recorded only while price is on. When price is off the labels read "0 $", but
        // min and max keep any earlier values, which Apply then ignores.
        rangeSeekBar.setOnRangeSeekbarChangeListener { minValue1, maxValue1 ->
            if (priceFlag) {
                // toInt drops the fraction, so a bar value of 49.9 is stored as 49.
                max = maxValue1.toInt()
                min = minValue1.toInt()
                minValue.text = minValue1.toString() + " $"
                maxValue.text = maxValue1.toString() + " $"
            } else {
                minValue.text = "0 $"
                maxValue.text = "0 $"
            }
        }
        rangeSeekBar.setOnScrollChangeListener { view2, i, i2, i3, i4 -> }
        // With experience off, the label and exp are both forced to 0 whatever the bar reports.
        rangeSeekbarEx.setOnSeekbarChangeListener {
            if (experienceFlag) {
                minValueExp.text = it.toString()
                exp = it.toInt()
            } else {
                minValueExp.text = 0.toString()
                exp = 0
            }
        }
        // Picking one session length restyles the other as unselected, so only one looks chosen;
        // nothing clears the choice once made.
        tvMinOne.setOnClickListener {
            chosenSessionTime = "30"
            tvMinOne.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            tvMinTwo.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            tvMinOne.background = ContextCompat.getDrawable(context!!, R.drawable.color_background_curve)
            tvMinTwo.background = ContextCompat.getDrawable(context!!, R.drawable.text_view_back_outline)
        }
        tvMinTwo.setOnClickListener {
            chosenSessionTime = "60"
            tvMinTwo.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            tvMinOne.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            tvMinTwo.background = ContextCompat.getDrawable(context!!, R.drawable.color_background_curve)
            tvMinOne.background = ContextCompat.getDrawable(context!!, R.drawable.text_view_back_outline)
        }
        // The language buttons work the same way across three options, each click marking itself
        // selected and the other two unselected.
        tvEng.setOnClickListener {
            chosenLanguage = "English"
            tvEng.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            tvHindi.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            tvEng.background = ContextCompat.getDrawable(context!!, R.drawable.color_background_curve)
            tvHindi.background = ContextCompat.getDrawable(context!!, R.drawable.text_view_back_outline)
            tvFrench.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            tvFrench.background = ContextCompat.getDrawable(context!!, R.drawable.text_view_back_outline)
        }
        tvHindi.setOnClickListener {
            chosenLanguage = "Hindi"
            tvHindi.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            tvHindi.background = ContextCompat.getDrawable(context!!, R.drawable.color_background_curve)
            tvEng.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            tvEng.background = ContextCompat.getDrawable(context!!, R.drawable.text_view_back_outline)
            tvFrench.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            tvFrench.background = ContextCompat.getDrawable(context!!, R.drawable.text_view_back_outline)
        }
        tvFrench.setOnClickListener {
            chosenLanguage = "French"
            tvFrench.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            tvFrench.background = ContextCompat.getDrawable(context!!, R.drawable.color_background_curve)
            tvEng.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            tvEng.background = ContextCompat.getDrawable(context!!, R.drawable.text_view_back_outline)
            tvHindi.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            tvHindi.background = ContextCompat.getDrawable(context!!, R.drawable.text_view_back_outline)
        }
        backArrow.setOnClickListener {
            dialog.dismiss()
        }
        // Builds the filter from the dialog state. Prices are set only when the price switch is
        // on, and experience only when the experience switch is on. Session time and language are
        // always copied and stay null if nothing was picked.
        btnApply.setOnClickListener {
            dialog.dismiss()
            // This local data shadows the fragment's Search field of the same name inside this
            // listener.
            val data = FilterData()
            data.apply {
                if (fFlag) {
                    maxPrice = max
                    minPrice = min
                }
                if (experienceFlag) {
                    // exp is an Int? turned into text, so a null exp is sent as the string "null"
                    // and 3 as "3".
                    experience = exp.toString().trim()
                }
                sessionTime = chosenSessionTime
                language = chosenLanguage
            }
            Log.e("FilterDataee", Gson().toJson(data))
            presenter.filterData(data)
        }
        dialog.show()

    }

    /**
     * Called by the presenter around its requests; the !! requires init to have created the
     * dialog.
     */
    override fun setLoading(isLoading: Boolean) {
        loadingDialog!!.setLoading(isLoading)
    }

    /**
     * Shared error path for all requests: the error body and status code go to displayApiError,
     * then any refresh spinner is stopped.
     */
    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(context!!, errorBody, statusCode)
        offTheRefreshSwiper()
    }

    override fun loginFailure() {
        // Anchors the failure message on the filter icon, so the snackbar has a view to attach to.
        showSnack(view!!.findViewById(R.id.ivFilter), getString(R.string.error_api_failure))
        offTheRefreshSwiper()
    }

    /**
     * Stores the full listing and stops the refresh spinner. It hides the empty label with GONE,
     * while search and filter results use INVISIBLE. A new adapter gets the presenter so its rows
     * can make their own requests.
     */
    override fun onSuccessHomeListing(listing: HomeListing) {
        listingData = listing
        offTheRefreshSwiper()
        if (listing.data.size == 0) {
            view!!.findViewById<TextView>(R.id.tvNoActiveUserFound).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tvNoActiveUserFound).visibility = View.GONE
        }
        view!!.findViewById<RecyclerView>(R.id.rvTrainerRecycle).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvTrainerRecycle).adapter =
            HomeListingAdapter(context!!, listing.data, presenter)
    }

    override fun onDestroyView() {
        // Replies still on their way must not reach the views that are gone.
        loadingDialog!!.setLoading(false)
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * The contract requires this callback; this screen takes no action on favourites.
     */
    override fun onSuccessFavorite(listing: FavListingResponse) {

    }

    /**
     * Turns off the spinner only if it is running, so the non-refresh paths leave it untouched.
     */
    private fun offTheRefreshSwiper() {
        val swipeRefresh = view!!.findViewById<SwipeRefreshLayout>(R.id.homeListingSwipe)
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }

    }

    /**
     * Search results replace the shown list but not listingData, and do not stop the refresh
     * spinner.
     */
    override fun onSuccessSearchTrainer(listing: HomeListing) {
        if (listing.data.size == 0) {
            view!!.findViewById<TextView>(R.id.tvNoActiveUserFound).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tvNoActiveUserFound).visibility =
                View.INVISIBLE
        }
        //Setting Search Listing Data
        view!!.findViewById<RecyclerView>(R.id.rvTrainerRecycle).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvTrainerRecycle).adapter =
            HomeListingAdapter(context!!, listing.data, presenter)
    }

    /**
     * Same display steps as search, for the list returned by presenter.filterData.
     */
    override fun onSuccessFilterTrainer(listing: HomeListing) {
        if (listing.data.size == 0) {
            view!!.findViewById<TextView>(R.id.tvNoActiveUserFound).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tvNoActiveUserFound).visibility =
                View.INVISIBLE
        }
        view!!.findViewById<RecyclerView>(R.id.rvTrainerRecycle).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvTrainerRecycle).adapter =
            HomeListingAdapter(context!!, listing.data, presenter)
    }

    /**
     * Required by HomeContract.View; order creation needs no action on this screen.
     */
    override fun createOrderSuccess(data: CreateOrderResponce) {

    }

    /**
     * Required by HomeContract.View; a deleted order needs no action on this screen.
     */
    override fun onSuccesdeleteOrder(data: ManageDeleteOrder) {

    }
}
