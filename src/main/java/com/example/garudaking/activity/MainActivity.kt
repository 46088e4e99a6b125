package com.example.garudaking.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.appcheckcall
import com.example.garudaking.Api.playgame
import com.example.garudaking.Fragment.HomeFragment
import com.example.garudaking.Fragment.WalletFragment
import com.example.garudaking.R
import com.example.garudaking.model.DataXXX
import com.example.garudaking.model.PlayGameModel
import com.example.garudaking.model.appcheck
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton

/**
 * The main screen: Home, the games list and the wallet in fragment_container, chosen by the bottom
 * navigation; the version check opens Appversioncheck when the server has another version.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<BottomNavigationView>(R.id.bottom_app_bar).setOnItemSelectedListener {
            show(
                when (it.itemId) {
                    R.id.playGame -> GamesFragment()
                    R.id.wallet -> WalletFragment()
                    else -> HomeFragment()
                }
            )
            true
        }
        if (savedInstanceState == null) show(HomeFragment())

        ApiCall().appcheck(object : appcheckcall {
            override fun onSucess(appcheck: appcheck) {
                if (appcheck.new_version != packageManager.getPackageInfo(packageName, 0).versionName) {
                    startActivity(Intent(this@MainActivity, Appversioncheck::class.java))
                    finish()
                }
            }

            override fun onFailure(error: String) {
            }
        })
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    /**
     * The games list; a row's play button opens GameActivity for that market.
     */
    class GamesFragment : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val games = RecyclerView(requireContext())
            games.layoutManager = LinearLayoutManager(requireContext())
            ApiCall().playgame(object : playgame {
                override fun onSucess(playgamemodel: PlayGameModel) {
                    games.adapter = GameAdapter(playgamemodel.data)
                }

                override fun onFailure(error: String) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                }
            })
            return games
        }
    }

    class GameAdapter(private val list: List<DataXXX>) : RecyclerView.Adapter<GameAdapter.vh>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): vh {
            return vh(LayoutInflater.from(parent.context).inflate(R.layout.playgameitem, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: vh, position: Int) {
            val game = list[position]
            holder.name.text = game.name
            holder.time.text = "${game.time_from} - ${game.time_to}"
            holder.play.setOnClickListener {
                val intent = Intent(it.context, GameActivity::class.java)
                intent.putExtra("id", game.id)
                intent.putExtra("time_from", game.time_from)
                intent.putExtra("time_to", game.time_to)
                it.context.startActivity(intent)
            }
        }

        class vh(itemview: View) : RecyclerView.ViewHolder(itemview) {
            var name: TextView = itemView.findViewById(R.id.gamename)
            var time: TextView = itemView.findViewById(R.id.time)
            var play: MaterialButton = itemView.findViewById(R.id.play_button)
        }
    }
}
