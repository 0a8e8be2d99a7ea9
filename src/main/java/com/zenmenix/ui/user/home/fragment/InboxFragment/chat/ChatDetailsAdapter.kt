/*
 * Shows a list of chat messages, where each row holds a left and a right bubble and only one of
 * them is visible. Rows whose sender id differs from the stored profile's id go left, and the rest
 * go right. A message that passes a URL check is loaded by Glide as the bubble's background image;
 * otherwise it is shown as text on a plain colour. Every bind resets visibility, text and
 * background because row views are recycled.
 */
package com.zenmenix.ui.user.home.fragment.InboxFragment.chat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.webkit.URLUtil

import com.zenmenix.R
import com.zenmenix.model.user.chat.MessageListing
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.utils.PrefsManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition

import kotlinx.android.synthetic.main.item_chating_list.view.*

import java.util.ArrayList

/**
 * Keeps the caller's list itself, so changes to it show only after a notify method is called.
 */
class ChatDetailsAdapter(
    val context: Context,
    val listing: ArrayList<MessageListing>
) : RecyclerView.Adapter<ChatDetailsAdapter.ViewHolder>() {

    /**
     * There is only one view type, so every row inflates the same layout. attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chating_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemCount() = listing.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Reads the message through adapterPosition rather than a passed position, and loads the
         * stored profile again on each bind. The !! throws if no profile is saved under that key.
         */
        fun bind() = with(itemView) {

            var senderId = listing[adapterPosition].sentBy;
            var profile = PrefsManager.get().getObject(
                "UPDATE_PROFILE",
                FacebookAndGoogleLoginResponse::class.java
            )!!

            // messages not sent by the logged-in user are shown on the left
            if (senderId != profile.data._id) {
                tvChatLeft.visibility = View.VISIBLE
                tvChatRight.visibility = View.GONE

                // The left side accepts any string URLUtil.isValidUrl accepts, while the right
                // side below accepts only https URLs.
                if (URLUtil.isValidUrl(listing[adapterPosition].message)) {
                    tvChatLeft.text = ""

                    // Requests the image at 300 by 300 pixels and sets it as the TextView
                    // background, so with the text cleared only the picture shows.
                    Glide.with(itemView.context )
                        .load(listing[adapterPosition].message)


                        .apply(RequestOptions().override(300, 300))
                        .into(object : ViewTarget<TextView, Drawable>(tvChatLeft) {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                itemView.tvChatLeft.background= resource
                            }
                        } )

                } else {
                    // Cancels any image load still pending for this recycled view, so a late image
                    // cannot replace the text bubble's background.
                    Glide.with(itemView).clear(tvChatLeft)
                    tvChatLeft.setBackgroundColor(Color.parseColor("#EEEEEE"))
                    tvChatLeft.text = listing[adapterPosition].message
                }


            } else {
                tvChatLeft.visibility = View.GONE
                tvChatRight.visibility = View.VISIBLE
                if (URLUtil.isHttpsUrl(listing[adapterPosition].message)) {
                    tvChatRight.text = ""
                    // Works like the left side, but also caches both the source and the decoded
                    // image on disk.
                    Glide.with(itemView.context  )
                        .load(listing[adapterPosition].message)
                        .diskCacheStrategy(
                            DiskCacheStrategy.ALL
                        )
                        .apply(RequestOptions().override(300,300))
                        .into(object : ViewTarget<TextView, Drawable>(tvChatRight) {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                itemView.tvChatRight.background = resource
                            }
                        })

                } else {
                    Glide.with(itemView).clear(tvChatRight)
                    tvChatRight.setBackgroundColor(Color.parseColor("#DCF8C6"))
                    tvChatRight.text = listing[adapterPosition].message
                }

            }
        }
    }
}
