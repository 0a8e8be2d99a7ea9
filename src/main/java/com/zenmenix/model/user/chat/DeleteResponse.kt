/*
 * Wraps a DeleteData payload in one read-only data field as a response.
 */
package com.zenmenix.model.user.chat

data class DeleteResponse(
        val data: DeleteData
)
