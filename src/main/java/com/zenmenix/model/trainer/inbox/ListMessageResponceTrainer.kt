/*
 * Wraps a list of ListMessageData that defaults to empty when none is given.
 */
package com.zenmenix.model.trainer.inbox

data class ListMessageResponceTrainer(val data: ArrayList<ListMessageData> = ArrayList())
