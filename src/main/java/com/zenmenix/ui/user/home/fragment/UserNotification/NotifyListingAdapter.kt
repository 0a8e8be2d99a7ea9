/*
 * Shows notification rows in a RecyclerView and lets the user delete one. The whole
 * notificationResponse is held, and each row's type, message and time are read from data.data at
 * the holder's current adapter position. A row's delete control opens a confirmation dialog; on
 * Yes, that row's _id goes into a delNotify that is handed to the shared presenter.
 */
package com.zenmenix.ui.user.home.fragment.UserNotification

import android.app.AlertDialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.zenmenix.R
import com.zenmenix.model.notificaiton.delNotify
import com.zenmenix.model.notificaiton.notificationResponse

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.item_notification_layout.view.*

class NotifyListingAdapter(
    val context: Context,
    val data: notificationResponse,
    val presenter: NotificationPresenter
) : RecyclerView.Adapter<NotifyListingAdapter.ViewHolder>() {


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {

            // Wired once when the holder is created; adapterPosition is read at tap time, so a
            // recycled holder targets the row it shows when tapped.
            itemView.deletSpecific.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    customDialog(adapterPosition)
                }
            })


        }


        fun bind() {
            itemView.tvNotificationName.text = data.data[adapterPosition].type

            itemView.tvNotificationOrder.text = data.data[adapterPosition].message

            val cal: Calendar = Calendar.getInstance()
            // timeStamp is taken as epoch milliseconds; a null value throws at !! and a
            // non-numeric string throws NumberFormatException from toLong.
            cal.timeInMillis = data.data[adapterPosition].timeStamp!!.toLong()
            // SimpleDateFormat() with no pattern uses the default locale's short date and time
            // style, so the text varies with device locale and time zone.
            val date: String = SimpleDateFormat().format(cal.time)

            itemView.tvNotificationTime.text = date
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotifyListingAdapter.ViewHolder {


        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_notification_layout,
                parent,
                false
            )
        )
    }

    // Row count follows data.data directly, so the list is only as current as the
    // notificationResponse given to the constructor.
    override fun getItemCount(): Int {
        return data.data.size
    }


    override fun onBindViewHolder(holder: NotifyListingAdapter.ViewHolder, position: Int) {
        // A fresh animation is assigned to the card on every bind, including when a recycled
        // holder is reused.
        holder.itemView.cvNotifyList.animation =
            AnimationUtils.loadAnimation(context, R.anim.your_anim_list);

        holder.bind()
    }


    // position is captured when the dialog opens and used again in the Yes handler, so it must
    // still index data.data when the user confirms.
    private fun customDialog(position: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Delete notification")
        builder.setMessage("Are you sure you want to delete this notification..!")
        builder.setPositiveButton("Yes") { dialog, which ->

            // Delete the selected notification when the user confirms
            val deleteNotification = delNotify()
            // Only the _id is copied into the request; the row stays in data.data, so it leaves
            // the screen only when a new list arrives, as UserNotification.apiSuccessDeleteNote
            // requests.
            deleteNotification._id = data.data[position]._id

            presenter.deleteNOtification(deleteNotification)
            notifyDataSetChanged()
        }


        // Display a negative button on alert dialog
        builder.setNegativeButton("No") { dialog, which ->

        }
        // Finally, make the alert dialog using builder

        val dialog: AlertDialog = builder.create()

        // Set other dialog properties
        dialog.setCancelable(false)
        // Cancelable is off, so Back and outside touches do not close it; only Yes or No do.
        dialog.show()
    }
}
