/*
 * Wraps Notification entries in a mutable list under data, empty by default.
 */
package com.zenmenix.model.notificaiton

import java.util.ArrayList

data class notificationResponse(
    val data : ArrayList<Notification> = ArrayList()
)
