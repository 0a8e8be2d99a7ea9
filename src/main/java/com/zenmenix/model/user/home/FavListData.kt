/*
 * Empty class with no fields, so its instances carry no data.
 */
package com.zenmenix.model.user.home

class FavListData
