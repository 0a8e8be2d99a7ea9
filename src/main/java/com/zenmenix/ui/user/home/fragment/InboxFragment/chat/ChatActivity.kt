/*
 * Shows one chat conversation and keeps it current by polling the server. onCreate shows or hides
 * the video-call controls from the "videoCall" extra. init then reads the conversation partner
 * from one of three JSON extras, fills sendBy and the header, and starts the first listing request
 * through ChatPresenter. Each listing reply replaces dataChatList in place and queues the next
 * request two seconds later on the shared Handler, so the whole conversation is re-read in a loop
 * until Back or onDestroy clears that queue. Typed text and uploaded images both go out through
 * presenter.sendMessage with sendBy as receiverId. An image first passes the storage-permission
 * check, the picker, optional downsampling and an upload.
 */
package com.zenmenix.ui.user.home.fragment.InboxFragment.chat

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
import android.widget.RelativeLayout

import com.zenmenix.R
import com.zenmenix.model.user.chat.ListMessageResponce
import com.zenmenix.model.user.chat.MessageListing
import com.zenmenix.model.user.chat.SendId
import com.zenmenix.model.user.chat.SendMessage
import com.zenmenix.model.user.chat.SendMessageResponce
import com.zenmenix.model.user.document.OrderListData
import com.zenmenix.model.user.home.HomeListingOfTrainer
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.info.ChatterListArray
import com.zenmenix.model.user.info.VideoCallingResponce
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.ui.user.home.fragment.DocumentFragment.Ordersatype.ChatInsideActivity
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

import kotlinx.android.synthetic.main.chat_activity.*

import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Acts as the presenter's view. ChatPresenter reports back through setLoading, the onSuccess
 * callbacks, onImageUploadSuccess, loginError and loginFailure. ImagePicker and GetSampledImage
 * report the picked and downsampled files through the two listener interfaces.
 */
class ChatActivity : AppCompatActivity(), View.OnClickListener, ChatContract.View, ImagePicker.ImagePickerListener,
    GetSampledImage.OnImageSampledListener {
    /**
     * Video-call replies from the presenter are ignored here; the video button opens
     * ChatInsideActivity instead.
     */
    override fun OnSuccessVideoCalling(data: VideoCallingResponce) {

    }
    /**
     * Signed-in profile, read from PrefsManager under "UPDATE_PROFILE" in init and asserted
     * non-null there.
     */
    private var userdata: FacebookAndGoogleLoginResponse? = null
    /**
     * Main-thread Handler that holds the pending listing request; every scheduling site clears it
     * before posting.
     */
    private val hander = Handler()
    /**
     * Attached in onCreate before any request and detached in onDestroy; every network call in
     * this screen goes through it.
     */
    private val presenter = ChatPresenter()
    /**
     * init fills only one of these three from the intent, depending on which extra it finds; the
     * other two keep their default-constructed instances.
     */
    private var chatterData: ChatterListArray? = ChatterListArray()
    private var trainerData: HomeListingOfTrainer? = HomeListingOfTrainer()
    private var order: OrderListData? = OrderListData()
    private lateinit var emojiIcon: EmojIconActions
    private var sendTo: String? = null
    /**
     * Sent both as senderId when listing and as receiverId when sending, so this one id names the
     * partner in both kinds of request.
     */
    private var sendBy: String? = null
    /**
     * Last sampled image; uploadImage reads this field, so onImageSampled sets it before calling
     * the upload.
     */
    private var imageFile: File? = null
    private lateinit var imagePicker: ImagePicker
    private var getSampledImage: GetSampledImage? = null
    /**
     * Shared by reference with ChatDetailsAdapter. It is cleared and refilled rather than
     * replaced, so notifyDataSetChanged on the existing adapter sees the new rows.
     */
    private var dataChatList = ArrayList<MessageListing>()
    private var loadingDialog: LoadingDialog? = null
    /**
     * Request code matched in onRequestPermissionsResult for both request forms made by
     * checkPermissionStatus.
     */
    private val MY_PERMISSIONS_REQUEST_STORAGE = 20
    /**
     * These two are assigned only in the trainerChat branch of init; the other branches leave them
     * null.
     */
    private var trainerPic: String? = null
    private var trainerNameCall: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_activity)
        presenter.attachView(this)
        loadingDialog = LoadingDialog(this)

        // Any value other than exactly "TRUE", including a missing extra, hides both the video
        // button and its help icon.
        if(intent.getStringExtra("videoCall") == "TRUE") {
            ivVideoButton.visibility = View.VISIBLE
            tvQuestionMark.visibility = View.VISIBLE
        } else {
            ivVideoButton.visibility = View.GONE
            tvQuestionMark.visibility = View.GONE
        }
        // Runs after attachView, so the first listing request made inside init already has a view
        // to report to.
        init()
    }

    private fun init() {
        imagePicker = ImagePicker(this)
        imagePicker.setImagePickerListener(this)

        // Binds the emoji keyboard to the root layout, the message field and the smiley icon that
        // opens it.
        emojiIcon = EmojIconActions(
            this, findViewById<RelativeLayout>(R.id.rootView),
            findViewById<EmojiconEditText>(R.id.etSendMessage), ivHappy
        )
        userdata = PrefsManager.get().getObject("UPDATE_PROFILE", FacebookAndGoogleLoginResponse::class.java)!!
        // The extras are tried in order: trainerChat, then orderChat, otherwise trainerDirect.
        // Each branch sets sendBy and sendTo, the header name, the avatar and the avatar ring.
        if (intent.extras!!.getString("trainerChat") != null) {
            val chatterJson = intent.extras!!.getString("trainerChat")
            chatterData = getOBJFromJSON(chatterJson, ChatterListArray::class.java)
            sendBy = chatterData!!.sentBy
            sendTo = chatterData!!.sentTo
            tvChatterName.text = chatterData!!.senderName
            trainerNameCall = chatterData!!.senderName

            // Avatar rule used by all three branches. A non-empty picture URL is loaded
            // circle-cropped and the initial is hidden. A null or empty URL shows the placeholder
            // and the name's first character, so "Anna" shows "A".
            if (chatterData!!.senderPic != null) {
                if (chatterData!!.senderPic != "") {
                    userName.visibility = View.GONE
                    Glide.with(this).load(chatterData!!.senderPic).apply(RequestOptions.circleCropTransform())
                        .into(ivChatterYourPhoto)
                   trainerPic = chatterData!!.senderPic
                } else {
                    userName.visibility = View.VISIBLE
                    userName.text = chatterData!!.senderName?.get(0)!!.toString()

                    Glide.with(this).load(R.drawable.custome_placeholder_black).apply(RequestOptions.circleCropTransform())
                        .into(ivChatterYourPhoto)
                    trainerPic = chatterData!!.senderPic
                }
            } else {
                userName.visibility = View.VISIBLE
                userName.text = chatterData!!.senderName?.get(0)!!.toString()
                Glide.with(this).load(R.drawable.custome_placeholder_black).apply(RequestOptions.circleCropTransform())
                    .into(ivChatterYourPhoto)
                trainerPic = chatterData!!.senderPic
            }
            // The trainerChat flag picks the ring: border_chat when true, border_red_chat when
            // false.
            if (chatterData!!.trainerChat!!) {
                ivChatterYourPhoto.background = ContextCompat.getDrawable(this, R.drawable.border_chat)
            } else {
                ivChatterYourPhoto.background = ContextCompat.getDrawable(this, R.drawable.border_red_chat)

            }
        } else if (intent.extras!!.getString("orderChat") != null) {
            val orderJson = intent.extras!!.getString("orderChat")
            order = getOBJFromJSON(orderJson, OrderListData::class.java)

            // In an order chat the order's trainer becomes sendBy and the order's user becomes
            // sendTo.
            sendBy = order!!.trainerId!!._id
            sendTo = order!!.userId._id
            tvChatterName.text = order!!.trainerId!!.name

            if (order!!.trainerId!!.profilePicture != null) {
                if (order!!.trainerId!!.profilePicture != "") {
                    userName.visibility = View.GONE
                    Glide.with(this).load(order!!.trainerId!!.profilePicture).apply(RequestOptions.circleCropTransform())
                        .into(ivChatterYourPhoto)
                } else {
                    userName.visibility = View.VISIBLE
                    userName.text = order!!.trainerId!!.name?.get(0)!!.toString()
                    Glide.with(this).load(R.drawable.custome_placeholder_black).apply(RequestOptions.circleCropTransform())
                        .into(ivChatterYourPhoto)
                }
            } else {
                userName.visibility = View.VISIBLE
                userName.text = order!!.trainerId!!.name?.get(0)!!.toString()
                Glide.with(this).load(R.drawable.custome_placeholder_black).apply(RequestOptions.circleCropTransform())
                    .into(ivChatterYourPhoto)
            }
            if (order!!.trainerId!!.trainerChat!!) {
                ivChatterYourPhoto.background = ContextCompat.getDrawable(this, R.drawable.border_chat)
            } else {
                ivChatterYourPhoto.background = ContextCompat.getDrawable(this, R.drawable.border_red_chat)

            }

        } else {
            val trainerJson = intent.extras!!.getString("trainerDirect")
            trainerData = getOBJFromJSON(trainerJson, HomeListingOfTrainer::class.java)
            // For a trainer opened directly, the signed-in user becomes sendTo and the listed
            // trainer becomes sendBy.
            sendTo = userdata!!.data._id
            sendBy = trainerData!!._id
            tvChatterName.text = trainerData!!.name
            if (trainerData!!.profilePicture != null) {
                if (trainerData!!.profilePicture != "") {
                    userName.visibility = View.GONE
                    Glide.with(this).load(trainerData!!.profilePicture).apply(RequestOptions.circleCropTransform())
                        .into(ivChatterYourPhoto)
                } else {
                    userName.visibility = View.VISIBLE
                    Glide.with(this).load(R.drawable.custome_placeholder_black).apply(RequestOptions.circleCropTransform())
                        .into(ivChatterYourPhoto)
                    userName.text = trainerData!!.name?.get(0).toString()
                }
            } else {
                userName.visibility = View.VISIBLE
                Glide.with(this).load(R.drawable.custome_placeholder_black).apply(RequestOptions.circleCropTransform())
                    .into(ivChatterYourPhoto)
                userName.text = trainerData!!.name?.get(0).toString()

            }
            if (trainerData!!.trainerChat!!) {
                ivChatterYourPhoto.background = ContextCompat.getDrawable(this, R.drawable.border_chat)
            } else {
                ivChatterYourPhoto.background = ContextCompat.getDrawable(this, R.drawable.border_red_chat)

            }
        }
        // The first listing request starts the poll loop. The click and text listeners are
        // attached after it.
        startApiHit()
        onClickListener()
        edtSendMessageListener()
    }
     /**
      * Starts the listing cycle; each successful or unanswered request then schedules the next
      * poll.
      */
     private fun startApiHit(){
         val sendId = SendId()
         sendId.senderId = sendBy
         presenter.listMessage(sendId)
     }
    private fun edtSendMessageListener() {
        findViewById<EmojiconEditText>(R.id.etSendMessage).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Routes each tappable header and input view to the single onClick dispatcher below.
     */
    private fun onClickListener() {
        ivHappy.setOnClickListener(this)
        backArrow.setOnClickListener(this)
        ivSend.setOnClickListener(this)
        ivPin.setOnClickListener(this)
        ivVideoButton.setOnClickListener(this)
        tvQuestionMark.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.ivHappy -> {
                emojiIcon.ShowEmojIcon()
                emojiIcon.setUseSystemEmoji(false)
            }

            R.id.backArrow -> {
                onBackPressed()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }

            // Posts the typed text with sendBy as receiverId. The field is cleared only when
            // onSuccessSendMessage arrives, so a send that gets no success reply leaves the text
            // in place.
            R.id.ivSend -> {
                val sendMessage = SendMessage()
                sendMessage.receiverId = sendBy
                sendMessage.message = findViewById<EmojiconEditText>(R.id.etSendMessage).text.toString()
                presenter.sendMessage(sendMessage)
                try {
                    if (findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter!! == null) {
                        val newMessage = MessageListing()
                        newMessage.message = findViewById<EmojiconEditText>(R.id.etSendMessage).text.toString()
                       dataChatList.add(newMessage)
                        findViewById<RecyclerView>(R.id.chatDetailsRecycle).layoutManager =
                            LinearLayoutManager(
                                this
                            )
                        findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter =
                            ChatDetailsAdapter(
                                this, dataChatList
                            )
                    } else findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter!!.notifyDataSetChanged()
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                // Scrolls toward the end of the list, passing dataChatList.size, which is one past
                // the last index.
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).smoothScrollToPosition(dataChatList.size)
            }

            R.id.ivPin -> checkPermissionStatus()

            // Opens ChatInsideActivity, passing the partner id as "vendorId" and setting
            // "fromUser" to true.
            R.id.ivVideoButton -> {
                val videoCallIntent = Intent(this, ChatInsideActivity::class.java)
                videoCallIntent.putExtra("vendorId", sendBy)
                videoCallIntent.putExtra("fromUser", true)

                startActivity(videoCallIntent)

            }
            // setCancelable(false) is applied to the dialog already shown, so it closes only
            // through its Ok button.
            R.id.tvQuestionMark -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setMessage("To connect over video call TRAINER and CLIENT has to call each other at the same time.")
                    .setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }.show().setCancelable(false)
            }
        }
    }

    /**
     * offTheRefreshSwiper has an empty body, so this reply only shows the server error through
     * displayApiError.
     */
    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(errorBody, statusCode)
        offTheRefreshSwiper()

    }

    override fun loginFailure() {
        offTheRefreshSwiper()

        // Anchors the failure snackbar to the message list.
        findViewById<RecyclerView>(R.id.chatDetailsRecycle).showSnack(getString(R.string.error_api_failure))
        // A request that got no answer must not end the polling: the next poll replaces any
        // pending one.
        hander.removeCallbacksAndMessages(null)
        hander.postDelayed({ startApiHit() }, 2000)
    }

    override fun onSuccessMessageListing(listing: ListMessageResponce) {
        // Scroll to the end only when the number of messages changed
        val isScrollRequired = listing.data.size != dataChatList.size
        // Each poll replaces the whole list. For example, 12 stored rows and a reply of 13 set
        // isScrollRequired and refill to 13 rows; 13 stored and 13 received refresh the rows
        // without scrolling.
        dataChatList.clear()
        dataChatList.addAll(listing.data)
        // The adapter is created on the first non-empty reply. Until then an empty reply only
        // makes the list visible.
        if (findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter == null) {
            if (listing.data.size > 0) {
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).layoutManager =
                    LinearLayoutManager(
                        this
                    )
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter =
                    ChatDetailsAdapter(this, dataChatList)
                // Fixed size and a 200-row view cache keep off-screen rows bound while the whole
                // list is refreshed every two seconds.
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).setItemViewCacheSize(200)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).isDrawingCacheEnabled = true
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).drawingCacheQuality =
                    View.DRAWING_CACHE_QUALITY_HIGH
                if (isScrollRequired) {
                    findViewById<RecyclerView>(R.id.chatDetailsRecycle).smoothScrollToPosition(
                        dataChatList.size
                    )
                }

            } else findViewById<RecyclerView>(R.id.chatDetailsRecycle).visibility = View.VISIBLE
        } else {
            // The adapter holds this same list object, so notifying it is enough after the clear
            // and addAll above.
            findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter!!.notifyDataSetChanged()
            if (isScrollRequired) {
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).smoothScrollToPosition(dataChatList.size)

            }
        }
        // Poll for new messages every two seconds
        hander.removeCallbacksAndMessages(null)
        hander.postDelayed(object : Runnable {
            // This success callback and loginFailure each schedule a further listing, replacing
            // any pending one, so one poll at a time is queued; an error answer queues none.
            override fun run() {
                val sendId = SendId()
                sendId.senderId = sendBy
                presenter.listMessage(sendId)
            }
        }, 2000)

    }

    /**
     * Clears the input only once the presenter reports that the send succeeded.
     */
    override fun onSuccessSendMessage(listing: SendMessageResponce) {
        findViewById<EmojiconEditText>(R.id.etSendMessage).setText("")
    }

    /**
     * Called by the presenter around requests. The dialog is created in onCreate before any
     * request starts.
     */
    override fun setLoading(isLoading: Boolean) {
        loadingDialog!!.setLoading(isLoading)
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Pending polls are removed here and in onDestroy; otherwise the two-second listing
        // requests keep being posted after the screen closes.
        hander.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        // Closed other than by Back (rotation, finish): no poll and no reply may reach it.
        hander.removeCallbacksAndMessages(null)
        // Hides any loading dialog still showing before the view is detached from the presenter.
        loadingDialog!!.setLoading(false)
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Only the storage permission is checked. CAMERA is added to the request only when the system
     * says a rationale should be shown, which is after the user has already refused once.
     */
    private fun checkPermissionStatus() {
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    MY_PERMISSIONS_REQUEST_STORAGE
                )
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST_STORAGE
                )
            }
        } else {
            //granted
            imagePicker.showImagePicker()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {

            MY_PERMISSIONS_REQUEST_STORAGE -> {
                // Only the first result is read, and storage is first in both request arrays. A
                // grant opens the picker and a denial shows the storage_permission message. An
                // empty result array, as when the request is interrupted, also opens the picker.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imagePicker.showImagePicker()
                } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    showMessageOKCancel(getString(R.string.storage_permission))

                } else {
                    imagePicker.showImagePicker()
                }
            }
        }
    }

    /**
     * Passes each activity result to ImagePicker, which reports the chosen file through
     * onImageSelectedFromPicker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A null file is dropped without any message. With an external cache directory, the image is
     * sampled there by GetSampledImage with the value 800 and arrives later in onImageSampled.
     * Without one, the picked file itself goes straight to onImageSampled.
     */
    override fun onImageSelectedFromPicker(imageFile: File?) {
        if (imageFile != null) {

            val cacheDirPath: String? = externalCacheDir?.absolutePath
            if (cacheDirPath != null) {
                getSampledImage = GetSampledImage()
                getSampledImage?.setListener(this)
                getSampledImage?.sampleImage(imageFile.absolutePath, cacheDirPath, 800)
            } else {
                onImageSampled(imageFile)
            }
        }
    }

    /**
     * Stores the file for uploadImage and also hands it back to ImagePicker before starting the
     * upload.
     */
    override fun onImageSampled(imageFile: File?) {
        this.imageFile = imageFile
        imagePicker.imageFile = imageFile!!
        uploadImage()
    }

    /**
     * When imageFile is null the map stays empty, and presenter.imageUpload is still called with
     * it.
     */
    private fun uploadImage() {
        val params = HashMap<String, RequestBody>()
        if (imageFile != null) { // Map is used to multipart the file using okhttp3.RequestBody
            params[RetrofitUtils.imageToRequestBodyKey("file", imageFile!!.name)] =
                RetrofitUtils.imageToRequestBody(imageFile!!)

        }
        presenter.imageUpload(params)
    }

    /**
     * The uploaded image's original URL is sent as the message text, so an image travels as an
     * ordinary chat message addressed to sendBy.
     */
    override fun onImageUploadSuccess(data: ImageResponseData) {
        val sendMessage = SendMessage()
        sendMessage.receiverId = sendBy
        sendMessage.message = data.data.original
        presenter.sendMessage(sendMessage)
        try {
            if (findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter!! == null) {
                val newMessage = MessageListing()
                newMessage.message = findViewById<EmojiconEditText>(R.id.etSendMessage).text.toString()
                dataChatList.add(newMessage)

                findViewById<RecyclerView>(R.id.chatDetailsRecycle).layoutManager =
                    LinearLayoutManager(
                        this
                    )
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter =
                    ChatDetailsAdapter(this, dataChatList)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).setItemViewCacheSize(200)
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).isDrawingCacheEnabled = true
                findViewById<RecyclerView>(R.id.chatDetailsRecycle).drawingCacheQuality =
                    View.DRAWING_CACHE_QUALITY_HIGH
            } else findViewById<RecyclerView>(R.id.chatDetailsRecycle).adapter!!.notifyDataSetChanged()
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        // Scrolls toward the end of the list, as the text send in onClick does.
        findViewById<RecyclerView>(R.id.chatDetailsRecycle).smoothScrollToPosition(dataChatList.size)


    }

    /**
     * Called after every error reply and every failed request; its body is empty, so the call has
     * no effect.
     */
    private fun offTheRefreshSwiper() {
    }
}
