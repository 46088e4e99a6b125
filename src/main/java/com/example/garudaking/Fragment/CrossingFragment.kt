/*
 * Builds a crossing bet sheet from two entered numbers and one amount, and submits it as a game
 * play. The Add button checks the fields and amount bounds, then turns every digit pairing into a
 * row in the shared list shown through Crossingadapter, and writes the total. Play reads the
 * adapter's updated rows and checks them against the wallet balance, fetched once in onCreateView.
 * It also checks the from/to window given by setgameid, then sends GameData records through
 * ApiCall().gameplay. The adapter's sum and delete callbacks keep the total text and the list in
 * step after edits.
 */
package com.example.garudaking.Fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.garudaking.Adapter.Crossingadapter
import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.gamemessaage_callback
import com.example.garudaking.Api.walletamt
import com.example.garudaking.R
import com.example.garudaking.misc.CommonSharedPref
import com.example.garudaking.model.GameData
import com.example.garudaking.model.crossingmodel
import com.example.garudaking.model.gamemessage
import com.example.garudaking.model.playgamemodelXX
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class CrossingFragment : Fragment(), Crossingadapter.OnSumUpdateListener,
    Crossingadapter.OnDeleteClickListener {
    private var param1: String? = null
    private var param2: String? = null

    private lateinit var firstNumberEditText: EditText
    private lateinit var secondNumberEditText: EditText
    private lateinit var amountEditText: EditText
    private lateinit var jodiCutCheckBox: CheckBox
    private lateinit var addButton: MaterialButton
    private lateinit var crossingRecyclerView: RecyclerView
    private lateinit var adapter: Crossingadapter
    private lateinit var list: ArrayList<crossingmodel>
    private lateinit var amountTextView: TextView
    private lateinit var playButton:MaterialButton
    /**
     * Balance as a whole number, filled asynchronously by walletcheck and compared against the
     * total text on Play.
     */
    private var wallet = 0
    /**
     * gameid, from and to are set only through setgameid; from and to are clock strings read by
     * parseTime when Play is pressed.
     */
    private var gameid = ""
    private var from = ""
    private var to = ""
    /**
     * Amount bounds are kept as strings and converted with toInt on every Add click; onCreateView
     * sets them to 1 and 100000.
     */
    lateinit var jodi_minimum:String
    lateinit var jodi_maximum:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Trimming makes a whitespace-only field count as empty.
     */
    private fun isEditTextEmpty(editText: EditText): Boolean {
        return editText.text.toString().trim().isEmpty()
    }

    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_crossing, container, false)
        initview(view)
        // The user is read once here and dereferenced with !! inside the Play handler.
        val user = CommonSharedPref(requireContext()).getuser()
        list = ArrayList()
        jodi_minimum="1"
        jodi_maximum="100000"
        // A failed balance lookup resets wallet to 0, so any positive total is then refused on
        // Play.
        ApiCall().walletcheck(CommonSharedPref(requireContext()).getuser()!!.pId ,object :walletamt{
            override fun onSuccess(amt: String) {
                wallet=amt.toInt()
            }
            override fun onFailure(fail: String) {
                wallet=0
            }

        })
        // Initialize the adapter with a callback
        adapter = Crossingadapter(requireContext(), list)
        crossingRecyclerView.adapter = adapter
       // This fragment receives the adapter's sum changes and delete clicks through the two
       // listener interfaces it implements.
       adapter.setOnSumUpdateListener(this)
        adapter.setOnDeleteClickListener(this)
        // Handle the "Add" button click
        addButton.setOnClickListener {
            // Each Add replaces the whole sheet rather than appending to it, and the total is
            // reset before validation runs.
            list.clear()
            adapter.notifyDataSetChanged()
            amountTextView.text = "0"
            var amt = 0
            // The amount is parsed before the emptiness check so the bound checks can use it; an
            // empty field counts as 0.
            if (amountEditText.text.toString().length == 0) {
                amt = 0
            } else {
                amt = amountEditText.text.toString().toInt()
            }
            // Check if any of the EditText fields are empty
            if (isEditTextEmpty(firstNumberEditText) || isEditTextEmpty(secondNumberEditText) || isEditTextEmpty(
                    amountEditText
                )
            ) {
                showToast("Please fill in all fields.")
            } else if (amt < jodi_minimum.toInt()) { // Convert amount to integer
                showToast("Please Enter amount Greater than "+jodi_minimum)
                return@setOnClickListener
            }else if (amt >jodi_maximum.toInt()) { // Convert amount to integer
                showToast("Please Enter amount less than "+jodi_maximum)
                return@setOnClickListener
            }else {
                // Get values from the EditText fields
                val firstNumber = firstNumberEditText.text.toString().toInt()
                val secondNumber = secondNumberEditText.text.toString().toInt()
                val amount = amountEditText.text.toString().toInt()
                var Total = 0
                var hashset = HashSet<String>()
                hashset.clear()
                // The first row is a header, and it is not added to Total.
                list.add(crossingmodel("Number", "Amount"))
                if (jodiCutCheckBox.isChecked) {
                    // Pairs are compared by digit value, not position. For 12 and 34, comb is
                    // "1234" and the cut keeps the 12 ordered pairs of different digits. For 11
                    // and 2, comb is "112" and only 12 and 21 remain.
                    var comb = "$firstNumber$secondNumber"
                    for (i in comb) {
                        for (j in comb) {
                            if (i != j) {
                                hashset.add("$i$j".toString())
                            }
                        }
                    }

                } else {
                    // Without the cut every ordered pair is kept, and the HashSet drops repeats.
                    // "1234" gives 16 rows, including 11 and 44, while "112" gives 11, 12, 21 and
                    // 22 out of 9 combinations.
                    var comb = "$firstNumber$secondNumber"
                    for (i in comb) {
                        for (j in comb) {
                            hashset.add("$i$j".toString())
                        }
                    }
                }
                // HashSet order is not insertion order, so rows are not sorted. Total is the
                // amount times the row count: 12 rows at 10 give 120.
                for(num in hashset){
                    list.add(crossingmodel("$num","${amount.toString()}"))
                    Total+=amount
                }

                    adapter.notifyDataSetChanged()

                amountTextView.text=Total.toString()

            }
        }
        playButton.setOnClickListener {
            val list_main=ArrayList<GameData>()
            var  list_temp=adapter.getUpdatedList()
            // A non-cancelable progress dialog and a hidden Play button block repeat submits.
            // Every branch below restores them, except success, which finishes the activity.
            var dialog= Dialog(requireActivity())
            dialog.setContentView(R.layout.progressbar)
            dialog.setCancelable(false)
            dialog.show()
            playButton.visibility=View.GONE
            // A balance below the total is refused; one equal to it is enough. The wallet stays 0
            // until walletcheck answers, so any earlier Play is refused.
            if(wallet<amountTextView.text.toString().toInt()){
                dialog.dismiss()
                playButton.visibility=View.VISIBLE
                Toast.makeText(activity, "Insufficient balance", Toast.LENGTH_SHORT).show()
            }else{
                for(data in list_temp){
                    // Each row becomes a GameData carrying today's date, gameid, the row's number
                    // and amount, the user's pId twice and pFName.
                    val gamedata= GameData(
                        "No",
                                data.amount,
                        "No",
                        getCurrentDate(),
                        gameid,
                        data.number,
                        user!!.pId,
                        user.pId,
                        user.pFName,
                        data.amount.toString()
                    )
                    list_main.add(gamedata)
                }
                // The JSON string is only written to the log; the request sends the map below
                // under the key "data".
                var playgamemodelXX= playgamemodelXX(list_main)
                var json= Gson().toJson(playgamemodelXX)
                var value=HashMap<String,List<GameData>>()
                value.put("data",list_main)
                Log.d("json_jantari",json)
                // The time window is checked at submit time, not when rows are added.
                if (intime(from,to)){
                    ApiCall().gameplay(value,object :gamemessaage_callback{
                        override fun onSuccess(gamemessage: gamemessage) {
                            // The callback can arrive after the fragment has left its activity,
                            // and activity is null then.
                            if (activity == null) return
                            Toast.makeText(activity, gamemessage.msg, Toast.LENGTH_SHORT).show()
                            playButton.visibility=View.VISIBLE
                            dialog.dismiss()
                            // A successful play closes the hosting activity.
                            activity!!.finish()
                        }

                        override fun onFailure(fail: String) {
                            if (activity == null) return
                            Toast.makeText(activity, fail, Toast.LENGTH_SHORT).show()
                            playButton.visibility=View.VISIBLE
                            dialog.dismiss()
                        }

                    })
                }else{
                    dialog.dismiss()
                    playButton.visibility=View.VISIBLE
                    Toast.makeText(requireActivity(),"Time Exceed",Toast.LENGTH_SHORT).show()

                }
            }

        }
        return view
    }

    /**
     * Below API 26 this returns an empty string, so the GameData date is empty on those devices.
     */
    fun getCurrentDate(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For Android O and above
            val currentDateTime = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            return currentDateTime.format(formatter)
        } else {
            // For pre-Android O
            ""
        }
    }

    fun initview(view: View) {
        firstNumberEditText = view.findViewById(R.id.firstnumber)
        secondNumberEditText = view.findViewById(R.id.secondnumber)
        amountEditText = view.findViewById(R.id.amount)
        jodiCutCheckBox = view.findViewById(R.id.jodicut)
        addButton = view.findViewById(R.id.add)
        crossingRecyclerView = view.findViewById(R.id.crossing_rv)
        amountTextView = view.findViewById(R.id.amt)
        playButton=view.findViewById(R.id.play)
        crossingRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * Both comparisons are strict, so the exact opening or closing minute counts as outside. For
     * 9:00 AM to 5:00 PM, 18:00 gives false. For 10:00 PM to 2:00 AM, time1 is not before time2,
     * so 23:00 or 01:00 gives true.
     */
    private fun intime(openingTime: String, closetime: String): Boolean {
        val currentime = Calendar.getInstance()

        val time1 = parseTime(openingTime)
        val time2 = parseTime(closetime)

        val isBefore = time1.before(time2)

        val isInTimeRange = if (isBefore) {
            currentime.after(time1) && currentime.before(time2)
        } else {
            // Handle the case where openingTime is after closetime (e.g., midnight crossing)
            currentime.after(time1) || currentime.before(time2)
        }

        return isInTimeRange;
    }

    /**
     * The hour is the text before the first colon. The minutes are the text after it, cut at AM or
     * PM. For "1:30PM" this gives hour 1 and minute 30, and the PM rule then makes the hour 13.
     */
    private fun parseTime(timeString: String): Calendar {
        val calendar = Calendar.getInstance()
        val components = timeString.split(":")
        var hours = components[0].toInt()
        val minutes = components[1].substringBefore("AM").substringBefore("PM").toInt()

        // 12 PM keeps hour 12 and 12 AM becomes hour 0. No other hour is changed for AM.
        if (timeString.contains("PM", ignoreCase = true) && hours != 12) {
            hours += 12
        } else if (timeString.contains("AM", ignoreCase = true) && hours == 12) {
            hours = 0
        }

        // Only the hour and minute are set; the date, seconds and milliseconds stay those of the
        // moment of the call.
        calendar.set(Calendar.HOUR_OF_DAY, hours)
        calendar.set(Calendar.MINUTE, minutes)

        return calendar
    }

    /**
     * The host calls this to supply the game and its play window; Play uses whatever values are
     * set at the time.
     */
    fun setgameid(gamid: String, from: String, to: String) {
        gameid = gamid
        this.from = from
        this.to = to
    }

    companion object {

        /**
         * Parameters are stored in the arguments Bundle and read back into param1 and param2 in
         * onCreate.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CrossingFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onDeleteClick(position: Int) {
        // list is the same object the adapter was built with, so removing here and notifying the
        // position keeps both in step.
        list.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    override fun onSumUpdate(sum: Int) {
        // The adapter's sum replaces the total written by Add, and Play's balance check reads it.
        amountTextView.text = sum.toString()
    }



}
