/*
 * Shows a list of orders as cards and sends taps on active orders to the order detail screen.
 * onCreateViewHolder inflates item_active_order. Each ViewHolder's bind then looks up its order by
 * adapterPosition in the shared data list, so the list passed to the constructor is the one read
 * on every bind and every tap. A card shows the user's name, a status label and an avatar. A tap
 * turns the order into JSON and starts TrainerActiveOrder with it, under the extra key that screen
 * reads back.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.zenmenix.R
import com.zenmenix.model.user.document.OrderListData
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.activeOrder.TrainerActiveOrder
import com.zenmenix.utils.getJSONFromOBJ
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.item_active_order.view.*

import java.util.ArrayList

class TrainerOrdersListingAdapter(val context: Context, val data: ArrayList<OrderListData>)  : RecyclerView.Adapter<TrainerOrdersListingAdapter.ViewHolder>()
{

    /**
     * The position argument is not used: bind takes no parameters and reads the order through the
     * holder's adapterPosition.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_active_order, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int
    {
        return data.size
    }

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        fun bind() = with(itemView)
        {
            // If an order has no userId, the whole bind is skipped, so none of the row's fields
            // are set for it.
            if (data[adapterPosition].userId != null)
            {
                tvTrainerView.text = data[adapterPosition].userId!!.name

                // COMPLETED and REFUNDED set their own label; any other status gets the layout's
                // ACTIVE text and colour back.
                if (data[adapterPosition].orderStatus == "COMPLETED") {
                    tvStatusName.text = data[adapterPosition].orderStatus
                    tvStatusName.setTextColor(Color.parseColor("#C159AC27"))
                }
                else if (data[adapterPosition].orderStatus == "REFUNDED") {
                    tvStatusName.text = data[adapterPosition].orderStatus
                    tvStatusName.setTextColor(Color.parseColor("#e63100"))
                }
                else {
                    tvStatusName.text = "ACTIVE"
                    tvStatusName.setTextColor(Color.parseColor("#f5971f"))
                }

                // adapterPosition is read again inside the listener, so a tap uses the row's
                // position at click time rather than the position it had when it was bound.
                cvOrders.setOnClickListener {

                    // The check is on the raw orderStatus, so only the exact value ACTIVE opens
                    // the screen. Every other value gets the toast, including values that the
                    // label branch above displays as ACTIVE.
                    if (data[adapterPosition].orderStatus == "ACTIVE") {
                        val intent = Intent(this.context, TrainerActiveOrder::class.java)
                        // This extra key must match the key TrainerActiveOrder reads in setData.
                        intent.putExtra("activeTrainerOrderObject", getJSONFromOBJ(this.context, data[adapterPosition]))
                        this.context.startActivity(intent)
                    }
                    else
                    {
                        Toast.makeText(this.context, "You are done with this order!!", Toast.LENGTH_SHORT).show()
                    }
                }

                // With no picture, a letter avatar is drawn instead. Clearing the Glide request
                // first stops an earlier load for this reused view from landing later. The name
                // must be non-null and non-empty to take its first character.
                if (data[adapterPosition].userId!!.profilePicture == null || data[adapterPosition].userId!!.profilePicture == "")
                {
                    Glide.with(itemView).clear(ivOrderImage)
                    ivOrderImage.setBackgroundColor(Color.parseColor("#DDDDDD"))
                    ivOrderImage.text = data[adapterPosition].userId!!.name!![0].toString()
                }
                else
                {
                    // ivOrderImage is a TextView, so the circle-cropped image is set as its
                    // background through a ViewTarget. The initial letter is blanked when the
                    // image arrives.
                    Glide.with(this).load(data[adapterPosition].userId!!.profilePicture)
                            .apply(RequestOptions.circleCropTransform())
                            .into(object : ViewTarget<TextView, Drawable>(ivOrderImage)
                            {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?)
                                {
                                    ivOrderImage.text = ""
                                    ivOrderImage.background = resource
                                }
                            })
                }
            }
        }
    }
}
