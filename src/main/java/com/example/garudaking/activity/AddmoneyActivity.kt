/*
 * Runs a deposit. It reads the amount from the "amt" extra, asks autopayqr for a payment page tied
 * to a millisecond-timestamp order id, and loads that page in a WebView. Meanwhile it polls
 * verifyautopay with the same order id and finishes the screen once the status comes back as
 * success or failed. Two pollers run at the same time, a main-thread Handler and a GlobalScope
 * coroutine, and onDestroy stops both. upi: links tapped inside the page are handed to the system.
 * startpayment is a separate route through EasyUpiPayment that, on a successful transaction,
 * records the deposit with ApiCall.addmoney and closes the screen.
 */
package com.example.garudaking.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.RetrofitBuilder
import com.example.garudaking.Api.addmoney
import com.example.garudaking.R
import com.example.garudaking.misc.CommonSharedPref
import com.example.garudaking.model.DataX
import com.example.garudaking.model.urlmodel
import com.google.gson.JsonObject

import dev.shreyaspatil.easyupipayment.EasyUpiPayment
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener
import dev.shreyaspatil.easyupipayment.model.PaymentApp
import dev.shreyaspatil.easyupipayment.model.TransactionDetails
import dev.shreyaspatil.easyupipayment.model.TransactionStatus

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import kotlin.random.Random

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class AddmoneyActivity : AppCompatActivity() , PaymentStatusListener {
    private lateinit var webview:WebView
    private lateinit var handler:Handler
    private lateinit var progreebar:ProgressBar
    /**
     * Keeps the polling coroutine so onDestroy can cancel it; otherwise the loop would keep going
     * after the screen closes.
     */
    private var verifyJob: Job? = null
     /**
      * startpayment uses upiid and upiname as the payee; if either is null, the !! there throws
      * and the catch shows "App Not Found".
      */
     var upiid: String? = ""
    var upiname: String? = ""
    /**
     * Set from the "amt" extra in onCreate, defaulting to 0 when the extra is missing.
     */
    var amt :Int?=0

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // The loaded page runs scripts, and the Interface bridge added below only works with
        // JavaScript on.
        webview.settings.javaScriptEnabled = true

        // Set the WebView to expand to fit its content
        webview.settings.loadWithOverviewMode = true

        webview.settings.setSupportMultipleWindows(true)

        // Set a mobile user agent
        webview.settings.userAgentString = "Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36"

        webview.webChromeClient = WebChromeClient()
        // Makes WebviewInterface callable from page scripts under the name Interface.
        webview.addJavascriptInterface(WebviewInterface(), "Interface")
        webview.webViewClient = object : WebViewClient() {
            // Returns true in both cases, so WebView never loads on its own. upi: links go to the
            // system through ACTION_VIEW, and every other URL is reloaded in this same WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Handle UPI deep linking
                if (url.startsWith("upi:")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                }
                view.loadUrl(url)
                return true
            }
        }
    }

    /**
     * Removes every backslash, so an escaped value such as "a\/b" becomes "a/b".
     */
    fun correctUrl(url: String): String{
        return (url).replace("\\", "")
    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addmoney)
        webview=findViewById(R.id.webview)
        progreebar=findViewById(R.id.progressbar)
        val commonSharedPref = CommonSharedPref(this)
        // Throws if no user is stored.
        val x : DataX = commonSharedPref.getuser()!!
        val userid = x.pId
        initWebView()
        amt = intent.getIntExtra("amt",0)
        // The same millisecond value is sent to autopayqr and to every verify poll, so they all
        // refer to one order.
        val orderid=System.currentTimeMillis()
        RetrofitBuilder.apiService.autopayqr(amt.toString(), orderid.toString(),userid).enqueue(object : Callback<urlmodel> {
            override fun onResponse(call: Call<urlmodel>, response: Response<urlmodel>) {

                // A non-successful HTTP response leaves the progress bar showing and the WebView
                // hidden, with no message.
                if (response.isSuccessful){
                    progreebar.visibility=View.GONE
                    webview.visibility=View.VISIBLE
                    webview.loadUrl(correctUrl(response.body()!!.url))
                }
            }

            // On a network failure the progress bar stays, a toast appears, and the error is
            // logged under "Fail_add_money".
            override fun onFailure(call: Call<urlmodel>, t: Throwable) {
                progreebar.visibility=View.VISIBLE
                webview.visibility=View.GONE
                Toast.makeText(this@AddmoneyActivity, "Failed to Load", Toast.LENGTH_SHORT).show()
                Log.d("Fail_add_money",t.toString())
            }

        })
        // Set up the handler to call your method every 10 seconds
        handler = Handler(Looper.getMainLooper())
        // First runs after 10 s and then reschedules itself every 10 s on the main thread.
        handler.postDelayed(object : Runnable {
            override fun run() {
                callVerifyautopay(orderid)
                handler.postDelayed(this, 10000)
            }
        }, 10000)
        // Starts at once and repeats every 5 s. Together with the Handler, polls happen at about
        // 0, 5, 10 (twice), 15 and 20 (twice) seconds.
        verifyJob = GlobalScope.launch {
            while (true) {
                callVerifyautopay(orderid)
                delay(5000) // Wait for 5 seconds before calling again
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stop polling once the screen is gone
        if (::handler.isInitialized) {
            handler.removeCallbacksAndMessages(null)
        }
        // Cancellation takes effect at the loop's next delay; requests already enqueued can still
        // deliver callbacks.
        verifyJob?.cancel()
    }

    /**
     * Reads results.status from the reply. JsonElement.toString keeps the JSON quotes, so they are
     * stripped: "\"Success\"" becomes Success. "Success" is matched case-sensitively and "failed"
     * ignoring case. Any other status, e.g. "Pending", does nothing, so polling goes on.
     */
    fun callVerifyautopay(orderId: Long) {

        Log.d("VerifyAutoPay",orderId.toString())
        RetrofitBuilder.apiService.verifyautopay(orderId.toString()).enqueue(object : Callback<JsonObject>{
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful && response.body() != null) {
                    val data=response.body()!!
                    Log.d("VerifyAutoPay",data.toString())
                    val status = data
                        .getAsJsonObject("results")
                        .get("status")
                        .toString().replace("\"", "")
                    if (status == "Success") {
                        // The transaction was successful
                        Toast
                            .makeText(
                                this@AddmoneyActivity,
                                "Amount Added Successfully",
                                Toast.LENGTH_SHORT
                            )
                            .show()
                        this@AddmoneyActivity.finish()
                    } else if (status.equals("failed", ignoreCase = true)) {
                        // The transaction failed
                        Toast
                            .makeText(
                                this@AddmoneyActivity,
                                "Failed to Add Amount",
                                Toast.LENGTH_SHORT
                            )
                            .show()
                        this@AddmoneyActivity.finish()
                    }
                }
            }

            // Network errors are only logged; the next poll tries again.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.d("VerifyAutoPay",t.toString())
            }

        })
    }

    private fun startpayment(amt:Int,paymentApp: PaymentApp) {

        // Produces 10 random decimal digits joined as a string, e.g. "0381927465", so leading
        // zeros are kept.
        val res = (1..10)
            .map { Random.nextInt(0, 10) }
            .joinToString("");
        val amount = amt.toDouble()
        val commonSharedPref = CommonSharedPref(this)
        val x : DataX? = commonSharedPref.getuser()
        try {
            // The transaction id and the description each take their own System.nanoTime call, so
            // the two values can differ.
            val easyUpiPayment: EasyUpiPayment = EasyUpiPayment.Builder(this)
                    .with(paymentApp)
                    .setPayeeVpa(upiid!!)
                    .setPayeeName(upiname!!)
                    .setTransactionId(System.nanoTime().toString())
                    .setTransactionRefId(res)
                    .setPayeeMerchantCode("5200")
                    .setDescription(System.nanoTime().toString())
                    .setAmount(amount.toString())
                    .build()


            // On SUCCESS the deposit is recorded through addMoney using the stored user; any other
            // status only shows a toast and logs the response code.
            easyUpiPayment.setPaymentStatusListener(object : PaymentStatusListener {
                override fun onTransactionCompleted(transactionDetails: TransactionDetails) {
                    if (transactionDetails.transactionStatus == TransactionStatus.SUCCESS)
                    {
                        Toast
                            .makeText(
                                this@AddmoneyActivity,
                                "Transaction Success",
                                Toast.LENGTH_SHORT
                            )
                            .show()
                        addMoney(
                            amount,
                            transactionDetails.transactionId,
                            x!!.pId,
                            x!!.pFName,
                            x!!.pMobile
                        )
                    } else {
                        Toast
                            .makeText(
                                this@AddmoneyActivity,
                                "Transaction Failed",
                                Toast.LENGTH_SHORT
                            )
                            .show()
                        Log.d("Failed_trans",transactionDetails.responseCode.toString())
                    }
                }

                override fun onTransactionCancelled() {
                    Toast.makeText(this@AddmoneyActivity, "Failed to deposit", Toast.LENGTH_SHORT)
                        .show()
                }
            })
            easyUpiPayment.startPayment()
        }
        catch (e:Exception) {
            Toast.makeText(this, "App Not Found", Toast.LENGTH_SHORT).show()
        }
        }

    /**
     * Posts the deposit record only on API 26+; below that nothing is sent. The activity finishes
     * when the server accepts it and stays open on failure.
     */
    private fun addMoney(amount: Double, transactionId: String?, pId: String, pfName: String, pMobile: String) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDateTime = LocalDateTime.now()
            val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
            val currentDate: String = currentDateTime.format(dateFormatter)
            val currentTime: String = currentDateTime.format(timeFormatter)
            val ApiCall = ApiCall()
            val map:HashMap<String,String>
            map = hashMapOf("date" to currentDate,"time" to currentTime,"name" to pfName,"p_id" to pId,"mobile" to pMobile,"amount"
                    to amount.toString() ,"transaction_id" to transactionId!!)
            ApiCall.addmoney(map,object: addmoney {
                override fun onSuccess(message: String) {
                    Toast.makeText(this@AddmoneyActivity, message, Toast.LENGTH_SHORT).show()
                    this@AddmoneyActivity.finish()
                }

                override fun onFailure(fail: String) {
                    Toast.makeText(this@AddmoneyActivity, fail, Toast.LENGTH_SHORT).show()
                }


            })

        }

    }

    override fun onTransactionCancelled() {
        TODO("Not yet implemented")
    }

    override fun onTransactionCompleted(transactionDetails: TransactionDetails) {
        TODO("Not yet implemented")
    }


    class WebviewInterface {
        val TAG = "WebviewInterface"

        @JavascriptInterface
        fun paymentResponse(txnStatus: String, orderId: String, txnId: String) {
            Log.i(TAG, txnStatus)
            Log.i(TAG, orderId)
            Log.i(TAG, txnId)
        }

        @JavascriptInterface
        fun paymentError(errorMessage: String?) {
            Log.i(TAG, errorMessage!!)
        }
    }


}
