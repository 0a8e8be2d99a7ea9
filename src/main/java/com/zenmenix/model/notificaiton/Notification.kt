/*
 * Carries one notification: its id, type, message text and time stamp.
 */
package com.zenmenix.model.notificaiton

class Notification {
    var _id: String? = null

    var type: String? = null

    var message: String? = null

    var timeStamp: String? = null
}
