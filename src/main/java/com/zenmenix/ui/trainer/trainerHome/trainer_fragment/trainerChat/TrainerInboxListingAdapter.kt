/*
 * Fills a RecyclerView with one row per chatter from a ChatterList, showing the name, message
 * count, latest message text and either a circle-cropped picture or an initial. Each ViewHolder
 * wires two click handlers once, when it is created. The delete icon asks for confirmation and
 * then hands the row's sentBy/sentTo pair to the presenter's deleteMessage. The card opens
 * ChatActivityTrainer with the row as a string extra. Both handlers and bind() read the row
 * through adapterPosition at run time, so they follow whichever item the recycled holder currently
 * shows.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenmenix.model.user.chat.DeleteByTo
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.chatterListing.ChatActivityTrainer
import com.zenmenix.utils.getJSONFromOBJ
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition

class TrainerInboxListingAdapter(val context: Context, val data: ChatterList, val presenter: TrainerIndoxPresenter) : RecyclerView.Adapter<TrainerInboxListingAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(com.zenmenix.R.layout.item_mesaage_recycle, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Row count is the size of the wrapped list. The adapter holds that list by reference, so
        // changes to data.data show up after a notify call.
        return data.data.size

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The DeleteByTo request is filled only when Yes is pressed, and No just closes the
            // dialog. setCancelable(false) on the shown dialog stops a back press or outside tap
            // from dismissing it.
            itemView.findViewById<ImageView>(com.zenmenix.R.id.chatDeleteTrainer).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val deleteByTo = DeleteByTo()
                    AlertDialog.Builder(context)
                            .setMessage("Are you sure you want to delete the chat ?")

                            .setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, id ->
                                deleteByTo.sentBy = data.data[adapterPosition]!!.sentBy
                                deleteByTo.sentTo = data.data[adapterPosition].sentTo
                                presenter.deleteMessage(deleteByTo)
                                // Redraws the rows at once, while the delete request is still in
                                // flight, so this redraw reflects data.data as it stands now.
                                notifyDataSetChanged()
                            })

                            .setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                                // User cancelled the dialog
                            }).show()
                            .setCancelable(false)

                }
            })



            itemView.findViewById<CardView>(com.zenmenix.R.id.cvChatList).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(context, ChatActivityTrainer::class.java)
                    // Passes the tapped entry under the "trainerChat" key as the string produced
                    // by getJSONFromOBJ.
                    intent.putExtra("trainerChat", getJSONFromOBJ(context, data.data.get(adapterPosition)))
                    context.startActivity(intent)
                }
            })
        }


        /**
         * Returns the Glide target from the picture branch or Unit otherwise; onBindViewHolder
         * ignores the value.
         */
        fun bind(): Any {
            itemView.findViewById<TextView>(com.zenmenix.R.id.tvChaterName).text = data.data.get(adapterPosition).senderName
            itemView.findViewById<TextView>(com.zenmenix.R.id.messageCount).text = data.data.get(adapterPosition).messagesCount
            // The preview is the final element of messages, at index size - 1; with three messages
            // it shows messages[2].
            itemView.findViewById<TextView>(com.zenmenix.R.id.tvLastMesaage).text = data.data.get(adapterPosition).messages.get(data.data.get(adapterPosition).messages.size - 1).message

            // A picture is loaded only when senderPic is neither null nor empty; otherwise the
            // initial fallback runs.
            return if (data.data.get(adapterPosition).senderPic != null && data.data.get(adapterPosition).senderPic != "") {
                val glideOption = RequestOptions.circleCropTransform()
                Glide.with(itemView)
                        .load(data.data.get(adapterPosition).senderPic)
                        .apply(glideOption)
                        .into(object : ViewTarget<TextView, Drawable>(itemView.findViewById(com.zenmenix.R.id.ivHomeUserImage)) {
                            // ivHomeUserImage is a TextView, so the loaded drawable becomes its
                            // background. The initial-letter text is cleared so it does not draw
                            // over the picture.
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                itemView.findViewById<TextView>(com.zenmenix.R.id.ivHomeUserImage).text = ""
                                itemView.findViewById<TextView>(com.zenmenix.R.id.ivHomeUserImage).background = resource
                            }
                        })

            } else {
                // Cancels any Glide load still bound to this view from a previous row, so a late
                // picture cannot replace the fallback after recycling.
                Glide.with(itemView).clear(itemView.findViewById<TextView>(com.zenmenix.R.id.ivHomeUserImage))
                itemView.findViewById<TextView>(com.zenmenix.R.id.ivHomeUserImage).setBackgroundColor(Color.parseColor("#DDDDDD"))
                // Shows the first character of senderName; for example, "Sam" gives "S".
                itemView.findViewById<TextView>(com.zenmenix.R.id.ivHomeUserImage).text = data.data.get(adapterPosition).senderName!!.get(0).toString()
                Unit
            }
        }

    }
}
