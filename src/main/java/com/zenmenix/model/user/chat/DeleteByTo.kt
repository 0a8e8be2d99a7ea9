/*
 * Holds two nullable strings, the message sender and the recipient.
 */
package com.zenmenix.model.user.chat

class DeleteByTo {

    var sentBy: String? = null

    var sentTo: String? = null
}
