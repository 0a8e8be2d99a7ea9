/*
 * Gson model for one chat list entry. Each field is either nullable or has a default, so entries
 * that lack keys still parse.
 */
package com.zenmenix.model.user.info

import com.google.gson.annotations.SerializedName
import com.zenmenix.model.user.chat.MessageListing
import java.util.ArrayList

class ChatterListArray {
    @SerializedName("_id")
    var _id: String? = null

    @SerializedName("messagesCount")
    var messagesCount: String? = null

    @SerializedName("receiverName")
    var receiverName: String? = null

    @SerializedName("senderName")
    var senderName: String? = null

    @SerializedName("senderPic")
    var senderPic: String? = null

    @SerializedName("sentBy")
    var sentBy: String? = null

    @SerializedName("sentTo")
    var sentTo: String? = null

    /**
     * The JSON key lastMessage fills this list of MessageListing items.
     */
    @SerializedName("lastMessage")
    var messages: ArrayList<MessageListing> = ArrayList()

    /**
     * Read from the VenderChat key, and false until the JSON supplies a value.
     */
    @SerializedName("VenderChat")
    var trainerChat: Boolean? = false
    }
