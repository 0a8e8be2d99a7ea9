/*
 * Declares both sides of the trainer home screen. The presenter sends online/offline status, chat
 * status and earnings requests. The view receives each result, a failure, or an error with its
 * status code, along with loading state changes.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerHomeFragment

import com.zenmenix.base.BaseView
import com.zenmenix.model.trainer.home.TrainerChatOnlineOffline
import com.zenmenix.model.trainer.home.TrainerEarnings
import com.zenmenix.model.trainer.home.TrainerOnlineOffline
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import okhttp3.ResponseBody

/**
 * Contract for the trainer home view
 */
interface TrainerContract {

    interface View : BaseView {
        fun trainerOnlineOrOffline(data: TrainerOnlineOfflineResponce)
        fun onSuccessTrainerEarning(body: TrainerEarnings)
        /**
         * Takes the same response type as trainerOnlineOrOffline, so only which callback is called
         * tells a chat status result apart.
         */
        fun trainerChatOnlineOrOffline(data: TrainerOnlineOfflineResponce)
        fun loginFailure()
        fun loginError(errorBody: ResponseBody?, statusCode: Int)
        fun setLoading(isLoading: Boolean)
    }

    interface Presenter  {

        fun trainerOnlineOffline(data: TrainerOnlineOffline)
        fun trainerEarnings()
        fun trainerChatOnlineOffline(data: TrainerChatOnlineOffline)


    }
}
