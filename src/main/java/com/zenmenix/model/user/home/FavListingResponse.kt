/*
 * Wraps a required, reassignable FavListData that has no default value.
 */
package com.zenmenix.model.user.home

data class FavListingResponse(
    var data: FavListData)
