/*
 * Wraps a single BecomeTrainerData payload in one read-only data field.
 */
package com.zenmenix.model.trainer

data class BecomeTrainerResponce (val data: BecomeTrainerData)
