/*
 * Wraps the app's HTTP endpoints in asynchronous methods. Each method starts one Retrofit call
 * with enqueue, returns at once, and later reports the outcome through a listener object the
 * caller passes in. Most calls go through the apiService taken from RetrofitBuilder, while the OTP
 * and message calls go through RetrofitInstance.instance instead. Inside each Callback, a non-2xx
 * status, an empty body or a server result other than the expected one becomes an onFailure
 * string, and a network or parsing error reaches onFailure with the Throwable's text. The methods
 * share no mutable state, so they can be called in any order; only checkotp needs a value from
 * another call, the session id that sendotp reports.
 */
package com.example.garudaking.Api

import android.util.Log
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
import com.example.garudaking.model.walletHistory
import com.example.garudaking.model.whatsapp
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds nothing but the service reference, so a new ApiCall can be created wherever a request is
 * needed.
 */
class ApiCall {

    /**
     * Read once when the ApiCall is constructed; every method except sendotp, checkotp, youtube
     * and message sends through it.
     */
    private val apiService = RetrofitBuilder.apiService


   /**
    * Sends the phone number to loginUser and hands the parsed body to onSucess. Unlike Register,
    * it keeps the three failure cases apart: an empty body, an HTTP error carrying the status
    * message, and a transport error carrying the exception message.
    */
   fun Login(phone:String,loginresponse:loginresponse)
   {
       val call=apiService.loginUser(phone)

       // The model class shares its simple name with the listener type used as the parameter, so
       // it is written with its full package here and in Register.
       call.enqueue(object :Callback<com.example.garudaking.model.loginresponse>{
           override fun onResponse(
               call: Call<com.example.garudaking.model.loginresponse>,
               response: Response<com.example.garudaking.model.loginresponse>
           ) {
               if (response.isSuccessful) {
                   // Handle successful response
                   val responseBody = response.body()
                   // A 2xx reply can still carry no body, for example a 204, so that case is
                   // reported as a failure instead of being passed on.
                   if (responseBody != null) {

                       loginresponse.onSucess(responseBody)

                   } else {
                       loginresponse.onFailure("Response is empty")
                   }
               } else {
                   // Handle HTTP error (non-2xx status codes)
                   loginresponse.onFailure("Response not successful: ${response.message()}")
               }
           }

           override fun onFailure(
               call: Call<com.example.garudaking.model.loginresponse>,
               t: Throwable
           ) {
               Log.d("failed",t.toString())

               loginresponse.onFailure("Request failed: ${t.message}")
           }
       })
   }






    /**
     * Fetches the appcheck model and passes it on whole. An empty body and an HTTP error both
     * produce the same "failed" text, so the listener cannot tell them apart; only a transport
     * error carries the Throwable's text.
     */
    fun appcheck(appcheckcall:appcheckcall)
    {

        apiService.appcheck().enqueue(object :Callback<appcheck>{
            override fun onResponse(call: Call<appcheck>, response: Response<appcheck>) {

                if (response.isSuccessful)
                {

                    if (response.body()!=null) {

                        appcheckcall.onSucess(response.body()!!)
                    }
                    else
                    {
                        appcheckcall.onFailure("failed")
                    }

                }
                else
                {
                    appcheckcall.onFailure("failed")
                }
            }

            override fun onFailure(call: Call<appcheck>, t: Throwable) {

                appcheckcall.onFailure("${t.toString()}")
            }

        })

    }


    /**
     * Reports a single value instead of a model. Every failure path except a transport error gives
     * the same "Failed" text.
     */
    fun whatasapp(whatsappRes: whatsappRes)
    {


        val call=apiService.whatsapp()
        call.enqueue(object :Callback<whatsapp>{
            override fun onResponse(call: Call<whatsapp>, response: Response<whatsapp>) {

                if (response.isSuccessful)
                {
                    if (response.body()!=null)
                    {
                        val resp = response.body()!!
                        // Only the first entry of data is read. Callers
                        // get the whats_app value alone, not the whole model.
                        val number = resp.data[0].whats_app
                        whatsappRes.onSucess(number)




                    }
                    else
                    {
                        whatsappRes.onFailure("Failed")
                    }
                }
                else
                {
                    whatsappRes.onFailure("Failed")
                }

            }

            override fun onFailure(call: Call<whatsapp>, t: Throwable) {

                whatsappRes.onFailure("${t.toString()}")
            }

        })

    }



       /**
        * Sends refId, fName, mobile and fId to registerUser in that order, and reuses the Login
        * listener type, so login and registration replies can be handled by the same code. Every
        * failure reports just "Failed", including transport errors, whose exception only goes to
        * the log.
        */
       fun Register(refId:String,fName:String,mobile:String,fId:String,loginresponse:loginresponse)
       {

           val call=apiService.registerUser(refId,fName,mobile,fId)
           call.enqueue(object :Callback<com.example.garudaking.model.loginresponse>{
               override fun onResponse(
                   call: Call<com.example.garudaking.model.loginresponse>,
                   response: Response<com.example.garudaking.model.loginresponse>
               ) {
                   if (response.isSuccessful)
                   {
                       if (response.body()!=null)
                       {
                           loginresponse.onSucess(response.body()!!)
                       }
                       else
                       {
                           loginresponse.onFailure("Failed")
                       }
                   }
                   else
                   {
                       loginresponse.onFailure("Failed")
                   }




               }

               override fun onFailure(
                   call: Call<com.example.garudaking.model.loginresponse>,
                   t: Throwable
               ) {
                   Log.d("failed",t.toString())
                   loginresponse.onFailure("Failed")
               }
           })

       }

    /**
     * Any 2xx reply is handed to onSucess as it is; no result field is checked, unlike getupi or
     * walllet_history_api.
     */
    fun latestResult(latestR: latestR)
    {
        apiService.latest_result().enqueue(object : Callback<latest_result_model>
        {
            override fun onResponse(
                call: Call<latest_result_model>,
                response: Response<latest_result_model>
            ) {

                if(response.isSuccessful)
                {
                    latestR.onSucess(response.body()!!)
                }
                else
                {
                    latestR.onFailure("Failed")
                }
            }

            override fun onFailure(call: Call<latest_result_model>, t: Throwable) {
                latestR.onFailure(t.toString())
            }

        })
    }

    /**
     * Follows the same pattern as latestResult for getHomeResult: a 2xx body goes straight to
     * onSucess, and an HTTP error gives "Failed".
     */
    fun homeres(homeResult:homeResult)
    {
        apiService.getHomeResult().enqueue(object: Callback<HomeResult>{
            override fun onResponse(call: Call<HomeResult>, response: Response<HomeResult>) {

                if (response.isSuccessful)
                {
                    homeResult.onSucess(response.body()!!)
                }
                else
                {
                    homeResult.onFailure("Failed")
                }
            }

            override fun onFailure(call: Call<HomeResult>, t: Throwable) {

                homeResult.onFailure(t.toString())
            }

        })
    }

    /**
     * Logs the whole Response object before branching. After that it handles the reply the same
     * way as homeres, passing a 2xx body on unchecked.
     */
    fun changesys(changesyscall:changesyscall)
    {
        apiService.change_sys().enqueue(object :Callback<statuswork>{
            override fun onResponse(call: Call<statuswork>, response: Response<statuswork>) {
                Log.d("respnsie",response.toString())

                if (response.isSuccessful)
                {
                    changesyscall.onSucess(response.body()!!)
                }
                else
                {
                    changesyscall.onFailure("failed")
                }

            }

            override fun onFailure(call: Call<statuswork>, t: Throwable) {

                changesyscall.onFailure(t.toString())
            }

        })
    }


    /**
     * Always requests with the fixed argument "1". Unlike most methods here, a transport error
     * reports "Failed" instead of the exception text.
     */
    fun playgame(playgame: playgame)
    {

        apiService.playGame("1").enqueue(object: Callback<PlayGameModel>{
            override fun onResponse(
                call: Call<PlayGameModel>,
                response: Response<PlayGameModel>
            ) {

                if (response.isSuccessful)
                {
                    playgame.onSucess(response.body()!!)
                }
                else
                {
                    playgame.onFailure("Failed")
                }

            }

            override fun onFailure(call: Call<PlayGameModel>, t: Throwable) {

                playgame.onFailure("Failed")
            }

        })

    }


    /**
     * Reads the raw JsonObject instead of a model and reports only the "wallet" field, as a
     * string. It differs from walletcheck only in calling wallet_check_withdrawal, so a change to
     * one parser should be mirrored in the other.
     */
    fun walletcheck_withdrawal(pid: String,walletamt: walletamt) {
        apiService.wallet_check_withdrawal(pid).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()

                    if (responseBody != null) {
                        val jsonElement = responseBody.get("wallet")

                        // Use the value only if it is a JSON primitive
                        val walletAmount = if (jsonElement.isJsonPrimitive) {
                            jsonElement.asJsonPrimitive.asString
                        } else {
                            "0" // Default value
                        }

                        if (walletAmount != null) {
                            walletamt.onSuccess(walletAmount)
                        } else {
                            walletamt.onFailure("Invalid wallet amount")
                        }

                    } else {
                        walletamt.onFailure("Response body is null")
                    }
                } else {
                    walletamt.onFailure("failed")
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                walletamt.onFailure(t.toString())
            }
        })
    }


    /**
     * Parses the reply exactly as walletcheck_withdrawal does, but against wallet_check.
     */
    fun walletcheck(pid: String,walletamt: walletamt) {
        apiService.wallet_check(pid).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()

                    if (responseBody != null) {
                        val jsonElement = responseBody.get("wallet")

                        // Use the value only if it is a JSON primitive
                        val walletAmount = if (jsonElement.isJsonPrimitive) {
                            jsonElement.asJsonPrimitive.asString
                        } else {
                            "0" // Default value
                        }

                        if (walletAmount != null) {
                            walletamt.onSuccess(walletAmount)
                        } else {
                            walletamt.onFailure("Invalid wallet amount")
                        }

                    } else {
                        walletamt.onFailure("Response body is null")
                    }
                } else {
                    walletamt.onFailure("failed")
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                walletamt.onFailure(t.toString())
            }
        })
    }


    /**
     * Always requests with the fixed argument "1" and requires result to be exactly "success". It
     * then reports upi_id and upi_name from the first entry of data only; any further entries are
     * ignored.
     */
    fun getupi(upipay: upipay)
    {
        apiService.upi("1").enqueue(object :  Callback<upIid>{
            override fun onResponse(
                call: Call<upIid>,
                response: Response<upIid>
            ) {
                if (response.isSuccessful)
                {
                    if (response.body()!!.result=="success") {
                        val data = response.body()!!.data[0]

                        upipay.onSuccess(data.upi_id, data.upi_name)
                    }
                    else
                    {
                        upipay.onFailure("failed")
                    }
                }
                else
                {
                    upipay.onFailure("failed")
                }
            }

            override fun onFailure(call: Call<upIid>, t: Throwable) {
                upipay.onFailure(t.toString())
            }

        })
    }



    /**
     * Sends the caller's map unchanged. The server's own msg goes to onSuccess when result is
     * "success" and to onFailure otherwise, so the listener gets the server's text in both cases;
     * only an HTTP error or a transport error produces local text.
     */
    fun addmoney(map:HashMap<String,String>,addmoney:addmoney) {
        apiService.addmoney(map).enqueue(object :
            Callback<addmoneymodel> {
            override fun onResponse(
                call: Call<addmoneymodel>,
                response: Response<addmoneymodel>
            ) {
                if (response.isSuccessful) {
                    if (response.body()!!.result == "success") {
                        addmoney.onSuccess(response.body()!!.msg)
                    } else {
                        addmoney.onFailure(response.body()!!.msg)
                    }
                } else {
                    addmoney.onFailure("failed")
                }
            }

            override fun onFailure(call: Call<addmoneymodel>, t: Throwable) {
                addmoney.onFailure(t.toString())
            }

        })
    }

    /**
     * Asks r_history for one year and month, passing both strings unchanged. It logs the status
     * code and hands any 2xx body on without a result check.
     */
    fun r_result(year:String,month:String,R_result:R_RESULT)
    {
        apiService.r_history(year,month).enqueue(object :Callback<ResultChartModel>{
            override fun onResponse(
                call: Call<ResultChartModel>,
                response: Response<ResultChartModel>
            ) {
                if (response.isSuccessful)
                {
                    Log.d("response",response.code().toString())

                    R_result.onSuccess(response.body()!!)
                }
                else
                {
                    R_result.onFailure("Failed")
                }
            }

            override fun onFailure(call: Call<ResultChartModel>, t: Throwable) {

                R_result.onFailure(t.toString())
            }

        })
    }

    /**
     * Parses the raw JSON reply: result must be exactly "success", and then msg is passed to
     * onSuccess.
     */
    fun withdraw_api(map:HashMap<String,String>,message: message)
    {

        apiService.withdraw(map).enqueue(object : Callback<JsonObject>
        {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                if (response.isSuccessful)
                {
                    if (response.body()!=null) {

                        val result = response.body()?.getAsJsonPrimitive("result")?.asString
                        if (result!! == "success") {
                            val msg=response.body()?.getAsJsonPrimitive("msg")?.asString
                            message.onSuccess(msg!!)
                        }
                        else
                        {
                            // For any other result the server's msg is not read; the listener gets
                            // this fixed text, the same text as for an empty body.
                            message.onFailure("Invalid  amount")
                        }

                    }
                    else
                    {
                        message.onFailure("Invalid  amount")
                    }

                }
                else
                {
                    // Only the non-2xx branch logs the status code; the listener receives fixed
                    // text without it.
                    Log.d("Failed_withdraw",response.code().toString())
                    message.onFailure("Request  Failed")

                }

            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                message.onFailure(t.toString())
            }

        })
    }

    /**
     * Passes the whole walletHistory model on only when its result is "success". Any other result
     * and any HTTP error report the same "failed".
     */
    fun walllet_history_api(pid:String,walletHistoryCallback: wallet_History_callback)
    {

        apiService.walletHistory(pid).enqueue(object :  Callback<walletHistory> {
            override fun onResponse(call: Call<walletHistory>, response: Response<walletHistory>) {
                if (response.isSuccessful)
                {
                    if (response.body()!!.result=="success") {
                        walletHistoryCallback.onSuccess(response.body()!!)
                    }
                    else
                    {
                        walletHistoryCallback.onFailure("failed")
                    }
                }
                else
                {
                    walletHistoryCallback.onFailure("failed")
                }

            }

            override fun onFailure(call: Call<walletHistory>, t: Throwable) {
                walletHistoryCallback.onFailure(t.toString())
            }

        })
    }

    /**
     * Sends pid, date and gid to playgamehistory unchanged. Any non-null 2xx body goes to
     * onSuccess with no result check.
     */
    fun playgamehistory(pid:String,date:String,gid:String,playGameModel: playgamemodel)
    {
        apiService.playgamehistory(pid,date,gid).enqueue(object :  Callback<playgamemodelX> {
            override fun onResponse(call: Call<playgamemodelX>, response: Response<playgamemodelX>) {
                if (response.isSuccessful)
                {
                    if (response.body()!=null) {
                        playGameModel.onSuccess(response.body()!!)
                    }
                    else
                    {
                        playGameModel.onFailure("failed")
                    }
                }
                else
                {
                    playGameModel.onFailure("failed")
                }

            }

            override fun onFailure(call: Call<playgamemodelX>, t: Throwable) {
                playGameModel.onFailure(t.toString())
            }

        })
    }




    /**
     * Sends the map of GameData lists as the request and decides success by the reply's msg text
     * alone, not by a result field.
     */
    fun gameplay(list: HashMap<String, List<GameData>>, gamemessagecall: gamemessaage_callback)
    {
        apiService.gameplay(list).enqueue(object :Callback<gamemessage>{
            override fun onResponse(call: Call<gamemessage>, response: Response<gamemessage>) {

                if (response.isSuccessful)
                {
                    if (response.body()!=null) {
                        // The match is exact: only a msg equal to "sucessfully added" counts as
                        // success. Any other msg, such as an error sentence from the server, is
                        // passed to onFailure as it is, so any change to that exact text would
                        // make every reply fail.
                        if (response.body()!!.msg == "sucessfully added") {
                            gamemessagecall.onSuccess(response.body()!!)
                        } else {
                            gamemessagecall.onFailure(response.body()!!.msg)
                        }
                    }
                    else
                    {
                        gamemessagecall.onFailure("Null")

                    }
                }
                else
                {
                    gamemessagecall.onFailure("failed")
                }

            }

            override fun onFailure(call: Call<gamemessage>, t: Throwable) {
                gamemessagecall.onFailure(t.toString())
            }

        })
    }

    /**
     * Treats a reply as success only when result is "success" and data has at least one entry. For
     * example, result "success" with an empty data list reports "failed", the same text as an HTTP
     * error.
     */
    fun commision(userid:String, comissionCalback: comission_calback)
    {

        apiService.commssion(userid).enqueue(object :Callback<commisionModel>{
            override fun onResponse(call: Call<commisionModel>, response: Response<commisionModel>) {

                if (response.isSuccessful)
                {
                    if (response.body()!!.result=="success") {

                        if (response.body()!!.data.size > 0) {
                            comissionCalback.onSuccess(response.body()!!)
                        }
                        else
                        {
                            comissionCalback.onFailure("failed")

                        }

                    }
                    else
                    {
                        comissionCalback.onFailure("failed")
                    }

                }
                else
                {
                    comissionCalback.onFailure("failed")
                }


            }

            override fun onFailure(call: Call<commisionModel>, t: Throwable) {

                comissionCalback.onFailure(t.toString())
            }

        })

    }






    /**
     * Shared by sendotp and checkotp. onSiuccess receives the session id from sendotp but the
     * server's message text from checkotp, whatever the parameter name says.
     */
    interface otpresponse
    {
        fun onSiuccess(sessionId:String)
        fun onFailure(failure:String)
    }
    /**
     * Sends the mobile number through RetrofitInstance.instance. On a "success" status the
     * session_id is reported; it must be kept and passed to checkotp together with the code the
     * user enters. Any other status is reported as the status text itself.
     */
    fun sendotp(Mobile: String,callback: otpresponse){

        val call=RetrofitInstance.instance.senotp(Mobile)
        call.enqueue(object : Callback<sentotp> {

            override fun onResponse(call: Call<sentotp>, response: Response<sentotp>) {
                Log.d("otp_call","${response.body()}")
                if (response.isSuccessful){


                    if (response.body()!!.status=="success")
                    {
                        callback.onSiuccess(response.body()!!.session_id)
                    }
                    else
                    {
                        Log.d("error_status",response.body()!!.status)
                        callback.onFailure(response.body()!!.status)
                    }


                }
                else
                {
                    callback.onFailure("Failed")
                }
            }

            override fun onFailure(call: Call<sentotp>, t: Throwable) {
                Log.d("otp",t.toString())

                callback.onFailure("${t.toString()}")
            }

        })

    }

    fun checkotp(sesssionId: String, otp: String, callback: otpresponse){
        // verifyOtp takes the code first and the session id second, the reverse of this method's
        // parameter order.
        val call=RetrofitInstance.instance.verifyOtp(otp,sesssionId)

        call.enqueue(object :  Callback<com.example.garudaking.model.message>
        {
            override fun onResponse(call: Call<com.example.garudaking.model.message>, response: Response<com.example.garudaking.model.message>) {
                if (response.isSuccessful)
                {
                    if (response.body()!!.status=="success")
                    {
                        callback.onSiuccess(response.body()!!.message)
                    }
                    else
                    {
                        callback.onFailure(response.body()!!.message)
                    }
                }
                else
                {
                    callback.onFailure("Failed")
                }

                // Runs after the listener call on every response branch. When the body is null it
                // logs the HTTP code instead of a status.
                Log.d("checkotpresponse",response.body()?.status ?: response.code().toString())

            }

            override fun onFailure(call: Call<com.example.garudaking.model.message>, t: Throwable) {

                callback.onFailure("${t.toString()}")
            }

        })

    }




    /**
     * Uses the same message() endpoint as message(), but passes on only the url of the first
     * entry.
     */
    fun youtube(callback: youtubeurl)
    {

        val call=RetrofitInstance.instance.message()

        call.enqueue(object  :  Callback<messagemodel>
        {
            override fun onResponse(call: Call<messagemodel>, response: Response<messagemodel>) {
                if (response.isSuccessful)
                {

                    // Success requires result to be exactly "success"; any other result value
                    // becomes the failure text itself.
                    if (response.body()!!.result=="success")
                    {
                        callback.onSiuccess(response.body()!!.message[0].url)
                    }
                    else
                    {
                        callback.onFailure("${response.body()!!.result}")
                    }
                }
                else
                {
                    callback.onFailure("Failed")
                }

                // Shares its log tag with checkotp and message, so these three entries look alike
                // in the log.
                Log.d("checkotpresponse",response.body()?.result ?: response.code().toString())
            }

            override fun onFailure(call: Call<messagemodel>, t: Throwable) {

                callback.onFailure("${t.toString()}")
            }

        })

    }


    /**
     * Passes the whole messagemodel on when result is "success". youtube reads the same endpoint
     * but keeps only one url, so a change to this reply's format affects both methods.
     */
    fun message(callback: messagemodelcall)
    {

        val call=RetrofitInstance.instance.message()

        call.enqueue(object  :  Callback<messagemodel>
        {
            override fun onResponse(call: Call<messagemodel>, response: Response<messagemodel>) {
                if (response.isSuccessful)
                {

                    if (response.body()!!.result=="success")
                    {
                        callback.onSiuccess(response.body()!!)
                    }
                    else
                    {
                        callback.onFailure("${response.body()!!.result}")
                    }
                }
                else
                {
                    callback.onFailure("Failed")
                }

                Log.d("checkotpresponse",response.body()?.result ?: response.code().toString())
            }

            override fun onFailure(call: Call<messagemodel>, t: Throwable) {

                callback.onFailure("${t.toString()}")
            }

        })

    }

}
