/*
 * Declares the backend's endpoints for Retrofit, which builds the implementation at run time from
 * the annotations; getInstance hands out one shared client built on first use. Each method call
 * queues its request at once and returns a Deferred that a coroutine awaits, and cancelling the
 * Deferred cancels the HTTP call. The Deferred completes with the Response for any HTTP status, so
 * callers check isSuccessful and body themselves. It fails only when no answer arrives, such as on
 * a network error.
 */
package com.cyvevik.mobileapp.webapi

import android.content.Context
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.PrefKeys
import com.cyvevik.mobileapp.model.*
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The backend's calls. Every call is a POST of a Gson body, except the three uploads, which send the
 * model as the multipart part "data" beside their files. The base URL is the string resource
 * base_url, and the access token stored at login goes with every request in the AccessToken header.
 */
interface WebAPIClient {

    /**
     * Paths carry no leading slash, so each resolves under the base URL's own path rather than
     * replacing it.
     */
    @POST("api/getValidateToken")
    fun getValidateToken(@Body request: GetValidateTokenStatusRequest): Deferred<Response<GetValidateTokenStatusResponse>>

    @POST("api/login")
    fun login(@Body request: LoginRequest): Deferred<Response<LoginResponse>>

    @POST("api/socialLogin")
    fun socialLogin(@Body request: SocialLoginRequest): Deferred<Response<SocialLoginResponse>>

    @POST("api/guestLogin")
    fun guestLogin(@Body request: GuestLoginRequest): Deferred<Response<GuestLoginResponse>>

    @POST("api/forgetPassword")
    fun forgetPassword(@Body request: ForgetPasswordRequest): Deferred<Response<ForgetPasswordResponse>>

    @POST("api/generateOtp")
    fun generateOtp(@Body request: GenerateOtpRequest): Deferred<Response<GenerateOtpResponse>>

    /**
     * Retrofit leaves a null profilePic out of the request, so signing up without a photo sends
     * only the data part; RegisterRequest goes through the Gson converter as a JSON part.
     */
    @Multipart
    @POST("api/signUp")
    fun signUp(@Part("data") request: RegisterRequest, @Part profilePic: MultipartBody.Part?): Deferred<Response<RegisterResponse>>

    /**
     * Same shape as signUp: a null picture sends the data part alone.
     */
    @Multipart
    @POST("api/updateProfile")
    fun updateProfile(@Part("data") request: UpdateProfileRequest, @Part profilePic: MultipartBody.Part?): Deferred<Response<UpdateProfileresponse>>

    @POST("api/changePassword")
    fun changePassword(@Body request: ChangePasswordRequest): Deferred<Response<ChangePasswordResponse>>

    @POST("api/logout")
    fun logout(@Body request: logoutRequest): Deferred<Response<logoutResponse>>

    /**
     * GetTermsConditionRequest has no fields, so the body Gson writes is an empty JSON object.
     */
    @POST("api/getTermsCondition")
    fun getTermsCondition(@Body request: GetTermsConditionRequest): Deferred<Response<GetTermsConditionResponse>>

    @POST("api/registerForPush")
    fun registerForPush(@Body request: RegisterForPushRequest): Deferred<Response<RegisterForPushResponse>>

    @POST("api/updateLatLong")
    fun updateLatLong(@Body request: UpdateLatLongRequest): Deferred<Response<UpdateLatLongResponse>>

    @POST("api/getVehicles")
    fun getVehicles(@Body request: GetVehiclesRequest): Deferred<Response<GetVehiclesResponse>>

    @POST("api/getFilterVehicleCount")
    fun getFilterVehicleCount(@Body request: GetFilterVehicleCountRequest): Deferred<Response<GetFilterVehicleCountResponse>>

    @POST("api/vehicalCategory")
    fun vehicalCategory(@Body request: GetVehicleCategoryRequest): Deferred<Response<GetVehicleCategoryResponse>>

    @POST("api/getBrand")
    fun getBrand(@Body request: GetBrandsRequest): Deferred<Response<GetBrandsResponse>>

    /**
     * The reply type is nullable, so code reading body() must handle null; body() is null for an
     * unsuccessful status in any case.
     */
    @POST("api/getLinea")
    fun getLinea(@Body request: GetLineaRequest?): Deferred<Response<GetLineaResponse?>>

    @POST("api/getCurrency")
    fun getCurrency(@Body request: GetCurrencyRequest): Deferred<Response<GetCurrencyResponse>>

    /**
     * Takes VehicleState as its body and, like getLinea, declares a nullable reply.
     */
    @POST("api/getVehicleState")
    fun getVehicleState(@Body request: VehicleState): Deferred<Response<GetVehicleStateResponse?>>

    /**
     * Each element of images becomes its own part, named as its MultipartBody.Part was built; an
     * empty list sends the data part alone.
     */
    @Multipart
    @POST("api/addVehicle")
    fun addVehicle(@Part("data") request: AddVehicleRequest, @Part images: List<MultipartBody.Part>): Deferred<Response<AddVehicleResponse>>

    @POST("api/getVehicleDetails")
    fun getVehicleDetails(@Body request: GetVehicleDetailsRequest): Deferred<Response<GetVehicleDetailsResponse>>

    @POST("api/favouriteVehicle")
    fun favouriteVehicle(@Body request: FavouriteVehicleRequest): Deferred<Response<FavouriteVehicleResponse>>

    @POST("api/sendCarcheck")
    fun sendCarcheckRequest(@Body request: SendCarcheckRequest): Deferred<Response<SendCarcheckResponse>>

    @POST("api/updateVehicleDetails")
    fun updateVehicleDetails(@Body request: UpdateVehicleDetailsRequest): Deferred<Response<UpdateVehicleDetailsResponse>>

    @POST("api/republishCar")
    fun republishCar(@Body request: RepublishVehicleRequest): Deferred<Response<RepublishCarResponse>>

    @POST("api/addOffersOfTheWeek")
    fun addOffersOfTheWeek(@Body request: AddOffersOfTheWeekTRequest): Deferred<Response<AddOffersOfTheWeekResponse>>

    @POST("api/getOffers")
    fun getOffers(@Body request: GetOffersRequest): Deferred<Response<GetOffersResponse>>

    @POST("api/getUserFilter")
    fun getUserFilter(@Body request: GetUserFilterRequest): Deferred<Response<GetUserFilterResponse>>

    @POST("api/getUserFilterById")
    fun getUserFilterById(@Body request: GetUserFilterByRequest): Deferred<Response<GetUserFilterByIdResponse>>

    @POST("api/addUserFilter")
    fun addUserFilter(@Body request: AddUserFilterRequest): Deferred<Response<AddUserFilterResponse>>

    @POST("api/deleteUserFilter")
    fun deleteUserFilter(@Body request: DeleteUserFilterRequest): Deferred<Response<DeleteUserFilterResponse>>

    @POST("api/storeList")
    fun storeList(@Body request: StoreListRequest): Deferred<Response<StoreListResponse>>

    @POST("api/getStoreById")
    fun getStoreById(@Body request: GetStoreByIdRequest): Deferred<Response<GetStoreByIdResponse>>

    /**
     * Paging goes in the request's Limit and Offset strings; the vehicles of that page come back
     * in the reply's data list.
     */
    @POST("api/getStoreVehicles")
    fun getStoreVehicles(@Body request: GetStoreVehiclesRequest): Deferred<Response<GetStoreVehiclesResponse>>

    @POST("api/getServices")
    fun getServices(@Body request: GetServicesRequest): Deferred<Response<GetServicesResponse>>

    @POST("api/getServiceById")
    fun getServiceById(@Body request: GetVehiclesRequest): Deferred<Response<GetServicesByIdResponse>>

    @POST("api/getAccesoriosRequest")
    fun getAccesoriosRequest(@Body request: GetAccesoriosRequest): Deferred<Response<GetAccesoriosResponse>>

    @POST("api/getPushNotificationSetting")
    fun getPushNotificationSetting(@Body request: GetPushNotificationSettingRequest): Deferred<Response<GetPushNotificationSettingResponse>>

    @POST("api/pushNotificationSetting")
    fun pushNotificationSetting(@Body request: PushNotificationSettingRequest): Deferred<Response<PushNotificationSettingResponse>>

    @POST("api/getPushHistory")
    fun getPushHistory(@Body request: GetPushHistoryRequest): Deferred<Response<GetPushHistoryResponse>>

    @POST("api/deleteUserPush")
    fun deleteUserPush(@Body request: DeletPushRequest): Deferred<Response<DeletePushResponse>>

    @POST("api/getChatList")
    fun getChatList(@Body request: GetChatListRequest): Deferred<Response<GetChatListResponse>>

    @POST("api/getDialog")
    fun getDialogRequest(@Body request: GetDialogRequest): Deferred<Response<GetDialogResponse>>

    @POST("api/getChat")
    fun getChat(@Body request: GetChatRequest): Deferred<Response<GetChatResponse>>

    @POST("api/sendMessage")
    fun sendMessage(@Body request: SendMessageRequest): Deferred<Response<SendMessageResponse>>

    companion object {
        // @Volatile lets a thread that skips the lock see the instance another thread finished
        // building.
        @Volatile
        private var instance: WebAPIClient? = null

        // The first call fixes the base URL for the process: context is read only while no
        // instance exists, so base_url is never read again.
        fun getInstance(context: Context): WebAPIClient =
            instance ?: synchronized(this) {
                // Checked again under the lock, since two threads may both have seen null; only
                // the first builds the client.
                instance ?: create(context.getString(R.string.base_url)).also { instance = it }
            }

        private fun create(baseUrl: String): WebAPIClient {
            // The token is read at each request, so a login takes effect on the calls after it.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val token = Prefs.getString(PrefKeys.ACCESS_TOKEN, "") ?: ""
                // header() replaces any AccessToken already on the request; with no token stored,
                // the header still goes out with an empty value.
                chain.proceed(chain.request().newBuilder().header("AccessToken", token).build())
            }.build()
            // Retrofit's baseUrl throws unless the URL ends with a slash, so base_url must end
            // with one.
            return Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build().create(WebAPIClient::class.java)
        }
    }
}
