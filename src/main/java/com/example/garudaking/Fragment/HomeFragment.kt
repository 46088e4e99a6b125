/*
 * Shows a logged-in user's home screen: name, referral id, wallet balance, latest market result,
 * today's results list, notices, a WhatsApp line and a YouTube preview. onCreateView binds the
 * views, reads the user id from shared preferences and starts several independent ApiCall
 * requests. Each request's callback writes its own views when the response arrives. The wallet
 * balance is fetched once straight away and then every 20 seconds through a main-thread Handler.
 * onDestroyView removes that repeating task.
 */
package com.example.garudaking.Fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.garudaking.Adapter.TodayResultAdapter
import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.homeResult
import com.example.garudaking.Api.latestR
import com.example.garudaking.Api.messagemodelcall
import com.example.garudaking.Api.walletamt
import com.example.garudaking.Api.whatsappRes
import com.example.garudaking.Api.youtubeurl
import com.example.garudaking.R
import com.example.garudaking.misc.CommonSharedPref
import com.example.garudaking.model.HomeResult
import com.example.garudaking.model.latest_result_model
import com.example.garudaking.model.messagemodel
import com.google.android.material.button.MaterialButton
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import java.util.regex.Pattern

/**
 * Bundle key that newInstance writes and onCreate reads back into param1.
 */
private const val ARG_PARAM1 = "param1"

/**
 * Bundle key that newInstance writes and onCreate reads back into param2.
 */
private const val ARG_PARAM2 = "param2"

class HomeFragment : Fragment() {
    /**
     * Empty until onCreateView loads the stored user's pId; every wallet request sends this value.
     */
    private var pid: String = ""
    private lateinit var contactTextView: TextView
    private lateinit var nameTextView: TextView
    private lateinit var notice: TextView
    private lateinit var referTextView: TextView
    private lateinit var walletTextView: TextView
    private lateinit var marketNameTextView: TextView
    private lateinit var marketResultTextView: TextView
    private lateinit var marketResultTimeTextView: TextView
    private lateinit var resultChartButton: MaterialButton
    private lateinit var todayResultRecyclerView: RecyclerView
    private lateinit var whatsappNoticeTextView: TextView

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Bound to the main looper, so apiRunnable runs on the UI thread and may set walletTextView
     * directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds (20000 ms = 20 s); it is converted to Long at each postDelayed.
     */
    private val apiCallInterval = 20000

    /**
     * One listener shared by the first wallet request and every repeat. An amount of "150" is
     * shown as "Rs. 150", while a failure shows a bare "0" without the prefix.
     */
    private val apicallback = object : walletamt {
        override fun onSuccess(amt: String) {
            walletTextView.text = "Rs. $amt"
        }

        override fun onFailure(fail: String) {
            walletTextView.text = "0"
        }
    }

    // Refreshes the wallet balance periodically
    private val apiRunnable = object : Runnable {
        override fun run() {
            val apicall=ApiCall()
            apicall.walletcheck(pid,apicallback)

            // Reposts itself right after sending the request, without waiting for a reply, so a
            // request goes out every 20 s until removeCallbacks stops the loop.
            handler.postDelayed(this, apiCallInterval.toLong())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Slides the view left from 0 to -width pixels over 5000 ms, linearly and forever. With width
     * 300 the text moves 300 px left, jumps back and repeats every 5 s. The listener's methods are
     * empty.
     */
    private fun animateTextView(textView: TextView, width: Int) {
        val animation = TranslateAnimation(0f, -width.toFloat(), 0f, 0f)
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.duration = 5000
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        textView.startAnimation(animation)
    }

    /**
     * Must run before any callback or setter touches these lateinit views; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    private fun initViews(view: View) {
        contactTextView = view.findViewById(R.id.contact)
        nameTextView = view.findViewById(R.id.name)
        notice = view.findViewById(R.id.notice)
        referTextView = view.findViewById(R.id.refer)
        walletTextView = view.findViewById(R.id.wallet)
        marketNameTextView = view.findViewById(R.id.marketname)
        marketResultTextView = view.findViewById(R.id.marketresult)
        marketResultTimeTextView = view.findViewById(R.id.marketresulttime)
        resultChartButton = view.findViewById(R.id.resultChart)
        todayResultRecyclerView = view.findViewById(R.id.rv_today_result)
        whatsappNoticeTextView =view.findViewById(R.id.whatsapp_notice)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view =inflater.inflate(R.layout.fragment_home, container, false)
        initViews(view)

        // The !! throws NullPointerException when no user is stored, so this screen needs a saved
        // login.
        pid=CommonSharedPref(requireContext()).getuser()!!.pId
        Log.d("pid",pid)
        referTextView.text="Refer: $pid"

        val apicall=ApiCall()
        apicall.walletcheck(pid,apicallback)
        handler.postDelayed(apiRunnable, apiCallInterval.toLong())

        setuser()
        latestResult()
        todayresult()
        // Swaps the container's fragment for ResultChart and adds the swap to the back stack, so
        // Back returns here. The safe calls do nothing when the fragment has no activity.
        resultChartButton.setOnClickListener{
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.fragment_container,ResultChart())
                ?.addToBackStack(null)
                ?.commit()
        }


        setwhatsapp()

        val youTubePlayerPreview: YouTubePlayerView = view.findViewById(R.id.youtube_player_view)
        // Lets the player view follow this view's lifecycle instead of being released by hand.
        viewLifecycleOwner.lifecycle.addObserver(youTubePlayerPreview)


        val apicall2=ApiCall()
        apicall2.youtube(object :youtubeurl
        {
            override fun onSiuccess(videoid: String) {
                // The listener is added only after the URL arrives, so onReady runs with that URL
                // already known.
                youTubePlayerPreview.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        val videoId = extractVideoId(videoid)
                        youTubePlayer.loadVideo(videoId, 0F)
                        // Pausing right after loadVideo shows the video at 0 s without letting it
                        // keep playing.
                        youTubePlayer.pause()
                    }
                })

            }

            override fun onFailure(failure: String) {
                Log.d("Failed_youtube",failure)
            }
        })

        val apicall4=ApiCall()
        apicall4.message(object :messagemodelcall
        {
            override fun onSiuccess(messagemodel1: messagemodel) {

                val view5=view.findViewById<TextView>(R.id.notice2)
                // Only the first entry of each list is shown, and an empty list throws
                // IndexOutOfBoundsException. Html.fromHtml turns the HTML markup into styled text.
                notice.text=Html.fromHtml(messagemodel1.message[0].notice)
                contactTextView.text=Html.fromHtml(messagemodel1.news[0].home_page)
            }

            override fun onFailure(failure: String) {

            }
        })



        return view
    }

    fun extractVideoId(youtubeLink: String): String {
        var videoId = ""

        try {
            // Matches the video id that follows the known YouTube URL prefixes
            val pattern =
                "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200b2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*"
            val compiledPattern = Pattern.compile(pattern)
            val matcher = compiledPattern.matcher(youtubeLink)

            // find stops at the first match, so a link with several id positions gives only the
            // earliest one.
            if (matcher.find()) {
                videoId = matcher.group()
            }
        } catch (e: Exception) {
            // On any exception the stack trace is printed and the empty default is returned.
            e.printStackTrace()
        }

        return videoId
    }

    private fun setwhatsapp() {
        val apicall=ApiCall()
        apicall.whatasapp(object :whatsappRes
        {
            override fun onSucess(whatsapp: String) {
                // Adds a "Whatsapp:- " label in front of the returned value; on failure the view
                // keeps its layout text.
                whatsappNoticeTextView.text="Whatsapp:- $whatsapp"
            }

            override fun onFailure(Failure: String) {

            }
        })

    }

    private fun todayresult() {
        val apicall=ApiCall()
       apicall.homeres(object  :homeResult
       {
           override fun onSucess(homeres: HomeResult) {
               // Only the exact response string "success" fills the list; any other value leaves
               // the RecyclerView as it was.
               if(homeres.response=="success")
               {
                   todayResultRecyclerView.layoutManager= LinearLayoutManager(activity)
                   // Each successful reply creates a new adapter over homeres.data and replaces
                   // the old one.
                   val adapter=TodayResultAdapter(todayResultRecyclerView.context,homeres.data)
                   todayResultRecyclerView.adapter=adapter
                   adapter.notifyDataSetChanged()
               }
           }

           override fun onFailure(Failure: String) {

           }
       })
    }

    private fun latestResult() {
        val apicall=ApiCall()
        apicall.latestResult(object :latestR
        {
            override fun onSucess(latestest: latest_result_model) {
                // Copies the game name, result and result time into the three market views; on
                // failure they keep their layout text.
                marketNameTextView.text=latestest.game
                marketResultTextView.text=latestest.result
                marketResultTimeTextView.text=latestest.result_time

            }

            override fun onFailure(Failure: String) {

            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the periodic wallet refresh with the view; onCreateView posts it again.
        handler.removeCallbacks(apiRunnable)
    }

    private fun setuser() {
        // The same !! applies as in onCreateView, so a missing user throws here as well.
        CommonSharedPref(requireContext()).getuser()!!.pFName.let {
            nameTextView.text=it
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment HomeFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeFragment().apply {
                // The arguments Bundle is restored when the system recreates the fragment, so
                // onCreate gets param1 and param2 back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }


}
