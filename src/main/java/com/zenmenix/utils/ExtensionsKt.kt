/*
 * Shared helpers for screens, mostly extensions on Context and View: keyboard hiding, connectivity
 * checks, dialogs and snackbars, API error display, Gson conversion, date parsing and countdown
 * labels. Each @JvmName plain function takes the Context or View as an argument and forwards to
 * the extension of the same name. On a 401, displayApiError hands off to showPopUp, whose OK
 * button wipes preferences except the remembered login and push id and restarts the app at
 * SplashActivity. Backend timestamps are parsed as UTC with DATE_FORMAT_BACKEND through
 * getDateFromFormatUtc, which both setTimeLamp variants use, and the top-level gson is shared by
 * both JSON converters.
 */
@file:JvmName("ExtensionsKt")

package com.zenmenix.utils

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import com.zenmenix.R
import com.zenmenix.ui.splashActivity.SplashActivity
import com.google.gson.Gson

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

/**
 * One Gson instance serves getOBJFromJSON and getJSONFromOBJ; because it is a var, reassigning it
 * changes conversion for every caller.
 */
var gson = Gson()

fun View.hideKeyboard() {
    try {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Any exception here is printed and swallowed, so callers get no signal when hiding fails.
        imm.hideSoftInputFromWindow(windowToken, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}


fun Context.isNetworkActive(): Boolean {
    val activeNetwork: NetworkInfo?
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    activeNetwork = connectivityManager.activeNetworkInfo
    // A network that is still connecting already counts as active; with no active network at all
    // the result is false.
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting
}


fun Context.isNetworkActiveWithMessage(): Boolean {
    val isActive = isNetworkActive()
    if (!isActive)
        Toast.makeText(this, R.string.error_no_internet, Toast.LENGTH_SHORT).show()
    // The check's result is returned unchanged, so the same call can both warn the user and guard
    // a request.
    return isActive
}


fun Context.showMessageOKCancel(message: String) {
    // Shows a dialog that cannot be dismissed and has only an OK button. OK opens this app's page
    // in system settings and casts the receiver to AppCompatActivity, so the receiver must be such
    // an activity. The settings screen is started with REQ_CODE_GALLERY_IMAGE, so its return
    // arrives in onActivityResult under that code.
    AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK") { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A package: URI holding this app's package name makes the settings intent target
                // this app's details page.
                val uri = Uri.fromParts("package", this.packageName, null)
                intent.data = uri
                (this as AppCompatActivity).startActivityForResult(intent, AppConstants.REQ_CODE_GALLERY_IMAGE)
            }
            .setCancelable(false)
            .create()
            .show()
}

// Plain-function forms of the extensions in this file (JvmName keeps their JVM signatures apart)
@JvmName("showMessageOKCancelOf")
fun showMessageOKCancel(context: Context, message: String) = context.showMessageOKCancel(message)

@JvmName("displayApiErrorOf")
fun displayApiError(context: Context, errorBody: ResponseBody?, statusCode: Int) = context.displayApiError(errorBody, statusCode)

fun Context.displayApiError(errorBody: ResponseBody?, statusCode: Int) {
    // A 401 goes straight to the forced-logout popup without reading the body.
    if (statusCode == 401) {
        showPopUp(this@displayApiError, this@displayApiError.resources.getString(R.string.bad_token_msg))
    } else {
        try {

            // string() reads and closes the body, so it can be consumed only once. Text that is
            // not a JSON object throws JSONException and falls to the generic failure toast.
            val errorJson = JSONObject(errorBody?.string() ?: "")
            // Keys are tested in order reason, success, message, and only the first match is
            // shown; a body with none of them shows nothing.
            when {
                errorJson.has("reason") -> {
                    Toast.makeText(this@displayApiError, errorJson.getString("reason"), Toast.LENGTH_LONG).show()
                }
                // A success key shows the fixed text "Error" instead of any value, and it is
                // tested before message, so a body with both shows "Error".
                errorJson.has("success") -> Toast.makeText(this@displayApiError, "Error", Toast.LENGTH_LONG).show()
                errorJson.has("message") -> Toast.makeText(this@displayApiError, errorJson.getString("message"), Toast.LENGTH_LONG).show()
            }
        } catch (e: IOException) {
            // A failure to read the body is only printed; the user sees no message.
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
            Toast.makeText(this@displayApiError, R.string.error_api_failure, Toast.LENGTH_LONG).show()
        }

    }
}


/**
 * The message must be non-null, because !! throws before the dialog appears. The OK handler
 * performs the forced logout, and the context must be an AppCompatActivity for the cast below.
 */
fun showPopUp(context: Context, message: String?) {
    showMessageOKCancel(message!!, context, DialogInterface.OnClickListener { _, _ ->
        context.clearAllNotifications()

        // Keep the remembered login and the push registration id across the logout
        val prevEmail = if (PrefsManager.get().getString("EMAIL", "").isNotEmpty())
            PrefsManager.get().getString("EMAIL", "")
        else
            ""
        // Password and the remember flag are kept only when EMAIL is non-empty; with no stored
        // email they come back as empty and false even if values were saved.
        val prevPassword = if (PrefsManager.get().getString("EMAIL", "").isNotEmpty())
            PrefsManager.get().getString("PASSWORD", "")
        else
            ""
        val prevRememberMe = if (PrefsManager.get().getString("EMAIL", "").isNotEmpty())
            PrefsManager.get().getBoolean("REMEMBER", false)
        else
            false

        // REG_ID is kept whether or not an email is stored.
        val prevRegId = PrefsManager.get().getString("REG_ID", "")

        // Every kept value was read into a local first, because this call wipes all of them and
        // reads after it would return the defaults.
        PrefsManager.get().removeAll()

        // Written after the wipe, so the logged-out state always has PREF_FIRST_TIME set to "1".
        PrefsManager.get().save("PREF_FIRST_TIME", "1")

        PrefsManager.get().save("EMAIL", prevEmail ?: "")
        PrefsManager.get().save("PASSWORD", prevPassword ?: "")
        PrefsManager.get().save("REMEMBER", prevRememberMe)

        PrefsManager.get().save("REG_ID", prevRegId ?: "")

        val activity = context as AppCompatActivity

        // finishAffinity closes this task's activities. CLEAR_TASK with NEW_TASK then starts
        // SplashActivity as the root of a fresh task.
        activity.finishAffinity()
        val intent = Intent(context, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        activity.finish()


    })
}


/**
 * Private three-argument form used by showPopUp: the message comes first, the button text comes
 * from the okay resource, and the dialog cannot be cancelled.
 */
private fun showMessageOKCancel(message: String, context: Context, okListener: DialogInterface.OnClickListener) {
    AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.okay, okListener)

            .setCancelable(false)
            .create()
            .show()
}


/**
 * Removes every notification this app has posted; showPopUp calls it first during logout.
 */
fun Context.clearAllNotifications() {
    //Get an instance of NotificationManager//
    val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    //Cancel all notifications
    mNotificationManager.cancelAll()

}


@JvmName("showSnackOf")
fun showSnack(view: View?, msg: String) {
    // A null view is skipped silently.
    view?.showSnack(msg)
}

/**
 * Shows a long-duration snackbar on a black background with a white OK action that dismisses it.
 * Any exception while building or styling is printed and the snackbar is not shown, since show()
 * runs last.
 */
fun View.showSnack(msg: String) {

    try {

        val snackbar = Snackbar
                .make(this, msg, Snackbar.LENGTH_LONG)

        val sbView = snackbar.view
        // snackbar_text is the message view inside the support library's snackbar layout; setting
        // maxLines to 3 lets longer messages wrap to three lines.
        val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
        textView.maxLines = 3
        snackbar.setAction(R.string.okay) {
            snackbar.dismiss()
        }

        sbView.setBackgroundColor(Color.parseColor("#000000"))
        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"))
        snackbar.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


@JvmName("getOBJFromJSONOf")
fun <T : Any> getOBJFromJSON(context: Context, json: String, objClass: Class<T>): T = context.getOBJFromJSON(json, objClass)

@JvmName("getJSONFromOBJOf")
fun <T> getJSONFromOBJ(context: Context, obj: T): String? = context.getJSONFromOBJ(obj)

/**
 * Logs the raw JSON at error level, then parses it with the shared gson. Parse exceptions are
 * caught, but the !! on return still throws NullPointerException, so a failed parse reaches the
 * caller as that exception.
 */
fun <T : Any> Context.getOBJFromJSON(json: String, objClass: Class<T>): T {
    var obj: T? = null
    try {
        Log.e("getOBJFromJSON", "DATA:Obj:json: $json")
        obj = gson.fromJson(json, objClass)

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return obj!!
}

/**
 * Returns null only when Gson throws; otherwise it returns the JSON text, logged at debug level
 * under the same tag as the reverse conversion.
 */
fun <T> Context.getJSONFromOBJ(obj: T): String? {
    var json: String? = null
    try {
        json = gson.toJson(obj)
        Log.d("getOBJFromJSON", ":$json")

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return json
}


/**
 * Parses in UTC with the device locale; any failure yields the current moment instead of an error.
 */
fun getDateFromFormat(date: String, format: String): Date {
    val sdf = SimpleDateFormat(format, Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    try {
        return sdf.parse(date)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return Calendar.getInstance().time
}

/**
 * Formats in the device's default time zone, while the parsers here read UTC; returns empty text
 * when formatting throws.
 */
fun getFormatFromDate(date: Date, format: String): String {
    val sdf = SimpleDateFormat(format, Locale.getDefault())
    try {
        return sdf.format(date)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return ""
}


/**
 * Uses Locale.US and UTC. Only ParseException is caught and mapped to Date(0), the epoch; an
 * invalid pattern throws from the constructor, outside the try.
 */
fun parseDate(date: String, inputFormat: String): Date {
    val inputDateFormat = SimpleDateFormat(inputFormat, Locale.US)
    inputDateFormat.timeZone = TimeZone.getTimeZone("UTC")
    return try {
        inputDateFormat.parse(date)
    } catch (e: ParseException) {
        Date(0)
    }

}

// Parses a UTC timestamp and converts it to the device's time zone; falls back to the current time
fun getDateFromFormatUtc(date: String, format: String): Date? {
    // Input made only of characters at or below space returns the current time without parsing.
    if (date.trim { it <= ' ' }.length <= 0) {
        return Calendar.getInstance().time
    } else {
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val localFormatter = SimpleDateFormat(format, Locale.ENGLISH)
            // A parse failure of any kind is printed and falls through to the current time at the
            // end.
            val utcDate = sdf.parse(date)
            localFormatter.timeZone = TimeZone.getDefault()
            return localFormatter.parse(localFormatter.format(utcDate))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    return Calendar.getInstance().time

}


/**
 * Writes a countdown label for a UTC backend timestamp into tvUserDes and returns whether that
 * time is still ahead. created_at must be non-null because of the !!. millis is target minus now,
 * so past times are negative. Units are truncated and appended to the number without a space, e.g.
 * 90 minutes ahead gives hours 1 and STARTS + " 1" + HOUR.
 */
fun Context.setTimeLamp(created_at: String?, tvUserDes: TextView): Boolean {
    val myDate = getDateFromFormatUtc(created_at!!, AppConstants.DATE_FORMAT_BACKEND)
    val millis = myDate!!.time - System.currentTimeMillis()
    val NOW = getString(R.string.now)
    val STARTS = getString(R.string.starts)
    val MIN = getString(R.string.min)
    val HOUR = getString(R.string.hour)
    val HOURS = getString(R.string.hours)
    val DAY = getString(R.string.dayss)
    val DAYS = getString(R.string.daysss)
    val Month = getString(R.string.monthh)
    val Months = getString(R.string.months)
    val Years = getString(R.string.years)
    // Anything under 60 seconds ahead, and every past time, shows NOW.
    if (millis / 1000 < 60) {
        tvUserDes.text = NOW
    } else {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis).toInt()

        if (minutes < 60) {
            tvUserDes.text = STARTS + " " + minutes.toString() + MIN

        } else {
            // Reached only at 60 minutes or more, e.g. 150 minutes gives hours 2 and the HOURS
            // form.
            val hours = TimeUnit.MILLISECONDS.toHours(millis).toInt()
            if (hours < 24) {
                if (hours == 1) {
                    tvUserDes.text = STARTS + " " + hours.toString() + HOUR

                } else {
                    tvUserDes.text = STARTS + " " + hours.toString() + HOURS
                }
            } else {
                val day = TimeUnit.MILLISECONDS.toDays(millis).toInt()
                if (day < 30) {
                    if (day == 1) {

                        tvUserDes.text = STARTS + " " + day.toString() + DAY
                    } else {
                        tvUserDes.text = STARTS + " " + day.toString() + DAYS
                    }
                } else if (day < 365) {
                    // Months are truncated 30-day blocks: 45 days gives 1 with Month, 75 days
                    // gives 2 with Months.
                    val mounth = day / 30
                    if (mounth == 1) {
                        tvUserDes.text = STARTS + " " + mounth.toString() + Month
                    } else {
                        tvUserDes.text = STARTS + " " + mounth.toString() + Months
                    }
                } else {
                    // Years are 365-day blocks and always use Years, e.g. 400 days gives 1 plus
                    // Years.
                    val Year = day / 365
                    tvUserDes.text = STARTS + " " + Year.toString() + Years

                }
            }
        }

    }
    val currentDate = Calendar.getInstance().time
    // The comparison uses a fresh current time, so a target 30 seconds ahead shows NOW yet returns
    // true.
    return myDate.after(currentDate)

}


/**
 * Uses the same thresholds and truncation as setTimeLamp but returns the label instead of writing
 * it, with no future flag; e.g. 3 days ahead gives STARTS + " 3" + DAYS.
 */
fun Context.setTimeLampString(created_at: String?, tvUserDes: TextView): String {
    val myDate = getDateFromFormatUtc(created_at!!, AppConstants.DATE_FORMAT_BACKEND)
    val millis = myDate!!.time - System.currentTimeMillis()
    val NOW = getString(R.string.now)
    val STARTS = getString(R.string.starts)
    val MIN = getString(R.string.min)
    val HOUR = getString(R.string.hour)
    val HOURS = getString(R.string.hours)
    val DAY = getString(R.string.dayss)
    val DAYS = getString(R.string.daysss)
    val Month = getString(R.string.monthh)
    val Months = getString(R.string.months)
    val Years = getString(R.string.years)
    if (millis / 1000 < 60) {
        return NOW
    } else {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis).toInt()

        if (minutes < 60) {
            return STARTS + " " + minutes.toString() + MIN

        } else {
            val hours = TimeUnit.MILLISECONDS.toHours(millis).toInt()
            if (hours < 24) {
                if (hours == 1) {
                    return STARTS + " " + hours.toString() + HOUR

                } else {
                    return STARTS + " " + hours.toString() + HOURS
                }
            } else {
                val day = TimeUnit.MILLISECONDS.toDays(millis).toInt()
                if (day < 30) {
                    if (day == 1) {

                        return STARTS + " " + day.toString() + DAY
                    } else {
                        return STARTS + " " + day.toString() + DAYS
                    }
                } else if (day < 365) {
                    val mounth = day / 30
                    if (mounth == 1) {
                        return STARTS + " " + mounth.toString() + Month
                    } else {
                        return STARTS + " " + mounth.toString() + Months
                    }
                } else {
                    val Year = day / 365
                    return STARTS + " " + Year.toString() + Years

                }
            }
        }

    }


}
