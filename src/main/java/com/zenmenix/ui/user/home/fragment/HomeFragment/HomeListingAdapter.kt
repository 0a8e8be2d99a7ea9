/*
 * Shows a list of trainers in a RecyclerView, one card per entry of dataItem, and turns taps on
 * each card into actions. Each ViewHolder sets its listeners once and reads its current row
 * through adapterPosition, so the same listeners serve whatever trainer a recycled holder shows
 * later. bind() fills the name, price, session length, average rating, avatar and favourite icon
 * from that row. Opening details, buying or chatting starts another activity with extras taken
 * from the row, while toggling a favourite goes to the presenter and changes dataItem in place.
 */
package com.zenmenix.ui.user.home.fragment.HomeFragment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.zenmenix.R
import com.zenmenix.model.user.home.HomeListingOfTrainer
import com.zenmenix.model.user.home.MarkFavourite
import com.zenmenix.model.user.home.RatingDataView
import com.zenmenix.ui.user.home.fragment.InboxFragment.chat.ChatActivity
import com.zenmenix.utils.getJSONFromOBJ
import com.zenmenix.utils.showSnack
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Favourite toggles write back into the elements of dataItem, so whoever passed in this list sees
 * those changes.
 */
class HomeListingAdapter(
    val context: Context,
    var dataItem: ArrayList<HomeListingOfTrainer>,
    val presenter: HomePresenter
) : RecyclerView.Adapter<HomeListingAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new animation is loaded for the card on every bind, so rows animate as they scroll
        // into view.
        holder.itemView.findViewById<CardView>(R.id.rlProfileViewer).animation =
            AnimationUtils.loadAnimation(context, R.anim.your_anim_list)
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_listing, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = dataItem.size

    /**
     * Inner so its listeners can reach the adapter's context, dataItem and presenter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Listeners are set here rather than in bind(), and each one looks up
         * dataItem[adapterPosition] at click time instead of keeping a row.
         */
        init {
            itemView.findViewById<CardView>(R.id.rlProfileViewer).setOnClickListener {

                val aboutIntent = Intent(context, TrainerInfo::class.java)
                aboutIntent.putExtra("TrainerData", getJSONFromOBJ(context, dataItem[adapterPosition]))
                context.startActivity(aboutIntent)

            }
            itemView.findViewById<ImageView>(R.id.ivFav).setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or is not yet laid
                // out, and the click is ignored then.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

                val favData = MarkFavourite()
                favData.trainerId = dataItem[adapterPosition]._id
                // The request carries the negated flag, so tapping a trainer already marked as a
                // favourite sends false.
                favData.favouriteTrainer = !dataItem[adapterPosition].favouriteTrainer!!
                presenter.chooseFavourite(favData)

                // The stored flag is then flipped the same way and every row is rebound, so bind()
                // swaps the bookmark icon.
                dataItem[adapterPosition].favouriteTrainer = !dataItem[adapterPosition].favouriteTrainer!!
                this@HomeListingAdapter.notifyDataSetChanged()

            }
            itemView.findViewById<TextView>(R.id.tvBuy).setOnClickListener {
                val buyIntent = Intent(context, PaymentActivity::class.java)
                buyIntent.putExtra("name", dataItem[adapterPosition].name)
                buyIntent.putExtra("descp", dataItem[adapterPosition].message)
                // Price is sent as the string of its toInt() value, and the session time is also
                // sent as a string.
                buyIntent.putExtra("price", "${dataItem[adapterPosition].price!!.toInt()}")
                buyIntent.putExtra("trainerID", dataItem[adapterPosition]._id)
                buyIntent.putExtra("timeSession", "${dataItem[adapterPosition].time}")
                context.startActivity(buyIntent)
            }
            itemView.findViewById<TextView>(R.id.tvChatButton).setOnClickListener {

                // When trainerChat is false, a snackbar with the trainer's name is shown instead
                // of opening the chat.
                if (!dataItem[adapterPosition].trainerChat!!) {
                    it.showSnack("${dataItem[adapterPosition].name!!} is not available for chat")
                } else {
                    val userIntent = Intent(context, ChatActivity::class.java)
                    userIntent.putExtra("trainerDirect", getJSONFromOBJ(context, dataItem[adapterPosition]))
                    context.startActivity(userIntent)
                }
            }
        }

        fun bind() {
            itemView.findViewById<TextView>(R.id.tvHomeUserName).text = dataItem[adapterPosition].name
            itemView.findViewById<TextView>(R.id.tvPriceValue).text = "$" + "${dataItem[adapterPosition].price}"
            itemView.findViewById<TextView>(R.id.tvTimeValue).text = "${dataItem[adapterPosition].time} Mins"

            // The rating shown is the summed scores divided by their count with integer division,
            // so scores 4, 5 and 5 sum to 14 and show as 4.
            var ratingSum = 0

            for (i in 0 until dataItem[adapterPosition].ratings!!.size) {

                val rating: RatingDataView = dataItem[adapterPosition].ratings!![i]!!
                ratingSum += rating.ratings!!

            }

            // An empty ratings list shows "New", which also keeps the division from running with a
            // count of zero.
            if (dataItem[adapterPosition].ratings!!.size != 0) {

                itemView.findViewById<TextView>(R.id.tvRatingValue).text =
                    (ratingSum / dataItem[adapterPosition].ratings!!.size).toString()

            } else {
                itemView.findViewById<TextView>(R.id.tvRatingValue).text = "New"
            }

            // ivHomeUserImage is a TextView. When a picture URL is present, Glide circle-crops the
            // image, sets it as the background and clears the text.
            if (dataItem[adapterPosition].profilePicture != null && dataItem[adapterPosition].profilePicture != ""
            ) {
                Glide.with(itemView)
                    .load(dataItem[adapterPosition].profilePicture)
                    .apply(RequestOptions.circleCropTransform())
                    .into(object : ViewTarget<TextView, Drawable>(itemView.findViewById(R.id.ivHomeUserImage)) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {

                            itemView.findViewById<TextView>(R.id.ivHomeUserImage).text = ""
                            itemView.findViewById<TextView>(R.id.ivHomeUserImage).background = resource

                        }
                    })
            } else {
                // Clearing cancels any load started for the row this holder showed before, so that
                // picture cannot land here. The first letter of the name is then shown on grey.
                Glide.with(itemView).clear(itemView.findViewById<TextView>(R.id.ivHomeUserImage))
                itemView.findViewById<TextView>(R.id.ivHomeUserImage).setBackgroundResource(R.color.lightGrey)
                itemView.findViewById<TextView>(R.id.ivHomeUserImage).text = dataItem[adapterPosition].name!![0].toString()
            }

            dataItem[adapterPosition].favouriteTrainer!!

            if (dataItem[adapterPosition].favouriteTrainer!!) {
                itemView.findViewById<ImageView>(R.id.ivFav).setImageResource(R.drawable.ic_bookmark_color)
            } else {
                itemView.findViewById<ImageView>(R.id.ivFav).setImageResource(R.drawable.ic_bookmark)
            }
        }


    }
}
