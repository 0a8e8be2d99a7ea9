/*
 * Shows the details of one order and opens the chat for it. The order arrives as a JSON string in
 * the activeTrainerOrderObject extra. setData decodes it into the order field and fills in the
 * name, message and time. The chat button later re-encodes that same field for
 * ChatActivityTrainer. onCreate sets the layout before init, because both steps reach views
 * through the synthetic properties.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.activeOrder

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.zenmenix.R
import com.zenmenix.model.user.document.OrderListData
import com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.chatterListing.ChatActivityTrainer
import com.zenmenix.utils.getJSONFromOBJ
import com.zenmenix.utils.getOBJFromJSON
import kotlinx.android.synthetic.main.trainer_active_order.*

import java.text.SimpleDateFormat
import java.util.Calendar

class TrainerActiveOrder : AppCompatActivity(), View.OnClickListener
{

    // Holds an empty OrderListData until setData replaces it; the chat click sends whatever this
    // field holds at that moment.
    private var order: OrderListData = OrderListData()


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trainer_active_order)
        init()
    }

    private fun init()
    {
        clickListeners()
        setData()
    }

    private fun setData()
    {
        val jsonString = intent.extras!!.getString("activeTrainerOrderObject")
        order = getOBJFromJSON(this, jsonString, OrderListData::class.java)


        TrainerOrderNameUser.text = order.userId.name

        // An empty message hides both the text and its tag. The message must not be null.
        if (order.userId.message!!.isEmpty())
        {
            descriptionTrainer.visibility = View.GONE
            descriptionTag.visibility = View.GONE
        } else
        {
            descriptionTrainer.visibility = View.VISIBLE
            descriptionTag.visibility = View.VISIBLE
            descriptionTrainer.text = order.userId.message
        }

        val calendar = Calendar.getInstance()
        // timeStamp is read as milliseconds since the epoch. SimpleDateFormat() formats it with
        // the default pattern for the default locale.
        calendar.timeInMillis = order.timeStamp!!.toLong()
        val formatter = SimpleDateFormat()
        val orderTime = formatter.format(calendar.time)


        mTextViewCountDownStartTrainer.text = orderTime

    }

    private fun clickListeners()
    {
        backArrowOrdersTrain.setOnClickListener(this)
        ivChatSession.setOnClickListener(this)
    }

    override fun onClick(view: View?)
    {
        when (view!!.id)
        {
            R.id.backArrowOrdersTrain ->
            {
                // The slide animation is set right after finishing so that it replaces the default
                // exit transition.
                onBackPressed()
                this.overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right)
            }
            R.id.ivChatSession ->
            {
                val intent = Intent(this, ChatActivityTrainer::class.java)
                intent.putExtra("activeTrainerOrderObject", getJSONFromOBJ(this, order))
                // The chat screen receives the same order JSON, plus a call flag set to the string
                // TRUE.
                intent.putExtra("call", "TRUE")

                startActivity(intent)
            }
        }
    }
}
