/*
 * Hosts three game fragments in one FrameLayout and switches between them with buttons. onCreate
 * reads the game id and time window from the intent and shows a JantriFragemt first. Each button
 * then creates a new fragment, passes it the same three values through setgameid, and replaces the
 * container's contents.
 */
package com.example.garudaking.activity

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.example.garudaking.Fragment.CrossingFragment
import com.example.garudaking.Fragment.JantriFragemt
import com.example.garudaking.Fragment.Nototnofragment
import com.example.garudaking.R
import com.google.android.material.button.MaterialButton

class GameActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)
        val layout1 = findViewById(R.id.framelayout) as FrameLayout

        val jantari = findViewById(R.id.jantri) as MaterialButton
        val crossing = findViewById(R.id.crossing) as MaterialButton
        val notono = findViewById(R.id.notono) as MaterialButton


        // The id, time_from and time_to extras are read once and shared with every fragment the
        // buttons create.
        val gameid = intent.getStringExtra("id")!!
        val from = intent.getStringExtra("time_from")!!
        val to = intent.getStringExtra("time_to")!!

        val initialFragment = JantriFragemt()
        // setgameid runs before the transaction is committed, so the fragment already holds the
        // values when it is attached.
        initialFragment.setgameid(gameid,from,to)
        // replace keeps exactly one fragment in the container. With no back stack entry, Back
        // leaves the activity instead of returning to the previous tab.
        supportFragmentManager.beginTransaction().replace(R.id.framelayout, initialFragment)
            .commit()


        jantari.setOnClickListener {
            val initialFragment = JantriFragemt()
            initialFragment.setgameid(gameid,from,to)
            supportFragmentManager.beginTransaction().replace(R.id.framelayout, initialFragment)
                .commit()
        }
        // A tap always builds a new fragment, so any state in the current one is discarded, even
        // when the same button is tapped again.
        crossing.setOnClickListener {
            val initialFragment = CrossingFragment()
            initialFragment.setgameid(gameid,from,to)
            supportFragmentManager.beginTransaction().replace(R.id.framelayout, initialFragment)
                .commit()
        }

        notono.setOnClickListener {
            val initialFragment = Nototnofragment()
            initialFragment.setgameid(gameid,from,to)
            supportFragmentManager.beginTransaction().replace(R.id.framelayout, initialFragment)
                .commit()
        }

    }

    /**
     * Flips the button's selected flag and its background together: teal_201 when selected and
     * teal_200 when not.
     */
    private fun toggleSelectedState(button: Button) {
        if (button.isSelected) {
            button.isSelected = false
            button.setBackgroundColor(resources.getColor(R.color.teal_200))
        } else {
            button.isSelected = true
            button.setBackgroundColor(resources.getColor(R.color.teal_201))
        }
    }


}
