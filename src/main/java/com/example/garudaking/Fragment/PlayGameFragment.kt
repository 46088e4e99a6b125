/*
 * Inflates the games list and fetches the markets once per onCreateView. On success it sets a
 * PlayGameAdapter over the returned data; on failure it shows the error text in a toast.
 */
package com.example.garudaking.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.garudaking.Adapter.PlayGameAdapter
import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.playgame
import com.example.garudaking.R
import com.example.garudaking.model.PlayGameModel

/**
 * The games list; a row's play button opens GameActivity for that market.
 */
class PlayGameFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_play_game, container, false)
        val gamerv = view.findViewById<RecyclerView>(R.id.rv_game_rv)
        gamerv.layoutManager = LinearLayoutManager(activity)
        // Until this callback succeeds, the RecyclerView has a layout manager but no adapter, so
        // it shows nothing.
        ApiCall().playgame(object : playgame {
            override fun onSucess(playgamemodel: PlayGameModel) {
                // The adapter uses the RecyclerView's context, because PlayGameAdapter starts
                // activities from whatever context it is given.
                gamerv.adapter = PlayGameAdapter(gamerv.context, playgamemodel.data)
            }

            override fun onFailure(error: String) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            }
        })
        return view
    }
}
