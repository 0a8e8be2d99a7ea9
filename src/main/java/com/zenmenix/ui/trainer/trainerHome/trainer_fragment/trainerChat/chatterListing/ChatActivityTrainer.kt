/*
 * Trainer-side chat screen that loads one conversation, keeps it refreshed by polling, and sends
 * text or image messages through ChatPresenter. It reads a conversation either from a chatter JSON
 * extra or from an order JSON extra, which sets sendBy, sendTo and the header name and photo. The
 * message list is requested once at start, and each successful listing or failed request queues
 * the next request one second later on a shared Handler. Images go from ImagePicker to
 * GetSampledImage, are uploaded through the presenter, and the upload result is sent as a message.
 * The presenter must be attached before the first request, and pending polls are removed before it
 * is detached.
 */
package com.zenmenix.ui.trainer.trainerHome.trainer_fragment.trainerChat.chatterListing

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenmenix.R
import com.zenmenix.base.BaseView
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineData
import com.zenmenix.model.user.chat.ListMessageResponce
import com.zenmenix.model.user.chat.MessageListing
import com.zenmenix.model.user.chat.SendId
import com.zenmenix.model.user.chat.SendMessage
import com.zenmenix.model.user.chat.SendMessageResponce
import com.zenmenix.model.user.document.OrderListData
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.info.ChatterListArray
import com.zenmenix.model.user.info.VideoCallingResponce
import com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype.ChatInsideActivity
import com.zenmenix.ui.user.home.fragment.InboxFragment.chat.ChatContract
import com.zenmenix.ui.user.home.fragment.InboxFragment.chat.ChatDetailsAdapter
import com.zenmenix.ui.user.home.fragment.InboxFragment.chat.ChatPresenter
import com.zenmenix.utils.displayApiError
import com.zenmenix.utils.getOBJFromJSON
import com.zenmenix.utils.showMessageOKCancel
import com.zenmenix.utils.showSnack
import com.zenmenix.utils.GetSampledImage
import com.zenmenix.utils.ImagePicker
import com.zenmenix.utils.PrefsManager
import com.zenmenix.utils.RetrofitUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.physio.ui.customViews.LoadingDialog

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText

import java.io.File

import okhttp3.RequestBody
import okhttp3.ResponseBody

class ChatActivityTrainer : AppCompatActivity(), View.OnClickListener, ChatContract.View, ImagePicker.ImagePickerListener, GetSampledImage.OnImageSampledListener {


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private val MY_PERMISSIONS_REQUEST_STORAGE = 20
    private var trainerData : TrainerOnlineOfflineData = TrainerOnlineOfflineData()
    /**
     * Used as senderId for every list request and as receiverId for every outgoing text or image
     * message.
     */
    private var sendBy : String? = null
    private var sendTo : String? = null
    private  var emojiIcon: EmojIconActions? = null
    private  var presenter: ChatPresenter? = ChatPresenter()
    /**
     * This list instance is handed to the adapter when the adapter is created; later updates
     * change it in place and call notifyDataSetChanged instead of building a new adapter.
     */
    private  var dataChatList : ArrayList<MessageListing> = ArrayList()
     private var chatterData :ChatterListArray? = ChatterListArray()
    private  var order : OrderListData? = OrderListData()
    private lateinit var imagePicker: ImagePicker
    private var imageFile: File? = null
    private var getSampledImage: GetSampledImage? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Created while the activity is constructed on the main thread, so queued polls run on the UI
     * thread; at most one poll is kept pending, because every scheduling call first removes all
     * callbacks.
     */
    private val hander= Handler()




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_activity)
        // Attached before init, because init ends with startApiHit, which calls the presenter.
        presenter!!.attachView(this)
        loadingDialog = LoadingDialog(this@ChatActivityTrainer)
        // Hidden by default; init shows it again only when the "call" extra is exactly "TRUE".
        findViewById<ImageView>(R.id.ivVideoButton).visibility= View.GONE

        init()
    }


    private fun init(){
        imagePicker = ImagePicker(this)
        imagePicker.setImagePickerListener(this)
        emojiIcon = EmojIconActions(this, findViewById<RelativeLayout>(R.id.rootView), findViewById<EmojiconEditText>(R.id.etSendMessage), findViewById<ImageView>(R.id.ivHappy))
        // Throws if no TRAINER_DATA object is stored, because of the !! operator.
        trainerData = PrefsManager.get().getObject("TRAINER_DATA", TrainerOnlineOfflineData::class.java)!!

        // A missing extra compares as null, so the video button and help text stay hidden.
        if((intent.getStringExtra("call"))=="TRUE"){
            findViewById<ImageView>(R.id.ivVideoButton).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tvQuestionMark).visibility= View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.ivVideoButton).visibility= View.GONE
            findViewById<TextView>(R.id.tvQuestionMark).visibility= View.GONE
        }

        // The intent must carry extras, or the !! operator throws; when there is no trainerChat
        // string, the order JSON branch is taken.
        if((intent.extras!!.getString("trainerChat")) != null){
            val chatterJson = intent.extras!!.getString("trainerChat")
            chatterData = getOBJFromJSON(this@ChatActivityTrainer, chatterJson, ChatterListArray::class.java)

            sendTo = chatterData!!.sentTo
            sendBy = chatterData!!.sentBy
            findViewById<TextView>(R.id.tvChatterName).text = chatterData!!.senderName
            Glide.with(this).load(chatterData!!.senderPic).apply(RequestOptions().circleCrop()).into(findViewById<ImageView>(R.id.ivChatterYourPhoto))
        }
        else{

            val orderJson = intent.extras!!.getString("activeTrainerOrderObject")
            order = getOBJFromJSON(this, orderJson, OrderListData::class.java)

            // In the order branch, sendBy is the order's user and sendTo is the order's trainer.
            sendBy = order!!.userId._id
            sendTo = order!!.trainerId!!._id
            findViewById<TextView>(R.id.tvChatterName).text = order!!.userId!!.name
            Glide.with(this).load(order!!.userId!!.profilePicture).apply(RequestOptions().circleCrop()).into(findViewById<ImageView>(R.id.ivChatterYourPhoto))
        }



        // The first list request is issued before the listeners are wired, so a fast response can
        // arrive before the send button has its click handler.
        startApiHit()
        onClickListener()
        edtSendMessageListener()


    }


   //get api start here
   private fun startApiHit() {
        // Also used by loginFailure as the retry after a failed request.
        val sendingData = SendId()
        sendingData.senderId = sendBy
       presenter!!.listMessage(sendingData)

    }


    //addtext change listener
    private fun edtSendMessageListener() {
        findViewById<EmojiconEditText>(R.id.etSendMessage).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text shows the send icon, including text made only of spaces;
                // clearing the field in onSuccessSendMessage hides the icon again.
                if (s.toString().isNotEmpty())
                {
                    findViewById<ImageView>(R.id.ivSend).visibility= View.VISIBLE


                }
                else
                {
                    findViewById<ImageView>(R.id.ivSend).visibility= View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

     private fun onClickListener(){
        findViewById<ImageView>(R.id.ivHappy).setOnClickListener(this)
        findViewById<ImageView>(R.id.backArrow).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivSend).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPin).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVideoButton).setOnClickListener(this)
        findViewById<TextView>(R.id.tvQuestionMark).setOnClickListener(this)

    }


    override fun onClick(v: View?) {
        // Throws on a null view because of the !! operator.
        when (v!!.id) {

                R.id.ivHappy -> {
                    // EmojIconActions was bound in init to the root layout, the message field and
                    // this icon.
                    emojiIcon !!.ShowEmojIcon()
                    emojiIcon !!.setUseSystemEmoji(false)
                }



                R.id.backArrow -> {
                // The transition is set after onBackPressed, which finishes the activity and drops
                // the pending poll.
                onBackPressed()
                overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right)
                }


                R.id.tvQuestionMark -> {

                    // setCancelable(false) is applied after show(), so the dialog can be closed
                    // only with its Ok button.
                    AlertDialog.Builder(this)
                            .setMessage("To connect over video call TRAINER and CLIENT has to call each other at the same time.").setPositiveButton("Ok") { dialog, which ->
                            }.show().setCancelable(false)

                }


                // The field text is not cleared here; it is cleared in onSuccessSendMessage, so
                // both reads below see the same text.
                R.id.ivSend -> {

                    val sendData = SendMessage()
                    sendData.receiverId = sendBy
                    sendData.message = findViewById<EmojiconEditText>(R.id.etSendMessage).text.toString()

                    presenter!!.sendMessage(sendData)

                    val adapter = findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter

                    // The text is added locally only when no adapter exists yet, which happens
                    // when every listing so far was empty. In that case, a first message makes a
                    // one-item list, and the next successful poll replaces it with server data.
                    // Otherwise the sent message shows up only through a later poll.
                    if (adapter == null) {

                        val newMessage = MessageListing()
                        newMessage.message = findViewById<EmojiconEditText>(R.id.etSendMessage).text.toString()
                        dataChatList!!.add(newMessage)
                        findViewById<RecyclerView>(R.id.chatDetailsRecycle).layoutManager = LinearLayoutManager(this)
                        findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter = ChatDetailsAdapter(context = this@ChatActivityTrainer, listing = dataChatList)
                    } else {

                        findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter!!.notifyDataSetChanged()
                    }


                    findViewById<RecyclerView>(R.id.chatDetailsRecycle).smoothScrollToPosition(dataChatList!!.size)

                }

                R.id.ivPin -> checkPermissionStatus()

                R.id.ivVideoButton -> {
                    // Opens the shared call screen with fromUser set to false.
                    val intent = Intent(this, ChatInsideActivity::class.java)
                    intent.putExtra("fromUser",false)
                    startActivity(intent)
                }



        }
    }



    override fun loginError(errorBody : ResponseBody?, statusCode: Int) {
        // Unlike loginFailure, this path does not queue another poll.
        displayApiError(this, errorBody, statusCode)
        offTheRefreshSwiper()

    }


    override fun loginFailure() {
        offTheRefreshSwiper()
        // The snackbar is anchored to the message list view.
        showSnack(findViewById(R.id.chatDetailsRecycle), getString(R.string.error_api_failure))
        hander.removeCallbacksAndMessages(null)
        hander.postDelayed({ startApiHit() },1000)
    }



    /**
     * Each successful listing replaces the local list and schedules the next poll one second
     * later. loginFailure schedules it too, so a request that got no answer does not end the
     * polling chain; an error answer still does. Both first drop a pending poll, so only one stays
     * queued, also when a send fails.
     */
    override fun onSuccessMessageListing(listing: ListMessageResponce) {
        var newmessageArrive = false

        // New messages are detected only by a change in count. For example, if 5 messages are held
        // locally and 6 arrive, the flag is set and the list scrolls to position 6; a same-size
        // reply with edited content does not scroll.
        if(listing.data.size != dataChatList.size) {
            newmessageArrive = true
        }
        dataChatList.clear()

        dataChatList.addAll(listing.data)




        if(findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter == null)
        {

            // An empty first listing creates no adapter, which leaves the local-append path in
            // ivSend and onImageUploadSuccess active.
            if(listing.data.size>0){
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter = ChatDetailsAdapterTrainer(context = this@ChatActivityTrainer, listing = dataChatList)

                // Fixed size, a 200-view cache and a high-quality drawing cache are set only once,
                // when the adapter is first created.
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).setItemViewCacheSize(200)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).isDrawingCacheEnabled = true
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH




                if(newmessageArrive){
                    findViewById<RecyclerView>(R.id.chatDetailsRecycle).smoothScrollToPosition(dataChatList.size)
                }
            }else{
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).visibility= View.VISIBLE
            }



        }
        else
        {
            // The adapter already holds dataChatList, so notifying is enough after the clear and
            // addAll above.
            findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter!!.notifyDataSetChanged()
            if(newmessageArrive){
                 findViewById<RecyclerView>(R.id.chatDetailsRecycle).smoothScrollToPosition(dataChatList.size)
            }

        }




        // Poll the message list again after one second
        hander.removeCallbacksAndMessages(null)
        hander.postDelayed({
            val sendingData = SendId()
            sendingData.senderId = sendBy
            presenter!!.listMessage(sendingData)
        },1000)






    }


    override fun onSuccessSendMessage(listing: SendMessageResponce) {
        // Clearing the field also fires the text watcher, which hides the send icon.
        findViewById<EmojiconEditText>(R.id.etSendMessage).setText("")
    }


    private fun offTheRefreshSwiper(){
    }

    override fun setLoading(isLoading: Boolean) {
        // loadingDialog is assigned in onCreate before init issues the first request, so the !!
        // holds for presenter callbacks.
        loadingDialog!!.setLoading(isLoading)
    }





    override fun onBackPressed() {
        super.onBackPressed()
        // Passing null removes every pending callback, which drops the queued poll. onDestroy
        // does the same for every other way the screen ends.
        hander.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        // Callbacks are removed before detachView, so no queued poll can reach the presenter after
        // the view is detached.
        hander.removeCallbacksAndMessages(null)
        presenter!!.detachView()
        super.onDestroy()
    }


    override fun OnSuccessVideoCalling(data: VideoCallingResponce) {
    }



    private fun checkPermissionStatus() {

        // Only write-storage permission decides whether the picker opens directly.
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                     != PackageManager.PERMISSION_GRANTED) {

            // When a rationale is due, camera permission is requested together with storage;
            // otherwise only storage is requested. Both answers come back under code 20.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), MY_PERMISSIONS_REQUEST_STORAGE)

            } else {

                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_STORAGE)

            }
        } else {
            imagePicker.showImagePicker()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_STORAGE ->{
                // Only the first result is checked. If storage is granted and camera is denied,
                // the picker still opens. An empty result array falls through to the last branch,
                // which also opens the picker.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imagePicker.showImagePicker()

                }
                else if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED)
                {
                    val msg = getString(R.string.storage_permission)
                    showMessageOKCancel(this@ChatActivityTrainer, msg)
                }
                else
                {
                    imagePicker.showImagePicker()

                }

            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result is forwarded to the picker, whatever its request code.
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }




    override fun onImageSelectedFromPicker(imageFile: File?) {
        // A null file from the picker ends the flow silently.
        if (imageFile != null) {

            val path = externalCacheDir?.absolutePath
            if (path != null) {
                getSampledImage = GetSampledImage()
                getSampledImage?.setListener(this)
                // The picked image is resampled with the external cache directory path, and the
                // result comes back through onImageSampled.
                getSampledImage?.sampleImage(imageFile.absolutePath, path, 800)
            } else {
                // Without an external cache directory, the original file is uploaded unsampled.
                onImageSampled(imageFile)
            }
        }
    }

    override fun onImageSampled(imageFile: File?) {
        this.imageFile = imageFile
        // Throws if the sampler reports a null file, because of the !! operator; the file is
        // stored both here and on the picker before the upload starts.
        imagePicker.imageFile = imageFile!!
        uploadImage()
    }


    private fun uploadImage() {
        val params = HashMap<String, RequestBody>()

        if (imageFile != null) {
            // The multipart key is built from the field name "file" and the file's name. If
            // imageFile is null, an empty map is still sent.
            val userImageKey = RetrofitUtils.imageToRequestBodyKey("file", imageFile!!.name)
            val userImageValue = RetrofitUtils.imageToRequestBody(imageFile!!)
            params[userImageKey] = userImageValue
        }

        presenter ?. imageUpload(params)
    }

    override fun onImageUploadSuccess(data: ImageResponseData) {
        val sendData = SendMessage()
        // Addressed to sendBy, as text messages are.
        sendData.receiverId = sendBy
        // The upload response's data.original value becomes the message text.
        sendData.message = data.data.original

        presenter?.sendMessage(sendData)
        try {
            val adapter = findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter

            // As with text sends, a local entry is added only when no adapter exists yet; that
            // entry takes its text from the message field, not from the uploaded image value.
            if (adapter == null) {

                val newMessage = MessageListing()
                newMessage.message = findViewById<EmojiconEditText>(R.id.etSendMessage).text.toString()
                dataChatList!!.add(newMessage)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter = ChatDetailsAdapter(context = this@ChatActivityTrainer, listing = dataChatList)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).setItemViewCacheSize(200)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).isDrawingCacheEnabled = true
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH


            } else {

                findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter!!.notifyDataSetChanged()
            }


        } catch (e: Exception) {
            // Failures while updating the list are only logged, and the scroll below still runs.
            e.printStackTrace()
        }
        findViewById<RecyclerView>(R.id.chatDetailsRecycle).smoothScrollToPosition(dataChatList!!.size)
    }



}
