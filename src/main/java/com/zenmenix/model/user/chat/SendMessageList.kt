/*
 * Holds one message's text, timestamp, _v, _id, sender and recipient, each nullable.
 */
package com.zenmenix.model.user.chat

class SendMessageList {
    var message: String? = null

    var timeStamp: String? = null

    var _v: Int? = null

    var _id: String? = null

    var sentBy: String? = null

    var sentTo: String? = null

}
