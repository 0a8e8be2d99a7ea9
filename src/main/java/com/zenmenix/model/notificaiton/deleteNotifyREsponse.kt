/*
 * Wraps a deleteNotifyResponseData under data; the constructor requires it and gives no default.
 */
package com.zenmenix.model.notificaiton

data class deleteNotifyREsponse(
    val data : deleteNotifyResponseData
)
