/*
 * Shows a list of image location strings as thumbnails in a RecyclerView and opens a tapped one
 * full screen in a zoomable view. Each row inflates one layout and loads its string with Glide.
 * Each holder registers its click listener once, when it is created. The listener passes the
 * holder's current adapter position to openDialog, which builds a transparent, title-less dialog
 * that fills the screen and loads the same string into a PhotoView.
 */
package com.zenmenix.ui.user.home.fragment.HomeFragment

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.zenmenix.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.github.chrisbanes.photoview.PhotoView
import kotlinx.android.synthetic.main.trainer_view_image.view.*

import java.util.ArrayList

class CertificateListAdapterInfo(val context: Context, val data: ArrayList<String>) : RecyclerView.Adapter<CertificateListAdapterInfo.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // bind ignores the position argument and reads the holder's adapterPosition itself.
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.trainer_view_image, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The position is read when the click happens, not when the holder is created, so a
            // recycled holder opens the item it currently shows.
            itemView.pickImage.setOnClickListener { openDialog(adapterPosition) }
        }

        fun bind(): ViewTarget<ImageView, Drawable> = with(itemView) {
            Glide.with(context).load(data[adapterPosition])
                .into(pickImage)
        }
    }


    fun openDialog(adapterPosition: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        // The transparent background leaves only the image visible around the content layout.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.image_view)
        // The layout is set after setContentView so the dialog window fills the whole screen.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val imageView = dialog.findViewById<PhotoView>(R.id.imBigImage)
        Glide
            .with(context)
            .load(data[adapterPosition])
            .into(imageView)
        dialog.show()
    }
}
