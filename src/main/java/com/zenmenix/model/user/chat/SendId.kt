/*
 * Holds one nullable sender identifier string, which stays null until assigned.
 */
package com.zenmenix.model.user.chat

class SendId {

    var senderId: String? = null
}
