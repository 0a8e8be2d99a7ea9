/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method pairs a verb and
 * a path, resolved against the base URL of the Retrofit instance that creates the implementation,
 * with the request parts it binds and the model the response body is converted into. Every method
 * except the image upload takes a Content-Type string. Every method except the four sign-in calls
 * and the upload also takes an authorization string, and Retrofit sends both exactly as given.
 * Methods return Call objects, which send nothing until execute or enqueue runs and can each run
 * once. Several routes are declared more than once under other names or models.
 */
package com.zenmenix.network

import com.zenmenix.model.admin.DeleteOrderAdmin
import com.zenmenix.model.admin.LoginAdmin
import com.zenmenix.model.admin.OrderStatus
import com.zenmenix.model.admin.OrderStatusResponse
import com.zenmenix.model.admin.SupportResponse
import com.zenmenix.model.admin.deleteResponse
import com.zenmenix.model.admin.loginData
import com.zenmenix.model.admin.orderList
import com.zenmenix.model.notificaiton.delNotify
import com.zenmenix.model.notificaiton.deleteNotifyREsponse
import com.zenmenix.model.notificaiton.notificationResponse
import com.zenmenix.model.trainer.BecomeTrainerData
import com.zenmenix.model.trainer.BecomeTrainerResponce
import com.zenmenix.model.trainer.SwitchAccountResponse
import com.zenmenix.model.trainer.home.AccountInfo
import com.zenmenix.model.trainer.home.TrainerChatOnlineOffline
import com.zenmenix.model.trainer.home.TrainerEarnings
import com.zenmenix.model.trainer.home.TrainerOnlineOffline
import com.zenmenix.model.trainer.home.TrainerOnlineOfflineResponce
import com.zenmenix.model.trainer.profile.AccountInfoSend
import com.zenmenix.model.trainer.profile.TrainerEditProfileSend
import com.zenmenix.model.user.chat.DeleteByTo
import com.zenmenix.model.user.chat.DeleteResponse
import com.zenmenix.model.user.chat.ListMessageResponce
import com.zenmenix.model.user.chat.SendId
import com.zenmenix.model.user.chat.SendMessage
import com.zenmenix.model.user.chat.SendMessageResponce
import com.zenmenix.model.user.document.DeleteOrder
import com.zenmenix.model.user.document.FavouriteListing
import com.zenmenix.model.user.document.ManageDeleteOrder
import com.zenmenix.model.user.document.ManageOrder
import com.zenmenix.model.user.document.ManageOrderResponse
import com.zenmenix.model.user.document.ManageTimer
import com.zenmenix.model.user.document.OrderListing
import com.zenmenix.model.user.document.RatingData
import com.zenmenix.model.user.document.RatingResponse
import com.zenmenix.model.user.document.TimerResponse
import com.zenmenix.model.user.home.ChangePasswordPut
import com.zenmenix.model.user.home.ChangePasswordResponse
import com.zenmenix.model.user.home.CreateOrder
import com.zenmenix.model.user.home.CreateOrderResponce
import com.zenmenix.model.user.home.FavListingResponse
import com.zenmenix.model.user.home.FilterData
import com.zenmenix.model.user.home.HomeListing
import com.zenmenix.model.user.home.ImageResponseData
import com.zenmenix.model.user.home.MarkFavourite
import com.zenmenix.model.user.home.Search
import com.zenmenix.model.user.info.ChatterList
import com.zenmenix.model.user.info.VideoCallingResponce
import com.zenmenix.model.user.info.VideoCallingSend
import com.zenmenix.model.user.login.FacebookAndGoogleLogin
import com.zenmenix.model.user.login.FacebookAndGoogleLoginResponse
import com.zenmenix.model.user.login.RegisterSimple
import com.zenmenix.model.user.setting.SupportResponseUser
import com.zenmenix.model.user.setting.SwitchAccountSend
import com.zenmenix.model.user.setting.UserProfileUpdate
import com.zenmenix.model.user.setting.supporData
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Api interface
 */
public interface VotestersApi {
    /**
     * The RegisterSimple body is serialized by the converter attached to the Retrofit instance.
     * The reply uses the same model as social login and the GET login, so all three share one
     * response type.
     */
    @POST("register")
    fun apiUserRegister(@Header("Content-Type") header: String,
                        @Body registerSimple: RegisterSimple): Call<FacebookAndGoogleLoginResponse>

    /**
     * Social sign-in posts provider data in the body and, unlike the admin login below, yields the
     * user response model.
     */
    @POST("socialLogin")
    fun apiFbOrGoogleLogin(@Header("Content-Type") header: String,
                           @Body facebookAndGoogleLogin: FacebookAndGoogleLogin): Call<FacebookAndGoogleLoginResponse>


    /**
     * The path has a capital L, and URL paths are case-sensitive, so this is a different route
     * from the GET login below; it yields loginData instead of the user model.
     */
    @POST("Login")
    fun apiAdminLogin(@Header("Content-Type") header: String,
                      @Body loginAdmin: LoginAdmin): Call<loginData>


    @GET("login")
    fun apiLoginUser(@Header("Content-Type") header: String,
                     @Query("email") email: String,
                     @Query("password") password: String,
                     @Query("deviceType") deviceType: String,
                     @Query("deviceId") deviceId: String): Call<FacebookAndGoogleLoginResponse>


    /**
     * Same verb and path as apiTrainerEditProfile; the two differ only in body model and reply
     * model, so which fields are sent depends on which method the caller picks.
     */
    @PUT("editProfile")
    fun userProfileUpdate(@Header("Content-Type") header: String,
                          @Header("authorization") token: String,
                          @Body data: UserProfileUpdate): Call<FacebookAndGoogleLoginResponse>


    /**
     * activeTrainers, search and filter all return HomeListing, so their results share one model.
     */
    @GET("activeTrainers")
    fun apiHomeListing(@Header("Content-Type") header: String,
                       @Header("authorization") token: String): Call<HomeListing>

    @GET("listFavourite")
    fun listFavourite(@Header("Content-Type") header: String,
                      @Header("authorization") token: String): Call<FavouriteListing>

    @GET("listNotifications")
    fun apiListNotifications(@Header("Content-Type") header: String,
                             @Header("authorization") token: String): Call<notificationResponse>

    /**
     * No header parameters are taken here because Retrofit builds the multipart Content-Type with
     * its own boundary. Each map key becomes a part name and its RequestBody that part's content.
     */
    @Multipart
    @POST("imagesUpload")
    fun apiImageUpload(@PartMap data: Map<String,@JvmSuppressWildcards RequestBody>): Call<ImageResponseData>

    /**
     * listOrders is declared three times with two response models; Retrofit parses the same
     * route's body into whichever type the chosen method names.
     */
    @GET("listOrders")
    fun apliListAdminOrder(@Header("Content-Type") header: String,
                      @Header("authorization") token: String): Call<orderList>

    @GET("listOrders")
    fun apiListOrderTrainer(@Header("Content-Type") header: String,
                     @Header("authorization") token: String): Call<OrderListing>

    @GET("listOrders")
    fun apiListOrder(@Header("Content-Type") header: String,
                     @Header("authorization") token: String): Call<OrderListing>


    /**
     * listChatters is also reached through the two-argument apiMessageListingTrainer, which yields
     * the same ChatterList.
     */
    @GET("listChatters")
    fun listChatter(@Header("Content-Type") header: String,
                      @Header("authorization") token: String): Call<ChatterList>


    /**
     * Admin deletion posts to deleteOrders, a different route and verb from the PUT deleteOrder
     * used with DeleteOrder further down.
     */
    @POST("deleteOrders")
    fun apiDeleteOrderADmin(@Header("Content-Type") header: String,
                       @Header("authorization") token: String,
                       @Body deleteOrderAdmin: DeleteOrderAdmin): Call<deleteResponse>

    /**
     * Same route and model as apiListNotifications; the request is identical, so any difference in
     * results comes from the token sent.
     */
    @GET("listNotifications")
    fun apiListNotificationsTrainer(@Header("Content-Type") header: String,
                             @Header("authorization") token: String): Call<notificationResponse>

    /**
     * This two-argument apiMessageListingTrainer is a GET of listChatters, while the
     * three-argument overload below POSTs to listMessages, so the argument count picks the route.
     */
    @GET("listChatters")
    fun apiMessageListingTrainer(@Header("Content-Type") header: String,
                        @Header("authorization") token: String): Call<ChatterList>


    @GET("totalEarnings")
    fun apiTotalEarnings(@Header("Content-Type") header: String,
                         @Header("authorization") token: String): Call<TrainerEarnings>

    /**
     * Search criteria go in a POST body rather than in query parameters.
     */
    @POST("search")
    fun apiSearchTrainer(@Header("Content-Type") header: String,
                         @Header("authorization") token: String,
                         @Body search: Search): Call<HomeListing>

    /**
     * Message deletion is a POST with a DeleteByTo body, not an HTTP DELETE.
     */
    @POST("deleteMessages")
    fun apiDeleteChat(@Header("Content-Type") header: String,
                      @Header("authorization") token: String,
                      @Body deleteByTo: DeleteByTo): Call<DeleteResponse>


    /**
     * Both this and the three-argument apiMessageListingTrainer POST a SendId to listMessages and
     * parse ListMessageResponce.
     */
    @POST("listMessages")
    fun apiMessageListing(@Header("Content-Type") header: String,
                          @Header("authorization") token: String,
                          @Body sendId: SendId): Call<ListMessageResponce>

    @POST("listMessages")
    fun apiMessageListingTrainer(@Header("Content-Type") header: String,
                                 @Header("authorization") token: String,
                                 @Body sendId: SendId): Call<ListMessageResponce>

    @POST("deleteNotifications")
    fun apiDeleteNotificaiton(@Header("Content-Type") header: String,
                              @Header("authorization") token: String,
                              @Body delNotify: delNotify): Call<deleteNotifyREsponse>

    /**
     * Order state changes use PUT with a body: orderStatusChange here, then manageOrder and
     * startTimer, each with its own request and response model.
     */
    @PUT("orderStatusChange")
    fun apiOrderStatus(@Header("Content-Type") header: String,
                       @Header("authorization") token: String,
                       @Body orderStatus: OrderStatus): Call<OrderStatusResponse>

    @PUT("manageOrder")
    fun apiManageOrder(@Header("Content-Type") header: String,
                       @Header("authorization") token: String,
                       @Body manageOrder: ManageOrder): Call<ManageOrderResponse>

    @PUT("startTimer")
    fun apistartTimer(@Header("Content-Type") header: String,
                      @Header("authorization") token: String,
                      @Body startTimer: ManageTimer): Call<TimerResponse>

    @PUT("vedioCallingStatus")
    fun apistartVideoCall(@Header("Content-Type") header: String,
                          @Header("authorization") token: String,
                          @Body videoCalling: VideoCallingSend): Call<VideoCallingResponce>


    @POST("addratings")
    fun apiRatingUser(@Header("Content-Type") header: String,
                      @Header("authorization") token: String,
                      @Body ratingData: RatingData): Call<RatingResponse>

    /**
     * The parameter shares its type's name, supporData, which Kotlin allows because types and
     * values live in separate namespaces.
     */
    @POST("addSupport")
    fun apiSupportSend(@Header("Content-Type") header: String,
                       @Header("authorization") token: String,
                       @Body supporData: supporData): Call<SupportResponseUser>

    @GET("listSupport")
    fun apiSupportList(@Header("Content-Type") header: String,
                       @Header("authorization") token: String): Call<SupportResponse>

    @PUT("changePassword")
    fun apiChangePassword(@Header("Content-Type") header: String,
                          @Header("authorization") token: String,
                          @Body changePassword: ChangePasswordPut): Call<ChangePasswordResponse>

    @POST("sendMessage")
    fun apiSendMessage(@Header("Content-Type") header: String,
                       @Header("authorization") token: String,
                       @Body sendMessage: SendMessage): Call<SendMessageResponce>



    /**
     * deleteOrder is a PUT, and its reply is ManageDeleteOrder, not the deleteResponse of the
     * admin route.
     */
    @PUT("deleteOrder")
    fun apiDeleteOrder(@Header("Content-Type") header: String,
                       @Header("authorization") token: String,
                       @Body deleteOrder: DeleteOrder): Call<ManageDeleteOrder>

    @POST("createOrder")
    fun apiCreateOrder(@Header("Content-Type") header: String,
                       @Header("authorization") token: String,
                       @Body createOrder: CreateOrder): Call<CreateOrderResponce>


    @POST("markFavourite")
    fun apiMarkFavourite(@Header("Content-Type") header: String,
                         @Header("authorization") token: String,
                         @Body markFavourite: MarkFavourite): Call<FavListingResponse>

    @PUT("switchAccount")
    fun apiSwitchAccount(@Header("Content-Type") header: String,
                         @Header("authorization") token: String,
                         @Body switchAccountSend: SwitchAccountSend): Call<SwitchAccountResponse>

    @POST("filter")
    fun apiFilterTrainer(@Header("Content-Type") header: String,
                         @Header("authorization") token: String,
                         @Body filterData: FilterData): Call<HomeListing>

    /**
     * Online_Offline, editProfile, ChatOnline_Offline and editBecomeTrainer all reply with
     * TrainerOnlineOfflineResponce, so these four updates share one response type.
     */
    @PUT("Online_Offline")
    fun apiTrainerOnlineOffine(@Header("Content-Type") header: String,
                               @Header("authorization") token: String,
                               @Body trainerOnlineOffline: TrainerOnlineOffline): Call<TrainerOnlineOfflineResponce>

    @PUT("editProfile")
    fun apiTrainerEditProfile(@Header("Content-Type") header: String,
                              @Header("authorization") token: String,
                              @Body trainerEditProfileSend: TrainerEditProfileSend): Call<TrainerOnlineOfflineResponce>

    @PUT("ChatOnline_Offline")
    fun apiTrainerChatOnlineOffline(@Header("Content-Type") header: String,
                                    @Header("authorization") token: String,
                                    @Body trainerChatOnlineOffline: TrainerChatOnlineOffline): Call<TrainerOnlineOfflineResponce>

    @PUT("editBecomeTrainer")
    fun apiEditAccountInfo(@Header("Content-Type") header: String,
                           @Header("authorization") token: String,
                           @Body accountInfoSend: AccountInfoSend): Call<TrainerOnlineOfflineResponce>


    /**
     * Reads the become-trainer form as AccountInfo; editBecomeTrainer above writes changes with
     * AccountInfoSend.
     */
    @GET("becomeTrainerFormDetails")
    fun accountInfo(@Header("Content-Type") header: String,
                    @Header("authorization") token: String): Call<AccountInfo>



    /**
     * becomeTrainer POSTs BecomeTrainerData, while editBecomeTrainer uses PUT with a different
     * body model.
     */
    @POST("becomeTrainer")
    fun apiBecomeTrainer(@Header("Content-Type") header: String,
                         @Header("authorization") token: String,
                         @Body becomeTrainerData: BecomeTrainerData): Call<BecomeTrainerResponce>
}
