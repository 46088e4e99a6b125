/*
 * Fills one row per result with the market name, the result and the result time, copied as plain
 * text without formatting.
 */
package com.example.garudaking.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.garudaking.R
import com.example.garudaking.model.latest_result_model

/**
 * One row per result of today: market, result and time.
 */
class TodayResultAdapter(private val context: Context, private val list: List<latest_result_model>) :
    RecyclerView.Adapter<TodayResultAdapter.vh>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): vh {
        val itemView = LayoutInflater.from(context).inflate(R.layout.today_result_item, parent, false)
        return vh(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Any null field reaching here would come from the JSON parse, because the model declares
     * every field non-null.
     */
    override fun onBindViewHolder(holder: vh, position: Int) {
        val data = list[position]
        holder.name.text = data.game
        holder.result.text = data.result
        holder.time.text = data.result_time
    }

    class vh(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var name: TextView = itemView.findViewById(R.id.market_name)
        var result: TextView = itemView.findViewById(R.id.market_result)
        var time: TextView = itemView.findViewById(R.id.market_time)
    }
}
