/*
 * Shows each notification in a notificationResponse as a row with its type, message and formatted
 * time, and asks the user to confirm before deleting one. The delete request goes through the
 * presenter that the hosting screen also uses, so that screen receives the result. The adapter
 * does not remove the row from data itself.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerDocument

import android.app.AlertDialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenmenix.R
import com.zenmenix.model.notificaiton.delNotify
import com.zenmenix.model.notificaiton.notificationResponse
import com.zenmenix.ui.user.home.fragment.UserNotification.NotificationTrainerPresenter
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The response is held as given, and both the item count and every bind read data.data directly.
 */
class NotifyListingAdapterTrainer(val context: Context,val data:notificationResponse,val presenter: NotificationTrainerPresenter):RecyclerView.Adapter<NotifyListingAdapterTrainer.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification_layout, parent, false))
    }
    override fun getItemCount(): Int {
        return data.data.size
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The listener is set once per holder rather than on each bind. It reads
            // adapterPosition at click time, so a recycled holder deletes the row it currently
            // shows.
            itemView.findViewById<ImageView>(R.id.deletSpecific)
                    .setOnClickListener { customDialog(adapterPosition) }
        }
        fun bind() {
            itemView.findViewById<TextView>(R.id.tvNotificationName).setText(data.data.get(adapterPosition).type)
            itemView.findViewById<TextView>(R.id.tvNotificationOrder).setText(data.data.get(adapterPosition).message)
            val calendar=Calendar.getInstance()
            // timeStamp is treated as epoch milliseconds. It must be non-null, or the !! throws
            // while the row is bound.
            calendar.setTimeInMillis(data.data.get(adapterPosition).timeStamp!!.toLong())
            // A SimpleDateFormat built with no pattern formats with the default locale's date and
            // time style.
            val time=SimpleDateFormat().format(calendar.time)
            itemView.findViewById<TextView>(R.id.tvNotificationTime).setText(time)
        }
    }

    internal fun customDialog(position: Int){
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle("Delete notification")
        dialogBuilder.setMessage("Are you sure you want to delete this notification..!")
        dialogBuilder.setPositiveButton("Yes") { _, _ ->
            val notify = delNotify()
            // Only the _id is filled in, taken from the position that was captured when the icon
            // was tapped.
            notify._id = data.data.get(position)._id
            presenter.deleteNOtification(notify)
            notifyDataSetChanged()
        }
        dialogBuilder.setNegativeButton("No") { _, _ ->
            null
        }
        val dialog = dialogBuilder.create()
        // Because the dialog is not cancelable, back presses and outside touches leave it open
        // until Yes or No is chosen.
        dialog.setCancelable(false)
        dialog.show()
    }

}
