/*
 * Lets the user turn a number range and one stake into a list of bets, review them, and submit
 * them to the server. onCreateView binds the views through initview and starts an asynchronous
 * wallet balance fetch. It also wires the add button, which fills the list shared with
 * Crossingadapter, and the play button, which checks the balance and the time window before
 * sending one GameData per row. The adapter calls back through onSumUpdate and onDeleteClick to
 * keep the total and the rows in step. setgameid must be called before play, so that the game id
 * and the opening and closing times used by intime are set.
 */
@file:JvmName("NototnofragmentKt")

package com.example.garudaking.Fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

/**
 * These keys are the ones used in newInstance and onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

@Suppress("DEPRECATION")
class Nototnofragment : Fragment() ,Crossingadapter .OnSumUpdateListener,
    Crossingadapter.OnDeleteClickListener{
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var adapter: Crossingadapter

    /**
     * Stored as strings and parsed with toInt on every add click; onCreateView sets them to 1 and
     * 100000.
     */
    lateinit var jodi_minimum:String
    lateinit var jodi_maximum:String
    /**
     * Stays 0 until walletcheck answers, and is reset to 0 on failure, so a play tap before a
     * successful reply is refused unless the total is 0.
     */
    private var wallet:Int=0
    private var gameid =""

    private lateinit var firstNumberEditText: EditText
    private lateinit var secondNumberEditText:EditText
    private lateinit var amountEditText:EditText
    private lateinit var  addButton:MaterialButton
    private lateinit var  crossingRecyclerView: RecyclerView
    private lateinit var amountTextView: TextView
    lateinit var playButton:MaterialButton
    /**
     * The same ArrayList instance is handed to Crossingadapter, so changes made here show only
     * after a notify call; index 0 is the header row once add has run.
     */
    private lateinit var list: ArrayList<crossingmodel>

    private  var from=""
    private  var to=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }
    private fun isEditTextEmpty(editText: EditText): Boolean {
        return editText.text.toString().trim().isEmpty()
    }
    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):  View {
        // Inflate the layout for this fragment

        val  view =   inflater.inflate(R.layout.fragment_nototnofragment, container, false)
        initview(view)
        // The !! on the next lines throws if no user is saved in CommonSharedPref.
        val user = requireContext().let { CommonSharedPref(it).getuser() }

        list = ArrayList()

        val p_id= user!!.pId
        jodi_minimum = "1"

        jodi_maximum = "100000"
        // Asynchronous; the rest of the setup runs before the balance arrives.
        ApiCall().walletcheck(p_id,object :walletamt{
            override fun onSuccess(amt: String) {
                wallet=amt.toInt()
            }

            override fun onFailure(fail: String) {
                wallet=0
            }
        })





        adapter = Crossingadapter(requireContext(),list)
        crossingRecyclerView.adapter = adapter
        adapter.setOnSumUpdateListener(this)
        adapter.setOnDeleteClickListener(this)

        addButton.setOnClickListener {


            // Each add replaces the previous rows and total instead of appending to them.
            list.clear()
            adapter.notifyDataSetChanged()
            amountTextView.setText("0")

            // A blank amount becomes 0 here, but the empty-field check below rejects blanks before
            // that value is used.
            val amt = if (amountEditText.text.toString().length==0) 0 else amountEditText.text.toString().toInt()
            if (!isEditTextEmpty(firstNumberEditText) &&
                !isEditTextEmpty(secondNumberEditText) &&
                !isEditTextEmpty(amountEditText)) {
                // Checks run in order: amount within the limits, then the first number, then the
                // last number, each below 100; only the first failing check shows a toast.
                if(amt<jodi_minimum.toInt()){
                    showToast("Please Enter amount Greater than "+jodi_minimum)
                }
                else if(amt>jodi_maximum.toInt()){
                    showToast("Please Enter amount less than "+jodi_maximum)
                }

                else if (firstNumberEditText.text.toString().toInt()>=100){
                    showToast("Please insert first number smaller than 100")
                }

                else if (secondNumberEditText.text.toString().toInt()>=100){
                    showToast("Please insert last number smaller than 100")
                }
                else {
                    val firstNumber=firstNumberEditText.text.toString().toInt()
                    val lastNumber=secondNumberEditText.text.toString().toInt()
                    val amountType=amountEditText.text.toString().toInt()
                    var sum=0
                    // The header row goes in first and adds nothing to the sum.
                    list.add(crossingmodel("Number","Amount"))
                    // Inclusive range: first 12, last 15 and amount 50 give rows 12 to 15 at 50
                    // each and a total of 200. If first is greater than last, the loop does not
                    // run, leaving only the header and a total of 0.
                    for (i in firstNumber..lastNumber)
                    {

                        val data= crossingmodel(i.toString(),amountType.toString())
                        list.add(data)
                        sum+=amountType

                    }
                    adapter.notifyDataSetChanged()
                    amountTextView.setText(sum.toString())
                }





            } else {
                // Show a message when any field is empty
                showToast("Please fill in all fields.")
            }


        }

        playButton.setOnClickListener{

            // Taken from the adapter so that edits made in the list are included.
            val list2 = adapter.getUpdatedList()

            // The total comes from the text view, which the add handler and onSumUpdate keep
            // current.
            var totalamt=amountTextView.text.toString().toInt()
            if (wallet<totalamt)
            {

                Toast.makeText(activity,"Insufficient balance",Toast.LENGTH_SHORT).show()
            }
            else{
                val Dialog1 = Dialog(requireActivity())
                Dialog1.setContentView(R.layout.progressbar)
                Dialog1.setCancelable(false)
                Dialog1.show()
                // Hiding play while the progress dialog is up blocks a second submission of the
                // same rows.
                playButton.visibility= View.GONE
                val list_main: ArrayList<GameData> = ArrayList<GameData>()
                // One GameData is built per row, with the user's pId passed twice and the amount
                // passed both as it is and as a string.
                for (ab in list2) {
                    val data = GameData(
                        "No", ab.amount, "No", getCurrentDate(),
                        gameid, ab.number, user!!.pId, user.pId, user.pFName, ab.amount.toString()
                    )
                    list_main.add(data)
                }
                // The Gson string is only logged; the request body is map_data_main, with the rows
                // under the key "data".
                val data_main_main = playgamemodelXX(list_main)
                val gson: Gson = Gson()
                val json_jantari = gson.toJson(data_main_main)

                val map_data_main: HashMap<String, List<GameData>> = HashMap()
                map_data_main["data"] = list_main

                Log.d("json_jantari", json_jantari)
                if (intime(from, to)) {
                    // Perform action during time window
                    ApiCall().gameplay(
                        map_data_main,
                        object : gamemessaage_callback {
                            // On success the dialog is not dismissed; the hosting activity is
                            // finished instead.
                            override fun onSuccess(gamemessage: gamemessage) {
                                // The callback can arrive after the fragment is detached, so it
                                // returns early when no activity is attached.
                                if (activity == null) return
                                Toast.makeText(activity, gamemessage.msg, Toast.LENGTH_SHORT)
                                    .show()
                                playButton.visibility= View.VISIBLE
                                activity!!.finish()
                            }

                            override fun onFailure(gamemessage: String) {
                                if (activity == null) return
                                Dialog1.dismiss()
                                playButton.visibility= View.VISIBLE
                                Toast.makeText(activity, gamemessage, Toast.LENGTH_SHORT).show()

                            }
                        })
                } else {
                    Dialog1.dismiss()
                    playButton.visibility= View.VISIBLE
                    // Action not allowed outside time window
                    Toast.makeText(requireActivity(), "Time Exceed", Toast.LENGTH_SHORT).show()
                }
            }

        }
        return view
    }


    /**
     * Gives today's date as, say, 2024-03-05 on API 26 and above, and an empty string on older
     * versions.
     */
    fun getCurrentDate(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDateTime = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            currentDateTime.format(formatter)
        } else {
            ""
        }
    }
    fun initview(view: View){

        firstNumberEditText = view.findViewById(R.id.firstnumber)
        secondNumberEditText = view.findViewById(R.id.secondnumber)
        amountEditText = view.findViewById(R.id.amount)
        addButton = view.findViewById(R.id.add)
        crossingRecyclerView = view.findViewById(R.id.crossing_rv)
        amountTextView = view.findViewById(R.id.amt)
        playButton=view.findViewById(R.id.play)
        crossingRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    }
    /**
     * Puts both strings into the arguments Bundle so that onCreate can read them back.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            Nototnofragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    @Suppress("DEPRECATION")
    private fun intime(from:String,to:String): Boolean {
        val currentTime = Calendar.getInstance()
        val openingTime = parseTime(from)
        val closingTime = parseTime(to)
        return if (openingTime.before(closingTime)) {
            currentTime.after(openingTime) && currentTime.before(closingTime)
        } else {
            currentTime.after(openingTime) || currentTime.before(closingTime)
        }
    }

    /**
     * Builds today's date with the given hour and minute, keeping the current seconds. "9:30PM"
     * splits into "9" and "30PM", the hour becomes 21, and the minute is 30 once AM or PM is
     * stripped. A space before AM or PM would be left in the minute text and fail toInt.
     */
    private fun parseTime(timeString: String): Calendar {
        val calendar = Calendar.getInstance()
        val timeParts = timeString.split(":")

        // Convert the hour to a 24-hour format
        var hour = timeParts[0].toInt()
        // 12 PM stays 12, and every other PM hour gets 12 added. 12 AM becomes 0.
        if (timeString.contains("PM", ignoreCase = true) && hour != 12) {
            hour += 12
        } else if (timeString.contains("AM", ignoreCase = true) && hour == 12) {
            hour = 0
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, timeParts[1].substringBefore("AM").substringBefore("PM").toInt())
        return calendar
    }

    /**
     * Stores the values that play later sends as the game id and checks against with intime.
     */
    fun setgameid(gamid:String,from:String,to:String){
        this.gameid=gamid
        this.from=from
        this.to=to
    }

    /**
     * The position indexes the shared list, header included; only the removal is announced to the
     * adapter here.
     */
    override fun onDeleteClick(position: Int) {
        list.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    /**
     * Called by the adapter with the new total, which the play handler later reads back as the
     * stake to check against the wallet.
     */
    override fun onSumUpdate(sum: Int) {

        amountTextView.setText(""+sum)
    }
}
