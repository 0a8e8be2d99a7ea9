/*
 * Carries a message text and the id of its receiver.
 */
package com.zenmenix.model.user.chat

class SendMessage {
    var receiverId: String? = null

    var message: String? = null
}
