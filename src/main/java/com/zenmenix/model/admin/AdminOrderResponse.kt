/*
 * Carries one order with its paid flag, Double price, session time, time stamp and trainer
 * records; the trainer list starts empty, not null.
 */
package com.zenmenix.model.admin

import com.zenmenix.model.trainer.home.TrainerOnlineOfflineData
import java.util.ArrayList

class AdminOrderResponse {
    var _id: String? = null

    var paid: Boolean? = null

    var price: Double? = null

    var sessionTime: String? = null

    var timeStamp: String? = null

    var trainerData: ArrayList<TrainerOnlineOfflineData> = ArrayList()
}
