package com.zenmenix

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream

/** Screen steps shared by the tests. */
object Screens {

    /** The user picks an image in the cropper that [activity] has just started; its result goes back to [activity]. */
    fun pickImage(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, request.intent).setup().get()
        val image = Uri.parse("content://media.test/images/" + System.nanoTime())
        shadowOf(cropper.contentResolver).registerInputStream(image, ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)))
        shadowOf(cropper).receiveResult(shadowOf(cropper).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(image))
        shadowOf(activity).receiveResult(request.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    /** The screen [from] has just started, as [screen] (checked), built from the Intent it was started with. */
    fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Runs the main looper until [from] has started [screen]; true if it did within the bound. */
    fun starts(from: Activity, screen: Class<*>) =
        idleUntil { shadowOf(from).peekNextStartedActivity()?.component?.className == screen.name }

    /** Taps "Yes" on the confirmation dialog shown last (platform or support AlertDialog). */
    fun confirm() {
        when (val d = ShadowDialog.getShownDialogs().last { it is AlertDialog || it is android.support.v7.app.AlertDialog }) {
            is AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.support.v7.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the snackbars shown in [activity]. */
    fun snacks(activity: Activity): List<String> = texts(activity.window.decorView, R.id.snackbar_text)

    /** The texts shown under [view] (only those of views with [id], if given). */
    fun texts(view: View, id: Int = View.NO_ID): List<String> = when {
        view is TextView && (id == View.NO_ID || view.id == id) -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else -> emptyList()
    }
}
