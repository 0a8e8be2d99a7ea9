/*
 * Holds one nullable trainer status flag, which stays null until set.
 */
package com.zenmenix.model.trainer.home

class TrainerOnlineOffline {

   var trainerStatus: Boolean? = null
}
