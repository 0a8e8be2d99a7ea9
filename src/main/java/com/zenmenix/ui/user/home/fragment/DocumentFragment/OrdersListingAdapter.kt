/*
 * Lists the user's orders, with each row showing a status label, the trainer's name and a round
 * avatar. onCreateViewHolder inflates item_active_order, and bind fills the row from the
 * OrderListData at adapterPosition, also setting the card's click listener on each bind. Only
 * orders whose status is ACTIVE open ActiveOrders, which receives the order as JSON; every other
 * status shows a snackbar instead.
 */
package com.zenmenix.ui.user.home.fragment.DocumentFragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenmenix.R
import com.zenmenix.model.user.document.OrderListData
import com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype.ActiveOrders
import com.zenmenix.utils.PrefsManager
import com.zenmenix.utils.getJSONFromOBJ
import com.zenmenix.utils.showSnack
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.item_active_order.view.*

/**
 * Adapter class to create views for different types of orders
 */
class OrdersListingAdapter(val context: Context,val data:ArrayList<OrderListData>) : RecyclerView.Adapter<OrdersListingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_active_order, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind()
    }
    inner class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){
        init {
            itemView.tvTrainerView.setOnClickListener({

            })

        }

        fun bind()=with(itemView) {
            // The card listener is replaced on every bind and reads adapterPosition when tapped,
            // so it acts on the row the holder currently shows.
            cvOrders.setOnClickListener {
                // The check is an exact string match on ACTIVE, and before launching, SHOW_DIALOG
                // is stored as false in PrefsManager.
                if (data[adapterPosition].orderStatus == "ACTIVE") {
                    val intent = Intent(itemView.context, ActiveOrders::class.java)
                    intent.putExtra("activeOrderObject", getJSONFromOBJ(itemView.context, data[adapterPosition]))
                    PrefsManager.get().save("SHOW_DIALOG", false)
                    itemView.context.startActivity(intent)
                } else {
                    showSnack(tvStatusName, "You are done with this order")
                }
            }
            // Any status other than REFUNDED or COMPLETED, including null, is labelled ACTIVE; for
            // example, a status of PENDING shows ACTIVE in orange, yet tapping it gives the
            // snackbar because the click test needs ACTIVE exactly.
            if(data[adapterPosition].orderStatus=="REFUNDED") {
                tvStatusName.text = "NOT APPROVED"
                tvStatusName.setTextColor(Color.parseColor("#e63100"))
            }else if(data[adapterPosition].orderStatus=="COMPLETED") {
                tvStatusName.text = "COMPLETED"
                // Color.parseColor reads eight hex digits as alpha, red, green and blue, so this
                // green is drawn partly transparent.
                tvStatusName.setTextColor(Color.parseColor("#C159AC27"))
            }else{
                tvStatusName.text = "ACTIVE"
                tvStatusName.setTextColor(Color.parseColor("#f5971f"))
            }
            tvTrainerView.text = data[adapterPosition].trainerId!!.name

            if (data[adapterPosition].trainerId!!.profilePicture != null && data[adapterPosition].trainerId!!.profilePicture != "") {
                // The ViewTarget is bound to ivOrderImage, so Glide ties this request to that view
                // and can cancel it when the holder is reused.
                Glide.with(itemView)
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(data[adapterPosition].trainerId!!.profilePicture)
                        .into(object : ViewTarget<TextView, Drawable>(ivOrderImage) {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                // ivOrderImage is a text view: its initial is cleared and the
                                // circle-cropped drawable is set as its background.
                                ivOrderImage.text = ""
                                ivOrderImage.background = resource
                            }
                        })
            } else {
                // Clearing cancels any load still pending for this reused view, so an earlier
                // row's photo cannot arrive after the grey placeholder and initial are set.
                Glide.with(itemView).clear(ivOrderImage)
                ivOrderImage.setBackgroundColor(Color.parseColor("#DDDDDD"))
                ivOrderImage.text = data[adapterPosition].trainerId!!.name!![0].toString()
            }
        }
    }
}
