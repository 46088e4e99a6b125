/*
 * Takes a deposit through a UPI app and, once the payment succeeds, reports it to the server.
 * onCreate reads the payee VPA, payee name and amount from the launching intent, shows the amount,
 * and initview links each payment card to startpayment with a different PaymentApp. startpayment
 * builds an EasyUpiPayment request and attaches an anonymous listener. When that listener gets a
 * SUCCESS status, addMoney posts the date, time, stored user details, amount and transaction id
 * through ApiCall, and the activity closes when the server accepts. upiid, upiname and amt are
 * filled in onCreate, and startpayment and the listener read them later.
 */
package com.example.garudaking.activity

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.addmoney
import com.example.garudaking.R
import com.example.garudaking.misc.CommonSharedPref

import dev.shreyaspatil.easyupipayment.EasyUpiPayment
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener
import dev.shreyaspatil.easyupipayment.model.PaymentApp
import dev.shreyaspatil.easyupipayment.model.TransactionDetails
import dev.shreyaspatil.easyupipayment.model.TransactionStatus

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import kotlin.random.Random

class AddmoneyActivity2 : AppCompatActivity(), PaymentStatusListener {
    var upiid: String? = ""
    var upiname: String? = ""
    /**
     * Holds the amount in whole units from the intent. It is 0 when the caller sent no "amt"
     * extra.
     */
    var amt: Int? = 0

    private lateinit var txtWalletBalance: TextView
    private lateinit var layout_addFunds: LinearLayout
    private lateinit var addMoneytopLayout: RelativeLayout
    private lateinit var txt_minamount: TextView
    private lateinit var layoutPhonepe2: CardView
    private lateinit var txt_phonenote: TextView
    private lateinit var layoutGoogle2: CardView
    private lateinit var txt_phonepenote: TextView
    private lateinit var layoutPaytm: CardView
    private lateinit var txt_paytmnote: TextView
    private lateinit var layoutOther: CardView
    private lateinit var txt_othernote: TextView
    private lateinit var layoutGoogle: CardView
    private lateinit var txt_googlepaynote: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addmoney2)
        upiid = intent.getStringExtra("upiid")
        upiname = intent.getStringExtra("upiname")
        // getIntExtra returns the default 0 when the extra is absent.
        amt = intent.getIntExtra("amt", 0)
        Log.d("intent",amt.toString())
        initview()

    }


    private fun initview() {
        addMoneytopLayout = findViewById<RelativeLayout>(R.id.addMoneytopLayout)
        layout_addFunds = findViewById<LinearLayout>(R.id.layout_addFunds)
        txtWalletBalance = findViewById<TextView>(R.id.txtWalletBalance)
        txt_minamount = findViewById<TextView>(R.id.txt_minamount)
        layoutPhonepe2 = findViewById<CardView>(R.id.layoutPhonepe2)
        txt_phonenote = findViewById<TextView>(R.id.txt_phonenote)
        layoutGoogle2 = findViewById<CardView>(R.id.layoutGoogle2)
        txt_phonepenote = findViewById<TextView>(R.id.txt_phonepenote)
        layoutPaytm = findViewById<CardView>(R.id.layoutPaytm)
        txt_paytmnote = findViewById<TextView>(R.id.txt_paytmnote)
        layoutOther = findViewById<CardView>(R.id.layoutOther)
        txt_othernote = findViewById<TextView>(R.id.txt_othernote)
        layoutGoogle = findViewById<CardView>(R.id.layoutGoogle)
        txt_googlepaynote = findViewById<TextView>(R.id.txt_googlepaynote)

        // The amount to be paid is shown in the view named txtWalletBalance.
        txtWalletBalance.setText("${amt.toString()}")

        // Every card pays the same amount and only the PaymentApp changes. ALL on the "other" card
        // leaves the choice of app open.
        layoutGoogle.setOnClickListener {
            startpayment(amt!!, PaymentApp.BHIM_UPI)
        }
        layoutPhonepe2.setOnClickListener {
            startpayment(amt!!, PaymentApp.PHONE_PE)

        }
        layoutGoogle2.setOnClickListener {
            startpayment(amt!!, PaymentApp.GOOGLE_PAY)
        }
        layoutOther.setOnClickListener {
            startpayment(amt!!, PaymentApp.ALL)
        }
        layoutPaytm.setOnClickListener {
            startpayment(amt!!, PaymentApp.PAYTM)
        }
    }


    /**
     * Builds and launches one UPI payment for amt through paymentApp. The result arrives later
     * through the listener attached below, not through the return value.
     */
    private fun startpayment(amt: Int, paymentApp: PaymentApp) {

        // Ten independent digits from 0 to 9 are joined as a string, so leading zeros are kept,
        // e.g. "0472918365".
        val random10DigitNumber = (1..10)
            .map { Random.nextInt(0, 10) }
            .joinToString("")

        // Converting to Double makes the amount string decimal, e.g. 500 becomes "500.0".
        val amt1 = amt.toDouble()
        // The user is read once, before the payment starts, and the listener uses that captured
        // value when it calls addMoney.
        val getuser = CommonSharedPref(this).getuser()
        try {
            val eupi = EasyUpiPayment.Builder(this)
                .with(paymentApp)
                .setPayeeVpa(upiid!!)
                .setPayeeName(upiname!!)
                .setTransactionId(System.nanoTime().toString())
                .setTransactionRefId(random10DigitNumber)
                .setPayeeMerchantCode("5200")
                .setDescription(System.nanoTime().toString())
                .setAmount(amt1.toString())
            val easyUpiPayment = eupi.build()
            // This listener is registered on the request before startPayment. Results therefore go
            // here and not to the activity's own PaymentStatusListener overrides.
            easyUpiPayment.setPaymentStatusListener(object : PaymentStatusListener {
                override fun onTransactionCancelled() {

                    Toast.makeText(this@AddmoneyActivity2, "Failed to deposit", Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onTransactionCompleted(transactionDetails: TransactionDetails) {

                    // Only a SUCCESS status credits the wallet. Every other status shows a failure
                    // toast and logs the response code.
                    if (transactionDetails.transactionStatus == TransactionStatus.SUCCESS) {
                        Toast.makeText(
                            this@AddmoneyActivity2,
                            "Transaction Success",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Credits the amount that was requested, paired with the transaction id
                        // that the payment app reported.
                        addMoney(
                            amt1,
                            transactionDetails.transactionId,
                            getuser!!.pId,
                            getuser!!.pFName,
                            getuser!!.pMobile
                        )
                    } else {
                        Toast.makeText(
                            this@AddmoneyActivity2,
                            "Transaction Failed",
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.d("Failed_trans", transactionDetails.responseCode.toString())
                    }
                }
            })
            easyUpiPayment.startPayment()

        } catch (e: Exception) {
            // Any exception thrown while building or starting the payment is shown to the user as
            // a missing app.
            Toast.makeText(this, "App Not Found", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Sends the completed payment to the server through ApiCall.addmoney, keyed by the field names
     * below. It shows the server's message either way and closes the screen only on success.
     */
    private fun addMoney(
        amt: Double,
        transactionId: String?,
        pId: String,
        pFName: String,
        pMobile: String
    ) {
        // java.time needs API 26 or later. On older devices this method sends nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDateTime = LocalDateTime.now()
            // The date is formatted as year-month-day, and the time as 24-hour hours, minutes and
            // seconds from the same instant.
            val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")

            val currentDate = currentDateTime.format(dateFormatter)
            val currentTime = currentDateTime.format(timeFormatter)

            val map = HashMap<String, String>()
            map.put("date",currentDate)
            map.put("time",currentTime)
            map.put("name", pFName)
            map.put("p_id", pId)
            map.put("mobile", pMobile)
            map.put("amount", amt.toString())
            map.put("transaction_id",transactionId!!)

            ApiCall().addmoney(map, object : addmoney {
                override fun onSuccess(message: String) {
                    Toast.makeText(
                        this@AddmoneyActivity2,
                        message,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Finishing only on success keeps the screen open after a server failure, so
                    // the user sees the error message.
                    finish()
                }

                override fun onFailure(fail: String) {
                    Toast.makeText(this@AddmoneyActivity2, fail, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }


    // Payment results are handled by the listener set in startpayment.
    override fun onTransactionCancelled() {
        TODO("Not yet implemented")
    }

    override fun onTransactionCompleted(transactionDetails: TransactionDetails) {
        TODO("Not yet implemented")
    }


}
