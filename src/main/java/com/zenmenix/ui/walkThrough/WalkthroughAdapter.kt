/*
 * Supplies three walkthrough pages to a ViewPager. Each page inflates the same item layout, is
 * added to the container, and gets a title and detail string chosen by position; the inflated View
 * itself is the page key, which isViewFromObject compares by identity and destroyItem removes.
 */
package com.zenmenix.ui.walkThrough

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenmenix.R

import kotlinx.android.synthetic.main.item_walkthrough.view.*

class WalkthroughAdapter(private val context: Context) : PagerAdapter() {

    private val mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun getCount(): Int {
        // Fixed at three, matching the three positions setViews fills.
        return 3
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity works because instantiateItem returns the very View it added.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false so the view is added explicitly next; passing true would add it
        // and return the container instead.
        val view = mLayoutInflater.inflate(R.layout.item_walkthrough, container, false)
        container.addView(view)
        setViews(view, position)
        return view
    }

    /**
     * called to set data for walkthrough adapter
     */
    private fun setViews(
        view: View,
        position: Int
    ) {
        try {
            // Positions outside 0..2 keep the layout's default text; getCount keeps positions
            // inside that range.
            when (position) {
                0 -> {
                    view.tvTitel.text = context.getString(R.string.love_trainer)
                    view.tvDetail.text = context.getString(R.string.video_live)
                }
                1 -> {
                    view.tvTitel.text = context.getString(R.string.save_time)
                    view.tvDetail.text = context.getString(R.string.find_trainer_help)
                }
                2 -> {
                    view.tvTitel.text = context.getString(R.string.work_out_where)
                    view.tvDetail.text = context.getString(R.string.start_a_session)
                }
                else -> return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the View returned by instantiateItem, so the cast holds.
        container.removeView(obj as View)
    }
}
