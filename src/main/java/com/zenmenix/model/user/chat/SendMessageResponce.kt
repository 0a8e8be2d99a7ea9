/*
 * Wraps a single SendMessageList record in one read-only data field.
 */
package com.zenmenix.model.user.chat

data class SendMessageResponce(
        val data: SendMessageList
)
