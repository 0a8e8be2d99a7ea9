/*
 * Binds a list of RatingDataView entries to RecyclerView rows, putting each entry's rating, as
 * text, and its comment into the rating_layout_view row layout.
 */
package com.zenmenix.ui.user.home.fragment.HomeFragment

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmenix.R
import com.zenmenix.model.user.home.RatingDataView
import kotlinx.android.synthetic.main.rating_layout_view.view.*
import java.util.ArrayList

class RatingListAdapterInfo(
    val context: Context,
    val data: ArrayList<RatingDataView>?
) :
    RecyclerView.Adapter<RatingListAdapterInfo.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.rating_layout_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * data may be declared null but must be set, because the !! throws on a null list as soon as
     * the count is requested.
     */
    override fun getItemCount(): Int {
        return data!!.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            with(itemView)
            {
                // Each row is looked up by the holder's adapterPosition, not by the position
                // passed to onBindViewHolder. ratings is converted with toString before it is
                // displayed.
                ratingText.text = data?.get(adapterPosition)!!.ratings.toString()
                commentSection.text = data!![adapterPosition].comments
            }
        }

    }
}
