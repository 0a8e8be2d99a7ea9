/*
 * Wraps a list of MessageListing entries that defaults to empty rather than null.
 */
package com.zenmenix.model.user.chat

data class ListMessageResponce(val data: ArrayList<MessageListing> = ArrayList())
