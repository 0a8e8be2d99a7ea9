/*
 * Shows the trainer's bank account details, filled from the TRAINER_DATA object in PrefsManager,
 * and lets the trainer send edits through TrainerProfilePresenter. onCreate attaches the view and
 * creates the loading dialog before init wires the two click handlers and fills the four fields.
 * On update, the fields are checked in order, packed into an AccountInfoSend with the stored
 * edit_id, and sent. Success saves the returned data and returns to TrainerHome, while errors are
 * shown through displayApiError or a snackbar.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerProfile

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View

import com.zenmenix.R
import com.zenmenix.model.trainer.home.AccountInfo
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineData
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import com.zenmenix.model.trainer.profile.AccountInfoSend
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.ui.trainer.trainerHome.TrainerHome
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.showSnack
import com.zenmenix.utils.PrefsManager
import com.physio.ui.customViews.LoadingDialog
import kotlinx.android.synthetic.main.activity_trainer_account_details.*

import okhttp3.ResponseBody

class TrainerAccountDetails : AppCompatActivity(), View.OnClickListener, TrainerProfileContract.View {
    private val presenter = TrainerProfilePresenter()
    private var loadingDialog: LoadingDialog? = null
    var data = TrainerOnlineOfflineData()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trainer_account_details)
        // Attached before any click can start a request, so presenter callbacks reach this
        // activity.
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)
        init()
    }

    private fun init() {
        onClickListener()
    }

    private fun onClickListener() {
        tvUpdateAccount.setOnClickListener(this)
        tvAccountInfo.setOnClickListener(this)
        // The fields are filled here, after the listeners are set, as part of the same init path.
        loadData()
    }

    private fun loadData() {
        // Requires TRAINER_DATA to have been saved beforehand; the !! throws if getObject returns
        // null.
        data = PrefsManager.get()
            .getObject("TRAINER_DATA", TrainerOnlineOfflineData::class.java)!!
        etBankName.setText(data.bankName)
        etAccountNumber.setText(data.accountNumber)
        etAccountIFSC.setText(data.ifscCode)
        etAccountName.setText(data.accountHolderName)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tvAccountInfo -> {
                onBackPressed()
            }
            R.id.tvUpdateAccount -> {
                // Only the first empty field is reported, and nothing is sent. For example, with a
                // bank name filled in but a blank account number, the snackbar asks for the
                // account number.
                if (TextUtils.isEmpty(etBankName.text)) {
                    submitReview.showSnack("Please enter Bank Name")
                } else if (TextUtils.isEmpty(etAccountNumber.text)) {
                    submitReview.showSnack("Please enter Account Number")
                } else if (TextUtils.isEmpty(etAccountIFSC.text)) {
                    submitReview.showSnack("Please enter IFSC Code")
                } else if (TextUtils.isEmpty(etAccountName.text)) {
                    submitReview.showSnack("Please enter Account Holder Name")
                } else {
                    var accountSend = AccountInfoSend()
                    // edit_id is read again from preferences rather than from the data field,
                    // using the same key as loadData.
                    accountSend._id = PrefsManager.get()
                        .getObject("TRAINER_DATA", TrainerOnlineOfflineData::class.java)!!.edit_id
                    accountSend.bankName = etBankName.text.toString()
                    accountSend.accountNumber = etAccountNumber.text.toString()
                    accountSend.ifscCode = etAccountIFSC.text.toString()
                    accountSend.accountHolderName = etAccountName.text.toString()
                    // The outcome returns through onSuccessAccountInfoUpdate, loginError or
                    // loginFailure.
                    presenter.apiEditAccountInfo(accountSend)
                }
            }
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // loadingDialog is set in onCreate, before any request can be started.
        loadingDialog!!.setLoading(isLoading)
    }

    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(errorBody, statusCode)
    }

    override fun onSuccessAccountInfoUpdate(data: TrainerOnlineOfflineResponce) {
        // Replaces the stored TRAINER_DATA with the updated trainer data before leaving.
        PrefsManager.get().save("TRAINER_DATA", data.data)
        startActivity(Intent(this@TrainerAccountDetails, TrainerHome::class.java))
        // finish removes this screen, so pressing back from the new TrainerHome does not return to
        // it.
        finish()
    }

    /**
     * This callback and the other empty contract callbacks below do nothing if invoked.
     */
    override fun onSuccessAccountInfo(data: AccountInfo) {

    }

    override fun onSuccesProfileUpdate(data: TrainerOnlineOfflineResponce) {

    }

    override fun loginFailure() {
        tvAccountInfo.showSnack("" + getString(R.string.error_api_failure))
    }

    override fun onSuccessListOrder(data: OrderListing) {
    }

    override fun onImageUploadSuccess(data: ImageResponseData) {

    }

    override fun onSuccessListMessage(data: ChatterList) {

    }
}
