/*
 * Wraps one non-null Earning object in a single read-only data field.
 */
package com.zenmenix.model.trainer.home

class TrainerEarnings(

    val data: Earning

)
