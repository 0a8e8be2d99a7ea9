/*
 * Shows one trainer's profile from a JSON string passed in the launching intent under
 * "TrainerData". onCreate inflates the layout and then calls init, which runs setData. setData
 * parses the string into a HomeListingOfTrainer and, only when that gives an object, fills the
 * text fields, the ratings and certificate strips and the profile image. The back button is wired
 * after that block whatever the parse gave.
 */
package com.zenmenix.ui.user.home.fragment.HomeFragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.zenmenix.R
import com.zenmenix.model.user.home.HomeListingOfTrainer
import com.zenmenix.utils.getOBJFromJSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.trainer_profile_view.*

class TrainerInfo : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trainer_profile_view)
        init()
    }

    fun init() {
        setData()
    }

    private fun setData() {
        // Both the extras and the string are asserted non-null, so opening this screen without the
        // "TrainerData" extra throws.
        val trainerData = intent.extras!!.getString("TrainerData")
        var obj = getOBJFromJSON(this, trainerData!!, HomeListingOfTrainer::class.java)
        if (obj != null) {
            findViewById<TextView>(R.id.tvNameViewTrainer).text = obj.name

            findViewById<TextView>(R.id.tvAgeViewTrainer).text = obj.age.toString()

            findViewById<TextView>(R.id.tvSkillsViewTrainer).text = obj.skills

            findViewById<TextView>(R.id.tvExpViewTrainer).text = obj.experience

            findViewById<TextView>(R.id.tvLangViewTrainer).text = obj.language

            findViewById<TextView>(R.id.tvMessageViewTrainer).text = obj.message

            // Ratings scroll horizontally in a single row.
            ratingRecyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
            ratingRecyclerView.adapter =  RatingListAdapterInfo(this,obj.ratings)

            val photoPic = obj.profilePicture
            // A picture is loaded only for a non-empty, non-blank value; Glide crops it to a
            // circle, and once ready the drawable becomes the view's background and the initial
            // text is cleared.
            if (photoPic != null && photoPic!!.isNotEmpty() && !photoPic.isBlank()) {
                Glide.with(this)
                    .load(photoPic)
                    .apply(RequestOptions.circleCropTransform())
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            ivTrainerImage.text = ""
                            ivTrainerImage.setBackground(resource)
                        }
                    })
            }else {
                // No picture: show the trainer's initial instead
                val initial = obj.name!![0].toString()
                // The name is asserted non-null and its first character is taken, so "anna" shows
                // "A", and a null or empty name throws.
                ivTrainerImage.text = initial.toUpperCase()
            }
           val certficateData = obj.images
            // The certificate strip gets an adapter only when images has at least one entry; a
            // null images list throws at the assertion.
            if(certficateData!!.size > 0 )
            {
                photoRecycleTrainerInfo.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
                photoRecycleTrainerInfo.adapter =  CertificateListAdapterInfo(this,certficateData)
            }
            val rateData = obj.ratings
            // The ratings section is hidden for zero ratings and shown otherwise; three ratings,
            // for example, keep it visible.
            if(rateData!!.size == 0)
            {
                rlLayoutUser.visibility = View.GONE
            }else {
                rlLayoutUser.visibility = View.VISIBLE
            }

        }

            ivBackProfileVIew.setOnClickListener { onBackPressed() }

    }
}
