/*
 * Collects the server locations and the strings used to build requests: four base paths grouped by
 * user, upload, trainer and admin, plus endpoint names, header names and values, and body field
 * keys. Each base ends in a slash, so an endpoint name is appended directly after it with no
 * separator. Every value is a const val, so it is inlined into the code that reads it, and a
 * change takes effect only where that code is recompiled.
 */
package com.zenmenix.utils

object ApiConstants {

    /**
     * All four bases share one host and port, so moving the server means editing each of them.
     */
    const val BASE_PATH = "http://203.0.113.10:8002/User/"

    const val BASE_IMAGE_UPLOAD = "http://203.0.113.10:8002/Upload/"

    const val BASE_TRAINER = "http://203.0.113.10:8002/trainer/"

    const val BASE_ADMIN = "http://203.0.113.10:8002/Admin/"

    /**
     * Holds the same text as LIST_ORDER, but they are separate constants, so editing one leaves
     * the other unchanged.
     */
    const val ADMIN_ORDERS = "listOrders"

    // API METHODS
    const val LOGIN_USER = "login"

    const val SOCIAL_LOGIN = "socialLogin"

    const val TRAINER_ONLINE_OFFLINE = "Online_Offline"

    const val VIDEO_CALL_STATUS = "vedioCallingStatus"

    const val SWITCH_USER = "switchAccount"

    const val ORDER_STATUS = "orderStatusChange"

    const val REGISTER_USER = "register"

    const val CHAT_ONLINE_OFFLINE = "ChatOnline_Offline"

    const val LOGIN_ADMIN = "Login"

    const val START_TIMER = "startTimer"

    const val BECOME_TRAINER_FORM_DETAIL = "becomeTrainerFormDetails"


    const val CREATE_ORDER = "createOrder"


    const val EDIT_BECOME_TRAINER = "editBecomeTrainer"


    const val DELETE_ORDER = "deleteOrder"

    const val DELETE_ORDER_ADMIN = "deleteOrders"

    const val MANAGE_ORDER = "manageOrder"


    const val TRAINER_FORM = "becomeTrainer"

    const val CHANGE_PASSWORD = "changePassword"

    const val EDIT_PROFILE = "editProfile"

    const val DELETE_NOTIFICATION = "deleteNotifications"

    const val DELETE_MESSAGE = "deleteMessages"


    const val SEARCH_TRAINER = "search"

    const val ACTIVE_LISTING = "activeTrainers"

    const val FILTER_TRAINER = "filter"

    const val ADD_RATINGS = "addratings"

    const val ADD_SUPPORT_USER = "addSupport"

    const val ADMIN_SUPPORT = "listSupport"

    const val TOTAL_EARNINGS = "totalEarnings"


    const val SEND_MESSAGE = "sendMessage"


    const val LIST_MESSAGE = "listMessages"

    const val LIST_CHATTER = "listChatters"


    const val LISTNOTIFICATION = "listNotifications"


    const val LIST_ORDER = "listOrders"

    const val MARKED_FAV = "markFavourite"

    const val LIST_FAV = "listFavourite"


    const val IMAGE_UPLOAD = "imagesUpload"

    // API HEADER
    const val PARAM_HEADER = "Content-Type"
    const val APPLICATION = "application/json"
    /**
     * HTTP matches header names case-insensitively, so this lower-case name is equivalent to its
     * capitalized form.
     */
    const val AUTHORIZATION = "authorization"

    //API PARAM
    const val EMAIL = "email"
    const val PASSWORD = "password"
    const val FILE = "file"
    const val _ID = "_id"

    const val DEVICE_TYPE = "deviceType"

    const val DEVICE_ID = "deviceId"

}
