/*
 * Shows wallet history entries as RecyclerView rows. Each row is inflated from wallet_history_item
 * and wrapped in vh, which finds its three TextViews once. onBindViewHolder then fills them from
 * the entry at that position. The row count is the list size, so an empty list shows no rows.
 */
package com.example.garudaking.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.garudaking.R
import com.example.garudaking.model.DataXXXXX

class WalletHistoryAdapter(private val context: Context, private val list: List<DataXXXXX>) :
    RecyclerView.Adapter<WalletHistoryAdapter.vh>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): vh {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the row itself, but parent is still
        // passed so the layout's params are resolved.
        val itemView = inflater.inflate(R.layout.wallet_history_item, parent, false)
        return vh(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: vh, position: Int) {
        val data = list[position]
        holder.date.text = data.date
        holder.des.text = data.description
        holder.amount.text = data.amount
    }

    /**
     * findViewById runs once per created holder rather than on every bind; itemView is the
     * inherited ViewHolder property, the same view as the constructor argument.
     */
    class vh(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var date: TextView = itemView.findViewById(R.id.date)
        var des: TextView = itemView.findViewById(R.id.description)
        var amount: TextView = itemView.findViewById(R.id.amount)
    }
}
