/*
 * Shows the user's favourite trainers as rows and turns each row's taps into actions.
 * onCreateViewHolder inflates favlisting_layout, each ViewHolder attaches its click listeners once
 * in init, and bind fills in the name, price and avatar. The listeners read data at
 * adapterPosition when tapped, so a reused holder acts on whatever row it now shows. Unfavouriting
 * goes through the shared DocumentPresenter, while buying, chatting and opening details start
 * PaymentActivity, ChatActivity or TrainerInfo with extras taken from the row.
 */
package com.zenmenix.ui.user.home.fragment.DocumentFragment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenmenix.R
import com.zenmenix.model.user.document.FavouriteLisiting
import com.zenmenix.model.user.home.MarkFavourite
import com.zenmenix.ui.user.home.fragment.HomeFragment.PaymentActivity
import com.zenmenix.ui.user.home.fragment.HomeFragment.TrainerInfo
import com.zenmenix.ui.user.home.fragment.InboxFragment.chat.ChatActivity
import com.zenmenix.utils.getJSONFromOBJ
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.favlisting_layout.view.*

/**
 * Adapter class for list of trainers with click implementations
 */
class FavouritesListingAdapter(val context: Context,val data:ArrayList<FavouriteLisiting>,val presenter:DocumentPresenter) : RecyclerView.Adapter<FavouritesListingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.favlisting_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int =data.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
       viewHolder.bind()
    }
    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        init {
            // The listeners are attached once per holder rather than in bind, which works because
            // each one looks up adapterPosition at the moment of the tap.
            itemView.ivFavFavourites.setOnClickListener({
                val unfavourite = MarkFavourite()
                // Sends a MarkFavourite with favouriteTrainer set to false for this row's
                // trainerId to the presenter, then redraws every row from the data list as it now
                // stands.
                unfavourite.trainerId = data[adapterPosition].trainerId
                unfavourite.favouriteTrainer = false
                presenter.chooseFavourite(unfavourite)
                notifyDataSetChanged()
            })
            itemView.tvBuyFav.setOnClickListener({v->
                var intent = Intent(context, PaymentActivity::class.java)
                intent.putExtra("name", data[adapterPosition].name)
                intent.putExtra("descp", data[adapterPosition].message)
                // The price is sent as whole-number text, as PaymentActivity reads it with toInt(); a
                // null price throws here.
                intent.putExtra("price", "${data[adapterPosition].price!!.toInt()}")
                intent.putExtra("trainerID", data[adapterPosition]._id)
                intent.putExtra("timeSession", "${data[adapterPosition].time}")
                context.startActivity(intent)
            })
            itemView.tvChatButtonFav.setOnClickListener({
                var intent = Intent(context, ChatActivity::class.java)
                // getJSONFromOBJ turns the whole row object into JSON text, which is passed under
                // trainerDirect; TrainerInfo below gets the same JSON under TrainerData.
                intent.putExtra("trainerDirect", getJSONFromOBJ(context, data[adapterPosition]))
                context.startActivity(intent)
            })
            itemView.rlOpenDetail.setOnClickListener({
                val intent = Intent(context, TrainerInfo::class.java)
                intent.putExtra("TrainerData", getJSONFromOBJ(context, data[adapterPosition]))
                context.startActivity(intent)
            })
        }

        fun bind()= with(itemView){
            tvFavUserName.text = data[adapterPosition].name
            // The price is shown as it is stored, with a dollar sign in front, whereas the Buy
            // extra is cut down to a whole number.
            tvPriceValueFav.text = "$" + data[adapterPosition].price
            // A photo is loaded only when profilePicture is neither null nor empty; otherwise the
            // avatar view shows a text initial instead.
            if (data[adapterPosition].profilePicture != null && data[adapterPosition].profilePicture != "") {
                Glide.with(this)
                        .load(data[adapterPosition].profilePicture)
                        .apply(RequestOptions.circleCropTransform())
                        .into(object: SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                // The avatar is a text view, so once the circle-cropped image
                                // arrives its initial text is cleared and the drawable becomes its
                                // background.
                                ivFavUserImage.text = ""
                                ivFavUserImage.background = resource
                            }
                        })
            }else{
                // For example, a trainer named Alex shows A as the placeholder.
                ivFavUserImage.text = data[adapterPosition].name!![0].toString()
            }
        }


    }
}
