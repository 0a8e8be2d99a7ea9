/*
 * Holds three nullable integer counts (n, ok, deletedCount), all null until assigned.
 */
package com.zenmenix.model.user.chat

class DeleteData {

    var n: Int? = null

    var ok: Int? = null

    var deletedCount: Int? = null
}
