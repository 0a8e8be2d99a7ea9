/*
 * Shows each image URL in data as a thumbnail in a RecyclerView row, and lets the user delete that
 * row after confirming. onCreateViewHolder inflates a photos_layout row and onBindViewHolder calls
 * bind. bind loads the URL at the holder's current adapterPosition with Glide. After a confirmed
 * delete, it passes that position to presenter.updateDataList and then redraws all rows.
 */
package com.zenmenix.ui.user.home.fragment.SettingFragment

import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmenix.R
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.photos_layout.view.*

class CertificateAdapter(
    val context: Context,
    val data: ArrayList<String>,
    var presenter: UserProfileContract.UpdatingData
) : RecyclerView.Adapter<CertificateAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.photos_layout, parent, false)
        return ViewHolder(v)
    }


    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() = with(itemView) {
            // bind takes no position argument; it reads adapterPosition when the row is bound, and
            // reads it again inside the dialog when Yes is tapped.
            Glide.with(context).load(data[adapterPosition]).into(pickImage)


            ivDeletePhoto.setOnClickListener {
                AlertDialog.Builder(context).setMessage("Are you sure you want to delete this certificate ?")
                    .setPositiveButton("Yes") { dialog, which ->
                        presenter.updateDataList(adapterPosition)
                        // Rebinds every row and re-reads getItemCount from data.size, so the list
                        // shows whatever updateDataList changed.
                        notifyDataSetChanged()
                    }.setNegativeButton("No") { _, _ -> }.show().setCancelable(false)
            }


        }
    }

}
