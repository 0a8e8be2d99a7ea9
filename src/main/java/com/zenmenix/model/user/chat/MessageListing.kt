/*
 * Names SendMessageList a second time; both names are one type.
 */
package com.zenmenix.model.user.chat

typealias MessageListing = SendMessageList
