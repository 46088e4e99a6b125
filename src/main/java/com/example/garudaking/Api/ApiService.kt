/*
 * Declares the backend endpoints as a Retrofit interface, and RetrofitBuilder turns it into a
 * working client. Each method only builds a Call, and nothing is sent until the caller runs
 * execute or enqueue. Most calls are form-encoded POSTs; a few use GET with query parameters, and
 * one sends a JSON body. Replies are parsed by Gson into the named model class or left as a raw
 * JsonObject. The relative paths resolve against the base URL.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.GameData
import com.example.garudaking.model.HomeResult
import com.example.garudaking.model.PlayGameModel
import com.example.garudaking.model.ResultChartModel
import com.example.garudaking.model.addmoneymodel
import com.example.garudaking.model.appcheck
import com.example.garudaking.model.commisionModel
import com.example.garudaking.model.gamemessage
import com.example.garudaking.model.latest_result_model
import com.example.garudaking.model.messagemodel
import com.example.garudaking.model.playgamemodelX
import com.example.garudaking.model.sentotp
import com.example.garudaking.model.statuswork
import com.example.garudaking.model.upIid
import com.example.garudaking.model.urlmodel
import com.example.garudaking.model.walletHistory
import com.example.garudaking.model.whatsapp
import com.google.gson.JsonObject

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @FormUrlEncoded
    @POST("login.php")
    fun loginUser(@Field("phone") phone: String): Call<com.example.garudaking.model.loginresponse>

    @FormUrlEncoded
    @POST("b_u.php")
    fun updateUserStatus(
        @Field("f_id") fId: String,
        @Field("status") status: String
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("check_firebase.php")
    fun checkFirebaseStatus(@Field("f_id") fId: String): Call<JsonObject>

    /**
     * The first field is sent under the name ref_idi exactly as written, and the reply is parsed
     * into the same model as loginUser.
     */
    @FormUrlEncoded
    @POST("register.php")
    fun registerUser(
        @Field("ref_idi") refId: String,
        @Field("f_name") fName: String,
        @Field("mobile") mobile: String,
        @Field("f_id") fId: String
    ): Call<com.example.garudaking.model.loginresponse>

    @FormUrlEncoded
    @POST("add_withdrawal_history.php")
    fun getWithdrawalHistory(@Field("user_id") userId: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("wallet_check.php")
    fun wallet_check(@Field("p_id") pid: String): Call<JsonObject>


    @FormUrlEncoded
    @POST("wallet_check_withdrawal.php")
    fun wallet_check_withdrawal(@Field("p_id") pid: String): Call<JsonObject>

    /**
     * Has no fields, so it carries no form annotation; appcheck below reaches the same script by
     * GET and parses a typed model instead of a JsonObject.
     */
    @POST("apk_version.php")
    fun getApkVersion(): Call<JsonObject>

    /**
     * The date is sent under the field name datee, alongside the user and game ids.
     */
    @FormUrlEncoded
    @POST("play_game_history.php")
    fun playgamehistory(@Field("user_id") userId:String,
                            @Field("datee")date:String,@Field("g_id")
                            gameId:String):Call<playgamemodelX>

    @FormUrlEncoded
    @POST("r_history.php")
    fun r_history(@Field("year") year:String,
                            @Field("month")month:String):Call<ResultChartModel>

    @FormUrlEncoded
    @POST("add_money.php")
    fun addMoney(
        @Field("date") date: String,
        @Field("p_id") userId: String,
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("amount") amount: String,
        @Field("time") time: String,
        @Field("transaction_id") transactionId: String
    ): Call<JsonObject>




    /**
     * No parameters, so the POST goes out with no form fields.
     */
    @POST("home_result.php")
    fun getHomeResult(

    ): Call<HomeResult>
    @FormUrlEncoded
    @POST("sentOtp.php")
    fun senotp(@Field ("phone") phone:String): Call<sentotp>

    @FormUrlEncoded
    @POST("verifyOtp.php")
    fun verifyOtp(@Field("otp") otp:String,
                  @Field("session_id") sessionid:String):Call<com.example.garudaking.model.message>

    @GET("apk_version.php")
    fun appcheck():Call<appcheck>

    @GET("whatsapp.php")
    fun whatsapp():Call<whatsapp>

    @POST("message.php")
    fun message():Call<messagemodel>



    @POST("change_sys.php")
    fun change_sys():Call<statuswork>


    @POST("wallet_history.php")
    @FormUrlEncoded
    fun walletHistory(
        @Field("user_id") userId: String
    ): Call<walletHistory>

    /**
     * Posts to the same script as addMoney, but the caller supplies every field name in the map,
     * and the reply is parsed into addmoneymodel. Retrofit rejects a null key or value in the map.
     */
    @FormUrlEncoded
    @POST("add_money.php")
    fun addmoney(@FieldMap hashMap: HashMap<String,String>):Call<addmoneymodel>



    @POST("upi.php")
    @FormUrlEncoded
    fun upi(
        @Field("upi") n: String
    ): Call<upIid>



    @POST("play_game.php")
    fun gameplay(
        @Body data: HashMap<String, List<GameData>>
    ): Call<gamemessage>



    /**
     * The field names and values come wholly from the caller's map, so they must match what
     * withdrawal.php expects.
     */
    @FormUrlEncoded
    @POST("withdrawal.php")
    fun withdraw(@FieldMap map: HashMap<String,String>): Call<JsonObject>



    /**
     * Both this method and getCommission post user_id to commssion.php; this one parses into
     * commisionModel and the other returns a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("commssion.php")
    fun commssion(@Field("user_id") userId:String):Call<commisionModel>


    @FormUrlEncoded
    @POST("change_pwd.php")
    fun changePassword(
        @Field("user_id") userId: String,
        @Field("pwd") newPassword: String
    ): Call<JsonObject>


    @GET("latest_result.php")
    fun latest_result():Call<latest_result_model>



    @GET("auto_pay_qr.php")
    fun autopayqr(
        @Query("amount") amount:String,
        @Query("order_id") oid:String,
        @Query("user_id") userId:String
    ):Call<urlmodel>



    /**
     * The query name here is orderId, while autopayqr sends order_id.
     */
    @GET("get_payment_status.php")
   fun verifyautopay(
        @Query("orderId") oid:String
    ):Call<JsonObject>



    /**
     * The game id goes out under the form field name game.
     */
    @FormUrlEncoded
    @POST("game.php")
   fun playGame(
        @Field("game") gameId: String
    ): Call<PlayGameModel>


    @POST("game_result.php")
   fun getGameResult(): Call<JsonObject>


    @FormUrlEncoded
    @POST("commssion.php")
    fun getCommission(@Field("user_id") userId: String): Call<JsonObject>

}
