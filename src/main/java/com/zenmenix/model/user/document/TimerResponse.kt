/*
 * Wraps one TimerData, which is a fieldless instance when none is passed.
 */
package com.zenmenix.model.user.document

data class TimerResponse(
    val data : TimerData = TimerData()
)
