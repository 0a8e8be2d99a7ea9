/*
 * Shows support messages in a RecyclerView, with one inflated admin_support_list row per entry in
 * the given list. Each bind fills the name, email, message and a formatted time from the entry at
 * the holder's position, and sets the row animation again.
 */
package com.zenmenix.ui.admin

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.zenmenix.R
import com.zenmenix.model.admin.SupportResponseData

import kotlinx.android.synthetic.main.admin_support_list.view.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class AdminSupportListingAdapter(val context: Context, val data: ArrayList<SupportResponseData>): RecyclerView.Adapter<AdminSupportListingAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: AdminSupportListingAdapter.ViewHolder, position: Int) {
        // The animation is reloaded and set on every bind, so it plays again whenever a recycled
        // row is rebound.
        holder.itemView.rlSupportAdmin2.animation = AnimationUtils.loadAnimation(context, R.anim.your_anim_list)
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminSupportListingAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.admin_support_list, parent,false))
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind() {
            // userId!! throws when an entry has no user.
            itemView.NameText.text = data[adapterPosition].userId!!.name
            itemView.emailText.text = data[adapterPosition].email
            itemView.complainText.text = data[adapterPosition].message
            val cal= Calendar.getInstance()
            // timeStamp!! throws when it is null. toLong() turns it into the epoch milliseconds
            // that Calendar expects.
            cal.timeInMillis = data[adapterPosition].timeStamp!!.toLong()
            // The no-argument SimpleDateFormat uses the default locale's short date and time
            // pattern.
            val date = SimpleDateFormat().format(cal.time)
            itemView.timeText.text = date
        }
    }

}
