/*
 * Wraps a DeleteResponseData under data; the default builds a new empty instance.
 */
package com.zenmenix.model.admin

data class deleteResponse(
    val data: DeleteResponseData = DeleteResponseData()
)
