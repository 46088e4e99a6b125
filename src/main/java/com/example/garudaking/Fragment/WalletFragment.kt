/*
 * Shows the signed-in user's wallet and offers dialogs to deposit and to withdraw money.
 * onCreateView reads the user's pId from CommonSharedPref into pid, binds the views and then calls
 * updatewallet, which needs both pid and the views. The async callbacks store the balance in
 * amount, the withdrawable sum in withdrawamount and the payee UPI details in upiid/upiname. The
 * dialogs read those fields when the user taps. A deposit goes to one of two screens, chosen by a
 * server status. A withdrawal posts a map of details and refreshes the wallet when the server
 * accepts it.
 */
package com.example.garudaking.Fragment

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.garudaking.Adapter.WalletHistoryAdapter
import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.addmoney
import com.example.garudaking.Api.changesyscall
import com.example.garudaking.Api.message
import com.example.garudaking.Api.messagemodelcall
import com.example.garudaking.Api.upipay
import com.example.garudaking.Api.wallet_History_callback
import com.example.garudaking.Api.walletamt
import com.example.garudaking.R
import com.example.garudaking.activity.AddmoneyActivity2
import com.example.garudaking.activity.PaymentWebviewActivity
import com.example.garudaking.misc.CommonSharedPref
import com.example.garudaking.model.messagemodel
import com.example.garudaking.model.statuswork
import com.example.garudaking.model.walletHistory
import com.google.android.material.button.MaterialButton

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.HashMap

class WalletFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Both walletrv and wallet_bal are assigned in onCreateView, and updatewallet writes to them,
     * so updatewallet may only run after the view has been created.
     */
    lateinit var walletrv:RecyclerView
    val apicall=ApiCall()
    lateinit var wallet_bal:TextView
    /**
     * Assigned from the stored user in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pid:String
    /**
     * upiid and upiname start empty and are filled by getupi; the deposit button shows "Failed to
     * deposit money" while either is still empty.
     */
    var upiid=""
    var upiname=""
    /**
     * Holds the parsed balance from walletcheck; an empty response string stores Int.MAX_VALUE.
     */
    private var amount=Int.MAX_VALUE
    /**
     * The withdraw dialog compares against this limit. It stays Int.MAX_VALUE until
     * walletcheck_withdrawal returns a non-empty value, and an empty value sets it back to
     * Int.MAX_VALUE, so in those cases no Int amount is above it.
     */
    private var withdrawamount=Int.MAX_VALUE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
        // Without this, onCreateOptionsMenu is not called and menu_main is not shown.
        setHasOptionsMenu(true)
    }
    /**
     * Fires three independent async requests (history, withdrawable amount, balance) whose results
     * may arrive in any order. It is called once from onCreateView and again after each successful
     * withdrawal to refresh the screen.
     */
    internal fun updatewallet(){
        apicall.walllet_history_api(pid, object : wallet_History_callback {
            override fun onSuccess(walletHistory: walletHistory) {
                walletrv.visibility=View.VISIBLE
                // Each success builds a new adapter from the fetched list and replaces the old
                // one, while a failure hides the list instead of leaving stale rows.
                val adapter=WalletHistoryAdapter(walletrv.context,walletHistory.data)
                walletrv.adapter=adapter
                adapter.notifyDataSetChanged()
            }
            override fun onFailure(fail: String) {
                walletrv.visibility=View.GONE
            }

        })
        apicall.walletcheck_withdrawal(pid,object :walletamt{
            override fun onSuccess(amt: String) {
                // A response of "1200" sets the limit to 1200.
                withdrawamount = if (amt.length>0) amt.toInt() else Int.MAX_VALUE
            }

            override fun onFailure(fail: String) {
            }

        })
        apicall.walletcheck(pid,object :walletamt{
            override fun onSuccess(amt: String) {
                // The raw string is shown as-is, so "1200" displays as "Rs. 1200"; a failure shows
                // "Rs. 0" but leaves amount unchanged.
                wallet_bal.text = "Rs. $amt"
                amount = if (amt.length>0) amt.toInt() else Int.MAX_VALUE
            }
            override fun onFailure(fail: String) {
                wallet_bal.text="Rs. 0"
            }
        })
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_wallet, container, false)
        val addmoney=view.findViewById<MaterialButton>(R.id.addmoney)
        val withdraw=view.findViewById<MaterialButton>(R.id.withmoney)
        val username=view.findViewById<TextView>(R.id.user_name)
        wallet_bal=view.findViewById(R.id.wallet_bal)
        walletrv=view.findViewById<RecyclerView>(R.id.wallet_history)
        // getuser()!! throws if no user is stored, so the screen depends on a prior sign-in having
        // saved one.
        val sharedpref=CommonSharedPref(requireContext())
        val name=sharedpref.getuser()!!.pFName
        pid=sharedpref.getuser()!!.pId
        username.text=name
        walletrv.layoutManager=LinearLayoutManager(activity)
        // Runs only after pid, wallet_bal and walletrv have all been assigned just above.
        updatewallet()
        // The request is async; until it answers, upiid and upiname stay empty and deposits are
        // refused.
        apicall.getupi(object :upipay{
            override fun onSuccess(upiid: String, upiname: String) {
                this@WalletFragment.upiid = upiid
                this@WalletFragment.upiname = upiname
            }
            override fun onFailure(fail: String) {}

        })
        // Each tap builds a new non-cancelable dialog, so only the cancel icon or a valid
        // submission closes it.
        addmoney.setOnClickListener{
            val dialog:Dialog= Dialog(requireContext())
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.addmoney_dialog)
            val window=dialog.window
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            val cancel=dialog.findViewById<ImageView>(R.id.cancel)
            cancel.setOnClickListener{
                dialog.cancel()
            }
            // This local amount is the EditText and shadows the amount field inside this listener.
            val amount=dialog.findViewById<EditText>(R.id.amount)
            val add=dialog.findViewById<MaterialButton>(R.id.addmoney)
            val notice=dialog.findViewById<TextView>(R.id.addnotice)
            // Fills the notice asynchronously with the HTML text add_money_des from the first news
            // entry; on failure the notice keeps its layout text.
            ApiCall().message(object :messagemodelcall{
                override fun onSiuccess(messagemodel: messagemodel) {
                   notice.setText(Html.fromHtml(messagemodel.news.get(0).add_money_des))
                }

                override fun onFailure(failure: String) {
                }

            })
            add.setOnClickListener{
                // Empty input counts as 0 and so fails the minimum check. For example, "30" shows
                // the minimum toast, and "100" goes on to the UPI check.
                val amt = if (amount.text.length>0) amount.text.toString().toInt() else 0
                if(amt<50){
                    Toast.makeText(activity,"Minimum amount: Rs 50", Toast.LENGTH_SHORT).show()
                }
                else{
                    if(upiid.length>0 && upiname.length>0) {
                        // The server status picks the route. "non_working" opens AddmoneyActivity2
                        // with the amount and payee details; any other status opens the web
                        // payment page with amount and user_id in the query, e.g. amt 100 and pid
                        // "P1" give amount=100&user_id=P1.
                        ApiCall().changesys(object : changesyscall {
                            override fun onSucess(statuswork: statuswork) {
                                if (statuswork.status.equals("non_working")) {
                                    val intent =
                                        Intent(activity, AddmoneyActivity2::class.java)
                                    intent.putExtra("amt", amt)
                                    intent.putExtra("upiid",upiid)
                                    intent.putExtra("upiname",upiname)
                                    startActivity(intent)
                                } else {
                                    val intent =
                                        Intent(activity, PaymentWebviewActivity::class.java)
                                    val url =
                                        "https://payments.example/phonepe?amount=${amt}&user_id=$pid"
                                    intent.putExtra("url", url)
                                    startActivity(intent)
                                }
                            }

                            override fun onFailure(Failure: String) {
                            }

                        })
                        // The dialog closes as soon as the request is queued, before changesys
                        // answers; if changesys fails, nothing is shown.
                        dialog.cancel()
                    }
                    else{
                        Toast.makeText(activity,"Failed to deposit money",Toast.LENGTH_SHORT).show()
                    }
                }
            }
            dialog.show()
        }
        withdraw.setOnClickListener{
            // Outside the time window the user only gets a toast. isCurrentTimeInTimeRange already
            // returns false below API 26, so the inner SDK check always passes here;
            // showwithdrawdialog uses LocalDate, which needs API 26.
            if(isCurrentTimeInTimeRange()){
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                    showwithdrawdialog()
                }
            }
            else{
                Toast.makeText(activity,"Withdraw Timing is 9:00 am to 12:30 pm.",Toast.LENGTH_LONG).show()
            }
    }
        return view
    }
    /**
     * Builds the withdraw dialog. The UPI and bank radio buttons switch which input section is
     * visible. On submit, the amount is checked first and then the chosen method, and one map with
     * a fixed set of keys is sent through withdraw_api; keys the method does not use are sent as
     * empty strings.
     */
    private fun showwithdrawdialog(){
        val dialog:Dialog= Dialog(requireContext())
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.withdrawdialog)
        val window=dialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        val cancelImageView: ImageView = dialog.findViewById(R.id.cancel)
        val amountEditText: EditText = dialog.findViewById(R.id.amount)
        val withhist:TextView=dialog.findViewById(R.id.withhist)
        val layout1:LinearLayout=dialog.findViewById(R.id.ll1)
        val upiRadioButton: RadioButton = dialog.findViewById(R.id.upi)

        val bankRadioButton: RadioButton = dialog.findViewById(R.id.bank)

        val upiLinearLayout: LinearLayout = dialog.findViewById(R.id.upill)
        val group:RadioGroup=dialog.findViewById(R.id.upirg)
        val phonePeRadioButton: RadioButton = dialog.findViewById(R.id.phonepe)
        val googlePayRadioButton: RadioButton = dialog.findViewById(R.id.googlepay)
        val paytmRadioButton: RadioButton = dialog.findViewById(R.id.paytm)
        val editTextUPI: EditText = dialog.findViewById(R.id.editTextUPI)

        val accountLinearLayout: LinearLayout = dialog.findViewById(R.id.accountll)
        val editTextAccNo: EditText = dialog.findViewById(R.id.editTextAccNo)
        val editTextIfsc: EditText = dialog.findViewById(R.id.editTextIfsc)
        val editTextHolderName: EditText = dialog.findViewById(R.id.editTextHolderName)

        val withdrawMoneyButton: MaterialButton = dialog.findViewById(R.id.addmoney)
        // Fills withhist asynchronously with the HTML text of the first news entry's withdraw
        // field.
        ApiCall().message(object :messagemodelcall{
            override fun onSiuccess(messagemodel: messagemodel) {
                withhist.setText(Html.fromHtml(messagemodel.news.get(0).withdraw))
            }

            override fun onFailure(failure: String) {
            }

        })
        cancelImageView.setOnClickListener {
            dialog.cancel()
        }

        // Each listener acts only when its own button becomes checked, showing its section and
        // hiding the other.
        upiRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                upiLinearLayout.visibility = View.VISIBLE
                accountLinearLayout.visibility = View.GONE
            }
        }

        bankRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                upiLinearLayout.visibility = View.GONE
                accountLinearLayout.visibility = View.VISIBLE
            }
        }

        withdrawMoneyButton.setOnClickListener {
            val pref=CommonSharedPref(requireContext()).getuser()
            val transactionDetails = hashMapOf<String,String>()
            // Checks run in order: empty, above withdrawamount, below 500. With withdrawamount
            // 800, "1000" is rejected as insufficient, "300" as below the minimum, and "600" goes
            // on.
            if(amountEditText.text.toString().length==0){
                Toast.makeText(activity,"Please Enter amount",Toast.LENGTH_SHORT).show()
            }
            else if(amountEditText.text.toString().toInt()>withdrawamount)
            {
                Toast.makeText(activity,"Insufficient Balance To Withdraw",Toast.LENGTH_SHORT).show()
            }
            else if(amountEditText.text.toString().toInt()<500){
                Toast.makeText(activity,"Minimum withdrawal is 500",Toast.LENGTH_SHORT).show()
            }
            else {
                // type stays "" unless a UPI app button is chosen below.
                var type = ""
                val amount = amountEditText.text.toString()
                if (upiRadioButton.isChecked) {
                    if (phonePeRadioButton.isChecked)
                        type = "PhonePe"
                    else if (googlePayRadioButton.isChecked)
                        type = "Google Pay"
                    else if (paytmRadioButton.isChecked)
                        type = "Paytm"
                    else {
                        Toast.makeText(activity, "Please Select Upi Type", Toast.LENGTH_SHORT)
                            .show()
                    }
                    if (editTextUPI.text.toString().length == 0) {
                        Toast.makeText(activity, "Please Enter Upi Number", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        // A request is sent only when both an app type and a UPI number are given.
                        if (type.isNotEmpty()) {
                            // LocalDate.toString gives ISO yyyy-MM-dd.
                            transactionDetails.put("date", LocalDate.now().toString())
                            // pref!! throws if no user is stored.
                            transactionDetails.put("p_id", pref!!.pId)
                            transactionDetails.put("name", pref.pFName)
                            transactionDetails.put("bank", "")
                            transactionDetails.put("mobile", "")
                            transactionDetails.put("amount", amount)
                            transactionDetails.put("acc_no", "")
                            transactionDetails.put("type", type)
                            transactionDetails.put("ifsc", "")
                            transactionDetails.put("upi_id", editTextUPI.text.toString())
                            transactionDetails.put("holder_name", "")
                            // On success the dialog closes and updatewallet refreshes the balance
                            // and history. On failure the dialog stays open so the user can retry.
                            ApiCall().withdraw_api(transactionDetails, object : message {
                                override fun onSuccess(message: String) {
                                    dialog.cancel()
                                    updatewallet()
                                }

                                override fun onFailure(fail: String) {
                                    Toast.makeText(
                                        activity,
                                        "Failed to withdraw",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                            })
                        }
                    }
                } else if (bankRadioButton.isChecked) {
                    // All three bank fields must be non-empty before anything is sent.
                    if (editTextAccNo.text.toString().length == 0 || editTextIfsc.text.toString().length==0 || editTextHolderName.text.toString().length==0) {
                        Toast.makeText(activity, "Please Enter All Field", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        transactionDetails.put("date", LocalDate.now().toString())
                        transactionDetails.put("p_id", pref!!.pId)
                        transactionDetails.put("name", pref.pFName)
                        transactionDetails.put("bank", "")
                        // type is "" on this branch, since the app choice applies only when UPI is
                        // selected.
                        transactionDetails.put("type", type)
                        transactionDetails.put("mobile", "")
                        transactionDetails.put("amount", amount)
                        transactionDetails.put("acc_no", editTextAccNo.text.toString())
                        transactionDetails.put("ifsc", editTextIfsc.text.toString())
                        transactionDetails.put("upi_id", "")
                        transactionDetails.put("holder_name", editTextHolderName.text.toString())
                        ApiCall().withdraw_api(transactionDetails, object : message {
                            override fun onSuccess(message: String) {
                                dialog.cancel()
                                updatewallet()
                                Toast.makeText(
                                    activity,
                                    "Withdraw successful",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            // Unlike the UPI branch, a bank failure also logs the message under
                            // tag "withdraw" and closes the dialog.
                            override fun onFailure(fail: String) {
                                Toast.makeText(
                                    activity,
                                    "Failed to withdraw",
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.d("withdraw",fail)
                                dialog.cancel()
                            }
                        })
                    }
                } else {
                    // Reached when neither UPI nor bank is checked.
                    Toast.makeText(activity, "Please Select Payment type", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        dialog.show()
    }
    /**
     * Uses strict isAfter/isBefore, so both ends are excluded: 10:15 returns true, while exactly
     * 09:00:00 and 12:30:00 return false. Below API 26 it always returns false.
     */
    fun isCurrentTimeInTimeRange(): Boolean {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            val currentTime = LocalTime.now()
            val startTime = LocalTime.of(9, 0)  // 9:00 AM
            val endTime = LocalTime.of(12, 30)  // 12:30 PM (24-hour format)
            return currentTime.isAfter(startTime) && currentTime.isBefore(endTime)
        }
        else{
            return false
        }
    }
    /**
     * Refreshes the wallet and then, on API 26+, posts a deposit record with date as yyyy-MM-dd
     * and time as HH:mm:ss. amt.toString turns 100.0 into "100.0", and transactionId!! throws if
     * it is null.
     */
    private fun addMoney(amt: Double,transactionId:String?,pId:String,pFName: String,pMobile: String) {
        updatewallet()
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            val currentDateTime = LocalDateTime.now()
            val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
            val currentDate = currentDateTime.format(dateFormatter)
            val currentTime = currentDateTime.format(timeFormatter)
            val map= HashMap<String,String>()
            map.put("date",currentDate)
            map.put("time",currentTime)
            map.put("name",pFName)
            map.put("p_id",pId)
            map.put("mobile",pMobile)
            map.put("amount",amt.toString())
            map.put("transaction_id",transactionId!!)
            ApiCall().addmoney(map,object :addmoney{
                override fun onSuccess(message: String) {
                    Toast.makeText(activity,message, Toast.LENGTH_SHORT).show()
                }

                override fun onFailure(fail: String) {
                    Toast.makeText(activity,fail, Toast.LENGTH_SHORT).show()
                }

            })
        }


    }

    /**
     * Called because setHasOptionsMenu(true) was set in onCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater){
        inflater.inflate(R.menu.menu_main, menu)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WalletFragment().apply {
                // The arguments bundle uses the same "param1"/"param2" keys that onCreate reads
                // back, and the bundle is kept when the fragment is recreated.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
