/*
 * Holds a nullable chat flag defaulting to false, two prices and a time.
 */
package com.zenmenix.model.trainer.home

class TrainerChatOnlineOffline {

   var trainerChat: Boolean? = false

   var price: Double? = null

   var price2: Double? = null

   var time: String? = null
}
