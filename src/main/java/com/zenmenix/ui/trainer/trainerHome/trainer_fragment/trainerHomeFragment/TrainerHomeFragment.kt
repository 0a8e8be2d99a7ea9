/*
 * Runs the trainer home screen, where a trainer goes online or offline, sets chat and session
 * price options, and sees their name, photo, date and earnings. Taps go to onClick, which builds
 * request objects and hands them to the presenter. The presenter answers through the view
 * callbacks. A successful status change stores the returned profile, flips the panel's visibility,
 * fills the header and then asks for earnings. The fields flag, chatValue and timeValue hold the
 * toggle state between taps and responses.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerHomeFragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import com.zenmenix.R
import com.zenmenix.model.trainer.home.TrainerChatOnlineOffline
import com.zenmenix.model.trainer.home.TrainerEarnings
import com.zenmenix.model.trainer.home.TrainerOnlineOffline
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineData
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import com.zenmenix.ui.user.home.HomeActivity
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.zenmenix.utils.PrefsManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.physio.ui.customViews.LoadingDialog

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.trainer_layout_account.*

import okhttp3.ResponseBody

class  TrainerHomeFragment : Fragment(), android.view.View.OnClickListener,
    TrainerContract.View{
    private var loadingDialog: LoadingDialog? = null
    /**
     * True means the next status response will hide the panel and show "offline". goneVisibleView
     * flips it on every response.
     */
    private var flag:Boolean = true
    /**
     * 0 means chat is on. tvUpdateStatus sends trainerChat as chatValue == 0.
     */
    private var chatValue:Int = 0
    /**
     * 0 selects the 30-minute price and 1 selects the 60-minute price when tvUpdateStatus is
     * tapped.
     */
    private var timeValue:Int = 0
    private val presenter = TrainerPresenter()
    /**
     * Starts as an empty object so setDate has something to read. It is replaced by each
     * online/offline response, and that response may set it to null.
     */
    private var trainerData: TrainerOnlineOfflineData?=TrainerOnlineOfflineData()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trainer_layout_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before any click can reach the presenter. onDestroyView detaches
        // it.
        presenter.attachView(this)
        // setLoading and onDestroyView use the dialog with !!, so this assignment must run before
        // them.
        loadingDialog = LoadingDialog(context!!)
        init()
    }

    fun init() {
        onClickListener()
    }

    private fun onClickListener() {
        tvSwitchTrainer.setOnClickListener(this)
        switchStatus.setOnClickListener(this)
        switchChat.setOnClickListener(this)
        switchTime.setOnClickListener(this)
        tvUpdateStatus.setOnClickListener(this)
        // A stored OFFLINE flag is cleared first, so the forced offline request is sent only once
        // per flag set. The request is then sent.
        if (PrefsManager.get().getBoolean("OFFLINE", false)){
            PrefsManager.get()?.save("OFFLINE",false)
            apiCall()
        }
    }

    private fun apiCall() {
        val obj = TrainerOnlineOffline()
        // The status is always false here, so this call only ever asks for offline.
        obj.trainerStatus = false
        presenter.trainerOnlineOffline((obj))
    }

    @SuppressLint("SetTextI18n")
    private fun setDate() {
        val c = Calendar.getInstance()
        // Gives day, full month name and year separated by slashes, using the device's default
        // locale.
        val sdf = SimpleDateFormat("dd/MMMM/yyyy")
        val strDate = sdf.format(c.time)
        acc_Date.text = strDate.toString()
        if (trainerData != null){
            tvAccountName.text = trainerData!!.name
            // With a picture URL, Glide loads it with a circle crop and sets it as the view's
            // background, clearing its text once the image is ready. With no URL, the first
            // character of the name is shown instead.
            if (!trainerData!!.profilePicture.isNullOrEmpty()){
                val string = trainerData!!.profilePicture
                if (string!!.isNotEmpty()) {
                    Glide.with(this).load(trainerData!!.profilePicture).apply(
                        RequestOptions.circleCropTransform()).into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            ivTrainerProfile.text =""
                            ivTrainerProfile.background = resource
                        }
                    })
                }
            } else {
                ivTrainerProfile.text = trainerData!!.name?.get(0)?.toString()
            }
        }
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.switchStatus->{
                // Ask the server to toggle the online state; the UI is updated from the response
                val obj = TrainerOnlineOffline()
                // The visible panel is taken to mean online, so the tap requests the opposite
                // state. The icon and panel change only in trainerOnlineOrOffline, after the
                // server replies.
                if (viewTwo.visibility == View.VISIBLE) {
                    obj.trainerStatus = false
                    presenter.trainerOnlineOffline(obj)
                } else {
                    obj.trainerStatus = true
                    presenter.trainerOnlineOffline(obj)
                }
            }
            R.id.switchChat->{
                // chatValue 0 means chat on. The first tap shows the off icon and stores 1, and
                // trainerChat is later sent as chatValue == 0.
                chatValue = if(chatValue == 0){
                    switchChat.setImageResource(R.drawable.ic_switch_off)
                    1
                }else{
                    switchChat.setImageResource(R.drawable.ic_switch_on)
                    0
                }
            }
            // Same pattern as switchChat. The off icon stores 1, which selects the 60-minute
            // price.
            R.id.switchTime->{
                timeValue = if(timeValue == 0){
                    switchTime.setImageResource(R.drawable.ic_switch_off)
                    1
                }else{
                    switchTime.setImageResource(R.drawable.ic_switch_on)
                    0
                }
            }
            R.id.tvUpdateStatus->{
                val obj = TrainerChatOnlineOffline()
                // Both prices must be filled in, even though only one is sent.
                if (tvPriceFor30Home.text.toString().isEmpty() || tvPriceFor60Home.text.toString().isEmpty()){
                    showSnack(tvUpdateStatus, "Price can not be left empty")
                }else{
                    // The minimums are 10 for 30 minutes and 20 for 60 minutes, and both are
                    // checked whatever timeValue says. For example, 8 and 25 fails. With 15 and 25
                    // and timeValue 0, the request sends price 15.0 and time "30".
                    if ((tvPriceFor30Home.text.toString().toInt() < 10) || (tvPriceFor60Home.text.toString().toInt() < 20)){
                        showSnack(tvUpdateStatus, "Price Should be more than 10$ for 30 min and 20$ for 60 min session")
                    }else{
                        if (timeValue == 0){
                            obj.price = tvPriceFor30Home.text.toString().toDouble()
                            obj.time = "30"
                        }else{
                            obj.price = tvPriceFor60Home.text.toString().toDouble()
                            obj.time = "60"
                        }
                        obj.trainerChat = chatValue == 0
                        presenter.trainerChatOnlineOffline(obj)
                    }
                }

            }
            R.id.tvSwitchTrainer-> {
                val popup = PopupMenu(context, tvSwitchTrainer)
                popup.menuInflater.inflate(R.menu.user_or_trainer, popup.menu)
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener{
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        // Only the user option acts. It opens HomeActivity with a slide animation
                        // and finishes this activity. Any item returns true, so the menu treats
                        // the click as handled.
                        if (item.itemId == R.id.action_user){

                            startActivity(Intent(context, HomeActivity::class.java))
                            this@TrainerHomeFragment.activity!!.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                            this@TrainerHomeFragment.activity!!.finish()
                        }
                        return true
                    }
                }
                )
                popup.show()
            }
        }
    }

    private fun goneVisibleView() {
        // The visibility comes only from flag and not from the response contents. Each call
        // alternates the panel, starting with GONE.
        val visibleView = if (flag) {
            View.GONE
        } else {
            View.VISIBLE
        }
        viewTwo.visibility = visibleView
        tvChatStatus.visibility = visibleView
        switchChat.visibility = visibleView
        tvChatLines.visibility = visibleView
        viewThree.visibility = visibleView
        tvPriceStatus.visibility = visibleView
        tvPriceLines.visibility = visibleView
        switchTime.visibility = visibleView
        tvPriceFor30Home.visibility = visibleView
        tvPriceFor60Home.visibility = visibleView
        tvUpdateStatus.visibility = visibleView
        // The snack text and the status icon follow the new visibility. The flag is flipped in
        // both branches, so the next call does the reverse.
        if (visibleView == View.VISIBLE) {
            showSnack(switchStatus, "You are Online")
            switchStatus.setImageResource(R.drawable.ic_switch_on)
            flag = !flag
        } else {
            showSnack(switchStatus, "You are offline")
            switchStatus.setImageResource(R.drawable.ic_switch_off)
            flag = !flag
        }
    }

     override fun setLoading(isLoading: Boolean) {
        loadingDialog!!.setLoading(isLoading)
    }

    override fun onDestroyView() {
        // The dialog is hidden and the presenter detached before the views go away, so late
        // responses do not touch destroyed views.
        loadingDialog!!.setLoading(false)
        presenter.detachView()
        super.onDestroyView()
    }

     override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        context!!.displayApiError(errorBody, statusCode)
    }

     override fun loginFailure() {
        showSnack(tvPriceLines, getString(R.string.error_api_failure))
    }

    override fun trainerOnlineOrOffline(data: TrainerOnlineOfflineResponce) {
        // Stores the profile before setDate reads it. It is also saved under TRAINER_DATA for
        // other screens.
        trainerData = data.data
        PrefsManager.get()?.save("TRAINER_DATA",data.data)
        goneVisibleView()
        setDate()
        // Earnings are fetched only after a status change succeeds. Their result arrives in
        // onSuccessTrainerEarning.
        presenter.trainerEarnings()
    }

    override fun trainerChatOnlineOrOffline(data: TrainerOnlineOfflineResponce) {
        showSnack(tvUpdateStatus, "All details updated")
    }

    override fun onSuccessTrainerEarning(body: TrainerEarnings) {
        // A missing price prints as the text "null", which is shown as "0 $". Any other value is
        // shown with " $" appended.
        if ((body.data.price).toString() == "null"){
            tvAmountEarned.text = "0 $"
        }else{
            tvAmountEarned.text = body.data.price.toString()+" $"
        }
    }
}
