/*
 * Carries one order with status, times and price; both parties are HomeListingOfTrainer records.
 */
package com.zenmenix.model.user.document

import com.zenmenix.model.user.home.HomeListingOfTrainer

class OrderListData {
    var _id: String? = null

    var orderStatus: String? = null

    var timeStamp: String? = null

    var sessionTime: String? = null

    var price: Double? = null

    var trainerId: HomeListingOfTrainer? = null

    /**
     * userId is non-null and starts as an empty record, unlike trainerId.
     */
    var userId: HomeListingOfTrainer = HomeListingOfTrainer()
}
