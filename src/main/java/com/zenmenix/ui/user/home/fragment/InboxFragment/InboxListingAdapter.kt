/*
 * Renders the inbox as a RecyclerView list, one row per ChatterListArray in listing, showing the
 * sender's name, message count, last message and either a circular picture or an initial. Each
 * ViewHolder attaches its click listeners once in init and fills its views in bind, reading the
 * row through adapterPosition. Tapping a row opens ChatActivity with that chatter serialized to
 * JSON. The delete button asks for confirmation, then hands a DeleteByTo holding the row's sender
 * and recipient to the shared InboxPresenter.
 */
package com.zenmenix.ui.user.home.fragment.InboxFragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmenix.R
import com.zenmenix.model.user.chat.DeleteByTo
import com.zenmenix.model.user.info.ChatterListArray
import com.zenmenix.ui.user.home.fragment.InboxFragment.chat.ChatActivity
import com.zenmenix.utils.getJSONFromOBJ
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.item_mesaage_recycle.view.*

class InboxListingAdapter(val context: Context, val listing: ArrayList<ChatterListArray>, val presenter: InboxPresenter) : RecyclerView.Adapter<InboxListingAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InboxListingAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mesaage_recycle, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listing.size
    }

    override fun onBindViewHolder(holder: InboxListingAdapter.ViewHolder, position: Int) {
        // bind takes no argument; it reads the row through the holder's adapterPosition rather
        // than the position passed here.
        holder.bind()

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Listeners are attached once per holder and look up listing[adapterPosition] only when
         * clicked, so they follow whichever row the recycled holder currently shows.
         */
        init {
            itemView.chatDeleteTrainer.setOnClickListener({

                val data = DeleteByTo()
                // The dialog is made non-cancelable after show, so only Yes or No closes it;
                // sentBy and sentTo are copied into data only on Yes.
                AlertDialog.Builder(context)
                        .setMessage("Are you sure you want to delete the chat ?")
                        .setPositiveButton("Yes") { _, _ ->
                            data.sentBy = listing[adapterPosition].sentBy
                            data.sentTo = listing[adapterPosition].sentTo
                            presenter.deleteMessage(data)
                            notifyDataSetChanged()
                        }
                        .setNegativeButton("No") { dialogInterface, i ->
                        }
                        .show().setCancelable(false)
            })

            itemView.cvChatList.setOnClickListener {

                val intent = Intent(context, ChatActivity::class.java)
                // The whole row object reaches ChatActivity as a JSON string under the
                // "trainerChat" extra.
                intent.putExtra("trainerChat", getJSONFromOBJ(context, listing[adapterPosition]))
                context.startActivity(intent)
            }
        }

        fun bind() = with(itemView) {

            tvChaterName.text = listing[adapterPosition].senderName
            messageCount.text = listing[adapterPosition].messagesCount
            // The preview is the message field of the last element in messages; a null messages
            // list leaves the text null.
            tvLastMesaage.text = listing[adapterPosition].messages?.get(listing[adapterPosition].messages!!.size - 1)?.message
            // A null or empty senderPic takes the initial branch, which first clears any Glide
            // load still pending on this recycled view.
            if ((listing[adapterPosition].senderPic != null) && (listing[adapterPosition].senderPic != "")) {
                Glide.with(this).load(listing[adapterPosition].senderPic).apply(RequestOptions.circleCropTransform()).into(object : ViewTarget<TextView, Drawable>(ivHomeUserImage) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // The target is a TextView, so the circle-cropped drawable becomes its
                        // background and the initial letter is blanked.
                        ivHomeUserImage.text = ""
                        ivHomeUserImage.background = resource
                    }
                })
            } else {
                // No picture: show the sender's initial instead
                Glide.with(itemView).clear(ivHomeUserImage)
                ivHomeUserImage.setBackgroundColor(Color.parseColor("#DDDDDD"))
                ivHomeUserImage.text = listing[adapterPosition].senderName!!.get(0).toString()
            }

        }
    }
}
