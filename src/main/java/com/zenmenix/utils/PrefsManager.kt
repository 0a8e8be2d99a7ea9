package com.zenmenix.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * App settings in SharedPreferences. A String or a Boolean is stored as it is; any other value (objects, and a
 * nullable String) is stored as its Gson JSON text, which getObject parses back.
 */
class PrefsManager private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("zenmenix_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private var instance: PrefsManager? = null

        fun initialize(context: Context) {
            instance = PrefsManager(context.applicationContext)
        }

        fun get(): PrefsManager = instance ?: throw IllegalStateException("PrefsManager.initialize was not called")
    }

    fun save(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun save(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun save(key: String, value: Any?) {
        prefs.edit().putString(key, gson.toJson(value)).apply()
    }

    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun <T> getObject(key: String, cls: Class<T>): T? {
        val json = prefs.getString(key, null) ?: return null
        return gson.fromJson(json, cls)
    }

    fun removeAll() {
        prefs.edit().clear().apply()
    }
}
