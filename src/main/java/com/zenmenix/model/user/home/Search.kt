/*
 * Mutable holder for one nullable search string, which stays null until set.
 */
package com.zenmenix.model.user.home

class Search {
    var search : String? = null

}
