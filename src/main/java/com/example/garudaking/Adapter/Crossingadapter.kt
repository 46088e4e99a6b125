/*
 * Keeps edited amounts in the list, with element 0 as a header and the rest as bets. The amount
 * watcher writes each edit back as a copied element and then reports the total of the data rows. A
 * delete tap only hands the row's position to the delete listener and then reports the total
 * again. The adapter never removes rows itself, so the listener must remove the element from this
 * same list and notify. Until a listener is set, its calls are skipped.
 */
package com.example.garudaking.Adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.garudaking.R
import com.example.garudaking.model.crossingmodel

/**
 * The rows of a crossing or No-to-No bet; row 0 is the "Number"/"Amount" header. Amounts are
 * editable and rows deletable; the sum of the data rows is reported after each change.
 */
class Crossingadapter(private val context: Context, private val list: ArrayList<crossingmodel>) :
    RecyclerView.Adapter<Crossingadapter.vh>() {

    /**
     * Receives the data-row total after each changed amount and after each delete tap.
     */
    interface OnSumUpdateListener {
        fun onSumUpdate(sum: Int)
    }

    interface OnDeleteClickListener {
        fun onDeleteClick(position: Int)
    }

    private var onSumUpdateListener: OnSumUpdateListener? = null
    private var onDeleteClickListener: OnDeleteClickListener? = null

    fun setOnSumUpdateListener(listener: OnSumUpdateListener) {
        onSumUpdateListener = listener
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        onDeleteClickListener = listener
    }

    /**
     * The data rows, header left out, with the amounts as edited.
     */
    fun getUpdatedList(): List<crossingmodel> {
        // drop(1) builds a new list of the same elements, and later edits replace elements of
        // list, so a list returned earlier keeps the old amounts.
        return list.drop(1)
    }

    private fun sumUpdated() {
        // Blank, non-numeric or out-of-Int amounts count as 0; amounts "10", "" and "x" give 10.
        onSumUpdateListener?.onSumUpdate(getUpdatedList().sumOf { it.amount.toIntOrNull() ?: 0 })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): vh {
        val holder = vh(LayoutInflater.from(context).inflate(R.layout.crossingitem, parent, false))
        // The watcher is added once per holder rather than per bind, so recycled rows never stack
        // watchers; the row is found by adapterPosition at the time of the change.
        holder.amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val position = holder.adapterPosition
                // Below 1 covers the header (0) and a holder with no position (-1). The equality
                // check turns the setText in onBindViewHolder into a no-op, so rebinding reports
                // no total.
                if (position < 1 || list[position].amount == s.toString()) return
                list[position] = list[position].copy(amount = s.toString())
                sumUpdated()
            }
        })
        holder.delete.setOnClickListener {
            val position = holder.adapterPosition
            if (position >= 1) {
                // The total just after this reflects the removal only if the listener has already
                // removed the row from list.
                onDeleteClickListener?.onDeleteClick(position)
                sumUpdated()
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: vh, position: Int) {
        val data = list[position]
        holder.number.text = data.number
        holder.amount.setText(data.amount)
        holder.amount.isEnabled = position > 0
        // INVISIBLE still keeps the icon's space in the header row.
        holder.delete.visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
    }

    class vh(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var number: TextView = itemView.findViewById(R.id.number)
        var amount: EditText = itemView.findViewById(R.id.amount)
        var delete: ImageView = itemView.findViewById(R.id.delete)
    }
}
