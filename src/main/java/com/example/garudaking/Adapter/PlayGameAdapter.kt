/*
 * Binds each market's name and open-close window, and gives every row a play button. The button
 * starts GameActivity with that market's id and times as the extras "id", "time_from" and
 * "time_to". The list is read-only here; rows change only if a new adapter is set.
 */
package com.example.garudaking.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.garudaking.R
import com.example.garudaking.activity.GameActivity
import com.example.garudaking.model.DataXXX
import com.google.android.material.button.MaterialButton

/**
 * One row per market: name, "from - to" and a play button that opens GameActivity for it.
 */
class PlayGameAdapter(private val context: Context, private val list: List<DataXXX>) :
    RecyclerView.Adapter<PlayGameAdapter.vh>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): vh {
        val itemView = LayoutInflater.from(context).inflate(R.layout.playgameitem, parent, false)
        return vh(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: vh, position: Int) {
        val data = list[position]
        holder.name.text = data.name
        // The time strings are shown exactly as received, for example "1:00PM - 5:00PM".
        holder.time.text = "${data.time_from} - ${data.time_to}"
        // The listener is set again on every bind and captures this row's data, so a recycled
        // holder opens the market it currently shows.
        holder.play.setOnClickListener {
            val intent = Intent(context, GameActivity::class.java)
            intent.putExtra("id", data.id)
            intent.putExtra("time_from", data.time_from)
            intent.putExtra("time_to", data.time_to)
            context.startActivity(intent)
        }
    }

    class vh(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var name: TextView = itemView.findViewById(R.id.gamename)
        var time: TextView = itemView.findViewById(R.id.time)
        var play: MaterialButton = itemView.findViewById(R.id.play_button)
    }
}
