/*
 * Wraps a TrainerOnlineOfflineData payload in one read-only data field.
 */
package com.zenmenix.model.trainer.home

data class TrainerOnlineOfflineResponce(
        val data: TrainerOnlineOfflineData
)
