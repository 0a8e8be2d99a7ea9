/*
 * Shows admin orders in a RecyclerView, one row per AdminOrderResponse, with the trainer's name
 * and bank details, the price, the session length and the order time. Unpaid rows show a button
 * that opens a confirmation dialog. Confirming sends an OrderStatus with paid set to true through
 * AdminPresenter.orderStatus and then asks the list to redraw.
 */
package com.zenmenix.ui.admin

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.zenmenix.R
import com.zenmenix.model.admin.AdminOrderResponse
import com.zenmenix.model.admin.OrderStatus

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.admin_order_list.view.*

class AdminOrderListingAdapter(
    val context: Context,
    val data: ArrayList<AdminOrderResponse>,
    val presenter: AdminPresenter
) : RecyclerView.Adapter<AdminOrderListingAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The animation loaded from R.anim.your_anim_list is attached to the row container on
        // every bind, including rebinds after notifyDataSetChanged.
        holder.itemView.rlAdminAnim.animation =
            AnimationUtils.loadAnimation(context, R.anim.your_anim_list)

        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.admin_order_list, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun customDialog(position: Int) {
        val builder = AlertDialog.Builder(context)

        // This reads trainerData[0], so each order is expected to carry at least one trainer
        // entry.
        builder.setMessage("Are you sure you Have Paid ${data[position].trainerData[0].name}")
        builder.setTitle("Payment")
            .setPositiveButton("Yes") { dialog, which ->
                var paidStatus = OrderStatus()
                // Only the order's _id and the paid flag are set here; the other OrderStatus
                // fields keep whatever defaults the constructor gives them.
                paidStatus._id = data[position]._id
                paidStatus.paid = true
                presenter.orderStatus(paidStatus)
                notifyDataSetChanged()
            }

            .setNegativeButton("No") { dialog, which ->
            }


        builder.create()

        val dialog: AlertDialog = builder.create()

        dialog.setCancelable(false)

        dialog.show()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The listener is set once per holder and reads adapterPosition at click time, so it
         * targets whichever order the recycled row currently shows.
         */
        init {
            itemView.Trainer_admin_complete.setOnClickListener {
                customDialog(adapterPosition)
                notifyDataSetChanged()
            }
        }


        fun bind() {
            // paid is compared with true, so null falls into the else branch: an order whose paid
            // is null shows Completed and keeps the payment button visible.
            if (data[adapterPosition].paid == true) {
                itemView.admin_order_status.setText("Paid")
                itemView.admin_order_status.setTextColor(Color.BLACK)
                itemView.Trainer_admin_complete.setVisibility(View.GONE)
            } else {
                itemView.admin_order_status.setText("Completed")
                itemView.admin_order_status.setTextColor(Color.parseColor("#C159AC27"))
                itemView.Trainer_admin_complete.setVisibility(View.VISIBLE)
            }

            itemView.Trainer_admin_name.setText("Name: ${data[adapterPosition].trainerData[0].name}")
            itemView.Trainer_admin_price.setText("Price: ${data[adapterPosition].price} $")

            itemView.Trainer_admin_bank.setText("BanK Name: ${data[adapterPosition].trainerData[0].bankName}")
            itemView.Trainer_admin_account.setText("Account Number: ${data[adapterPosition].trainerData[0].accountNumber}")
            itemView.Trainer_admin_ifsc.setText("IFSC: ${data[adapterPosition].trainerData[0].ifscCode}")
            itemView.Trainer_admin_holder.setText("ACC. Holder: ${data[adapterPosition].trainerData[0].accountHolderName}")
            itemView.Trainer_admin_Email.setText("Email: ${data[adapterPosition].trainerData[0].email}")
            itemView.Trainer_admin_Time.setText("Session Time: " + "${data[adapterPosition].sessionTime} mins")

            val cal = Calendar.getInstance()
            // timeStamp must be non-null, because the !! throws otherwise, and it is read as epoch
            // milliseconds; SimpleDateFormat() then formats it with the default locale's pattern.
            cal.setTimeInMillis(data[adapterPosition].timeStamp!!.toLong())
            val date = SimpleDateFormat().format(cal.getTime())
            itemView.admin_order_time.text = date

        }
    }
}
