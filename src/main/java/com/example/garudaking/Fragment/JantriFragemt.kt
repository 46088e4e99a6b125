/*
 * Shows three betting grids: two-digit numbers 00–99 and two rows of 1–10. Each grid is a
 * GridAdapter that records an amount per number and writes to the shared amt TextView. On view
 * creation the fragment reads the stored user, asks the server for that user's wallet balance
 * without waiting, and wires the play button. On play it checks the shown total against the
 * balance, then each grid's min/max rule in turn, and builds one GameData list from all three
 * amount maps. Only if the current time is inside the from/to window is that list sent under a
 * progress dialog. Call setgameid before play is pressed, or the game id and window strings stay
 * empty.
 */
package com.example.garudaking.Fragment

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.garudaking.Adapter.GridAdapter
import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.gamemessaage_callback
import com.example.garudaking.Api.walletamt
import com.example.garudaking.R
import com.example.garudaking.misc.CommonSharedPref
import com.example.garudaking.model.GameData
import com.example.garudaking.model.gamemessage
import com.example.garudaking.model.playgamemodelXX
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar

class JantriFragemt : Fragment() {
    private lateinit var amt:TextView
    private lateinit var jantarirv:RecyclerView
    private lateinit var andarrv:RecyclerView
    private lateinit var baharrv:RecyclerView
    var gridAdapter: GridAdapter?=null
    private var param1: String? = null
    /**
     * Set by the walletcheck callback. It stays 0 until the callback runs, so pressing play
     * earlier fails the balance check for any positive total.
     */
    private var wallet=0
    private var gameid=""
    private var param2: String? = null
    /**
     * Window bounds read by parseTime: hours before the colon, minutes right after it, then an
     * optional AM or PM, as in "9:30PM" or "21:30".
     */
    private var from=""
    private var to=""
    lateinit var play: MaterialButton
    /**
     * These limit strings are converted with toInt in onCreateView, so changing them after the
     * view exists has no effect on the adapters.
     */
    var jodi_minimum="1"
    var jodi_maximum="100000"
    /**
     * The haruf limits apply to both the andar and the bahar grid.
     */
    var haruf_mimimum="1"
    var haruf_maximum="100000"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    /**
     * Both bounds land on today's date, so only the time of day is compared, and both tests are
     * strict. Example: from "10:00PM" to "2:00AM" gives open 22:00 and close 02:00; open is not
     * before close, so any time after 22:00 or before 02:00 counts as inside.
     */
    private fun intime(from:String, to:String):Boolean{
        val currentTime = Calendar.getInstance()

        val openTime = parseTime(from)
        val closeTime = parseTime(to)

        return if (openTime.before(closeTime)) {
            currentTime.after(openTime) && currentTime.before(closeTime)
        } else {
            // Window spans midnight
            currentTime.after(openTime) || currentTime.before(closeTime)
        }
    }

    /**
     * Converts 12-hour input to HOUR_OF_DAY: "3:05PM" gives 15, "12:15AM" gives 0, and "12:15PM"
     * stays 12. Seconds and milliseconds keep the values of the current instant, because only hour
     * and minute are set.
     */
    private fun parseTime(timeString: String): Calendar {
        val calendar = Calendar.getInstance()
        val parts = timeString.split(":")

        var hour = parts[0].toInt()
        if (timeString.contains("PM", ignoreCase = true) && hour != 12) {
            hour += 12
        } else if (timeString.contains("AM", ignoreCase = true) && hour == 12) {
            hour = 0
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, parts[1].substringBefore("AM").substringBefore("PM").toInt())
        return calendar
    }
    /**
     * The id goes into every GameData row, and from/to are checked by intime at the moment play is
     * pressed.
     */
    fun setgameid(gamid:String,from:String,to:String){
        this.gameid=gamid
        this.from=from
        this.to=to
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view= inflater.inflate(R.layout.fragment_jantri_fragemt, container, false)
        jantarirv=view.findViewById(R.id.rcv1)
        andarrv=view.findViewById(R.id.rcv2)
        baharrv=view.findViewById(R.id.rcv3)
        play=view.findViewById(R.id.play)
        amt=view.findViewById(R.id.amt)

        //region Extract id and name
        val sharedPreferences = CommonSharedPref(requireContext())
        // A stored user is required here, because getuser() is force-unwrapped.
        val x = sharedPreferences.getuser()!!
        val pid = x.pId
        //endregion

        //region Check wallet amount
        ApiCall().walletcheck(pid,object: walletamt{
            // The balance string must parse as an Int.
            override fun onSuccess(amt: String) {
                wallet=amt.toInt()
            }

            // A failed lookup counts as a zero balance, so any positive total is then rejected.
            override fun onFailure(fail: String) {
                wallet=0
            }
        })
        //endregion

        //region Jantari logic
        val numberList = ArrayList<String>()
        // Builds the labels "00" to "99" with %02d, shown as 10 rows of 10.
        for (i in 0 until 100) {
            val number = String.format("%02d", i)
            numberList.add(number.toString())
        }
        jantarirv.layoutManager = GridLayoutManager(requireContext(), 10)
        val minimumbettingamount=jodi_minimum.toInt()
        val maximumbettingamount=jodi_maximum.toInt()
        val data=HashMap<String,Any>()

        // Kept in gridAdapter so the click handler reads the adapter's live amthm at click time.
        val adapter = GridAdapter(requireContext(), numberList,amt,true, jantarirv)
        gridAdapter=adapter
        val amted=adapter.amthm
        var newdata=HashmapIntString(amted)
        // These limits are what checkminmax tests later.
        adapter.setminmax(minimumbettingamount,maximumbettingamount)
        jantarirv.adapter = adapter
        //endregion

        //region Andar logic
        val numberList2 = ArrayList<String>()
        // Labels are "1" to "10", one row of ten.
        for (i in 1 until 11) {
            numberList2.add(i.toString())
        }
        andarrv.layoutManager = GridLayoutManager(requireContext(), 10)
        var andarAdapter:GridAdapter?=null
        // All three adapters get the same amt TextView, whose text play parses as the total to
        // compare with the wallet.
        andarAdapter = GridAdapter(requireContext(), numberList2,amt,true, andarrv)

        val harminimum=haruf_mimimum.toInt()
        val harmaximum=haruf_maximum.toInt()
        val data2=HashMap<String,Any>()
        andarAdapter.setminmax(harminimum,harmaximum)
        val amted2=andarAdapter.amthm
        var newdata2=HashmapIntString(amted2)
        andarrv.adapter = andarAdapter
        //endregion

        //region Bahar logic
        val numberList3 = ArrayList<String>()
        for (i in 1 until 11) {
            numberList3.add(i.toString())
        }
        baharrv.layoutManager = GridLayoutManager(requireContext(), 10)
        var baharAdapter:GridAdapter?=null
        baharAdapter = GridAdapter(requireContext(), numberList3,amt,true, baharrv)
        // Bahar uses the same haruf limits as andar.
        baharAdapter.setminmax(harminimum,harmaximum)
        val harmaximum3=haruf_maximum.toInt()
        baharrv.adapter = baharAdapter
        //endregion

        //region Extracting game value
        val sharedPreferences2 = CommonSharedPref(requireContext())
        val user = sharedPreferences2.getuser()
        play.setOnClickListener {
            Log.d("jantari",gridAdapter!!.amthm.toString())
            Log.d("jantari_ander",andarAdapter!!.amthm.toString())
            Log.d("jantari_bahar",baharAdapter!!.amthm.toString())
            // The total comes from the TextView text, so that text must be a plain integer.
            val totalamt=amt.text.toString().toInt()
            if(wallet<totalamt){
                Toast.makeText(activity,"Insufficient balance",Toast.LENGTH_SHORT).show()
            }
            else {
                // The grids are validated in the order jantri, andar, bahar. An empty string means
                // the grid is within its limits; the first message that is not empty is shown, and
                // nothing is sent.
                val jantarierror=gridAdapter!!.checkminmax()
                if(jantarierror!=""){
                    Toast.makeText(activity,gridAdapter!!.checkminmax(),Toast.LENGTH_SHORT).show()
                }
                else{
                    val anderror=andarAdapter!!.checkminmax()
                    if(anderror!=""){
                        Toast.makeText(activity,andarAdapter!!.checkminmax(),Toast.LENGTH_SHORT).show()
                    }
                    else{
                        val baharerror=baharAdapter!!.checkminmax()
                        if(baharerror!=""){
                            Toast.makeText(activity,baharAdapter!!.checkminmax(),Toast.LENGTH_SHORT).show()
                        }
                        else{

                            // The dialog cannot be cancelled and play is hidden while a submission
                            // is under way. Every branch below dismisses the dialog and restores
                            // play, except the success path, which finishes the activity.
                            var dialog= Dialog(requireActivity())
                            dialog.setContentView(R.layout.progressbar)
                            dialog.setCancelable(false)
                            dialog.show()
                            play.visibility=View.GONE
                            val data=ArrayList<GameData>()
                            val amt=gridAdapter!!.amthm
                            for (entry in amt.entries) {
                                val key = entry.key
                                val value = entry.value
                                // Grids are told apart by the first and third flags: jantri is
                                // "No"/"No", andar is "Yes"/"No" and bahar is "No"/"Yes". For
                                // example, key "07" with 50 in jantri gives
                                // ("No","50","No",date,gameid,"07",pId,pId,name,"50").
                                val gamedata= GameData("No",value.toString(),"No",getCurrentDate(),gameid,key,user!!.pId,user.pId,user.pFName,value.toString())
                                data.add(gamedata)
                            }
                            val amt2=andarAdapter.amthm
                            for (entry in amt2.entries) {
                                val key = entry.key
                                val value = entry.value
                                val gamedata= GameData("Yes",value.toString(),"No",getCurrentDate(),gameid,key,user!!.pId,user.pId,user.pFName,value.toString())
                                data.add(gamedata)
                            }
                            val amt3=baharAdapter.amthm
                            for (entry in amt3.entries) {
                                val key = entry.key
                                val value = entry.value
                                val gamedata= GameData("No",value.toString(),"Yes",getCurrentDate(),gameid,key,user!!.pId,user.pId,user.pFName,value.toString())
                                data.add(gamedata)
                            }
                            val playgame= playgamemodelXX(data)
                            // This JSON is only logged; the request body is the com map built
                            // below.
                            val json=Gson().toJson(playgame)
                            val com : HashMap<String,List<GameData>> = HashMap<String,List<GameData>>()
                            // The server receives the combined list under the key "data".
                            com.put("data",data)

                            Log.d("json_jantari",json)
                            // The window is checked at click time, after validation, not when the
                            // screen loads.
                            var timing=intime(from,to)
                            if(timing){
                                ApiCall().gameplay(com,object : gamemessaage_callback{
                                    override fun onSuccess(gamemessage: gamemessage) {
                                        // The callback can arrive after the fragment has detached,
                                        // so it returns early when there is no activity.
                                        if (activity == null) return
                                        Toast.makeText(activity,gamemessage.msg, Toast.LENGTH_SHORT).show()
                                        // A successful bet closes the host activity.
                                        activity!!.finish()
                                        dialog.dismiss()
                                        play.visibility=View.VISIBLE

                                    }

                                    override fun onFailure(fail: String) {
                                        if (activity == null) return
                                        Toast.makeText(activity, fail, Toast.LENGTH_SHORT).show()
                                        dialog.dismiss()
                                        play.visibility=View.VISIBLE
                                    }

                                })
                            }
                            else{
                                // Outside the window nothing is sent, and the UI is restored
                                // before the message is shown.
                                dialog.dismiss()
                                play.visibility=View.VISIBLE
                                Toast.makeText(requireActivity(),"Time Exceed",Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }
        //endregion
        return view
    }
    /**
     * Formats today's local date as yyyy-MM-dd on API 26 and above, where java.time is available.
     */
    fun getCurrentDate(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val current = LocalDateTime.now()

            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val formatted = current.format(formatter)
            return formatted.toString()
        }
        return ""
    }

    /**
     * Returns a new map with the same keys, where each Int amount is written as its decimal
     * string, for example 50 becomes "50".
     */
    private fun HashmapIntString (amthm:HashMap<String, Int>):HashMap<String,String>{
        var l:HashMap<String,String> = HashMap()
        for ((key, value) in amthm) {
            l[key]=value.toString()
        }
        return l
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment JantriFragemt.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            JantriFragemt().apply {
                // These arguments are read back in onCreate into param1 and param2.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
