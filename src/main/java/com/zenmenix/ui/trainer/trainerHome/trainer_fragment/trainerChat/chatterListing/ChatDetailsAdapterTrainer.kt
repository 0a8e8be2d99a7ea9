/*
 * Shows a chat conversation as a RecyclerView list in which every row holds a left and a right
 * TextView, and only one of them is visible. Each bind compares the message's sender id with the
 * id in the stored profile: the other party's messages use the left view and your own messages use
 * the right one. A message that passes the URL check is loaded by Glide at 300x300 and set as that
 * TextView's background with its text emptied. Any other message first clears pending Glide work
 * on the view, then sets a flat colour and shows the text.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.chatterListing

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.TextView

import com.zenmenix.R
import com.zenmenix.model.user.chat.MessageListing
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.utils.PrefsManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition

import java.util.ArrayList

/**
 * The adapter keeps the caller's list itself, not a copy, so item count and every bind read it
 * live. Changes show only after the owner notifies the adapter.
 */
class ChatDetailsAdapterTrainer(
    val context: Context,
    val listing: ArrayList<MessageListing>
) :
    RecyclerView.Adapter<ChatDetailsAdapterTrainer.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_chating_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = listing.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position argument is unused. bind looks up the item through the holder's
        // adapterPosition, and its return value is dropped.
        holder.bind()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(): Any {
            val view = itemView
            val senderId = listing[adapterPosition].sentBy
            // The profile is read from preferences on every bind. Its _id is the value that sentBy
            // is compared against to pick a side.
            val userId = PrefsManager.get().getObject("UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java)!!.data._id
            // Messages from the other party go on the left, own messages on the right
            return if (senderId != userId) {
                view.findViewById<TextView>(R.id.tvChatLeft).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvChatRight).visibility = View.GONE
                // For the other party, anything URLUtil.isValidUrl accepts counts as an image,
                // which covers more schemes than https. The text is emptied so that only the image
                // shows.
                if (URLUtil.isValidUrl(listing[adapterPosition].message)) {
                    view.findViewById<TextView>(R.id.tvChatLeft).text = ""
                    // A TextView has no image slot, so the custom ViewTarget puts the loaded
                    // drawable in as the view's background instead.
                    Glide.with(view.context)
                        .load(listing[adapterPosition].message)
                        .apply(RequestOptions().override(300, 300))
                        .into(object : ViewTarget<TextView, Drawable>(view.findViewById(R.id.tvChatLeft)) {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                view.findViewById<TextView>(R.id.tvChatLeft).background =
                                    resource
                            }

                        })

                } else {
                    // Recycled rows may still have an image request running from an earlier
                    // binding. Clearing it stops a late load from replacing this text row's
                    // background, and the grey colour is then set again.
                    Glide.with(itemView).clear(view.findViewById<TextView>(R.id.tvChatLeft))
                    view.findViewById<TextView>(R.id.tvChatLeft).setBackgroundColor(Color.parseColor("#EEEEEE"))
                    view.findViewById<TextView>(R.id.tvChatLeft).text =
                        listing[adapterPosition].message
                }
            } else {
                view.findViewById<TextView>(R.id.tvChatLeft).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvChatRight).visibility = View.VISIBLE
                // Your own messages count as images only when URLUtil.isHttpsUrl accepts them, so
                // a plain http link shows as text on this side.
                if (URLUtil.isHttpsUrl(listing[adapterPosition].message)) {
                    view.findViewById<TextView>(R.id.tvChatRight).text = ""
                    Glide.with(view.context)
                        .load(listing[adapterPosition].message)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(RequestOptions().override(300, 300))
                        .into(object : ViewTarget<TextView, Drawable>(view.findViewById(R.id.tvChatRight)) {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                view.findViewById<TextView>(R.id.tvChatRight).background =
                                    resource
                            }

                        })
                } else {
                    // Works the same way as the left-side text branch: the view is cleared of
                    // Glide work before the green background and the text are set.
                    Glide.with(itemView).clear(view.findViewById<TextView>(R.id.tvChatRight))
                    view.findViewById<TextView>(R.id.tvChatRight).setBackgroundColor(Color.parseColor("#DCF8C6"))
                    view.findViewById<TextView>(R.id.tvChatRight).text =
                        listing[adapterPosition].message

                }
            }

        }
    }

}
