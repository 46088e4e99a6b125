/*
 * A RecyclerView adapter that shows one row per label in list, each with an EditText for an
 * amount. Typed amounts go into amthm, keyed by the row's label, and a shared total TextView is
 * changed by the difference between each field's old and new text. The total is parsed back from
 * that TextView on every change, so it serves as the running sum. checkminmax checks the map
 * against the bounds given to setminmax.
 */
package com.example.garudaking.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.garudaking.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.VH> {

    Context context;
    List<String> list;
    /**
     * Until setminmax is called, these extremes let any int amount pass checkminmax.
     */
    int minimumAmount=Integer.MIN_VALUE;
    int maxamount=Integer.MAX_VALUE;

    TextView openGameTotalAmount;
    /**
     * Maps a row's label to its parsed amount, only while that row's field is non-empty; getAmthm
     * hands out this same live map.
     */
    HashMap<String,Integer> amthm=new HashMap<>();
    Boolean isHaruf;

    RecyclerView recyclerView;
    int totalAmount_digit=0;
    int current=0;

    public GridAdapter(Context context, List<String> list,TextView openGameTotalAmount,Boolean isHaruf,RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
        this.openGameTotalAmount=openGameTotalAmount;
        // The total TextView must already hold an integer, since Integer.valueOf throws
        // NumberFormatException otherwise, for example on empty text.
        totalAmount_digit=Integer.valueOf(openGameTotalAmount.getText().toString());

        this.isHaruf=isHaruf;
        this.recyclerView=recyclerView;
    }

    public void setminmax(int min ,int max)
    {
        this.maxamount=max;
        this.minimumAmount=min;
    }
    public HashMap<String,Integer> getAmthm()
    {
        return amthm;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder( ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.jantari_counting_row, parent, false);
        VH holder = new VH(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int p) {
        int position = holder.getAdapterPosition();
        holder.listCounting.setText(String.valueOf(list.get(position)));
        // A rebound holder keeps its EditText text, so an empty field means no amount for this
        // label and any stale entry is dropped.
        if (holder.jan_enumber.getText().toString().isEmpty()) {
            amthm.remove(list.get(position)) ;

        }

        // A holder bound again keeps its EditText, so the watcher of the earlier bind goes first.
        holder.jan_enumber.removeTextChangedListener(holder.watcher);
        // beforeTextChanged saves the old number so afterTextChanged can subtract it;
        // previousvalue lives per watcher, and a new watcher is made on each bind.
        holder.jan_enumber.addTextChangedListener(holder.watcher = new TextWatcher() {
            int previousvalue=0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!s.toString().isEmpty())
                {
                    previousvalue=Integer.valueOf(s.toString());
                    Log.d("Grid_adapter",previousvalue+"");
                }
                else {
                    amthm.remove(list.get(position));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }



            @Override
            public void afterTextChanged(Editable s) {
                // keep the running total in sync: drop the old amount, add the new one
                if(s.toString().isEmpty()){
                    amthm.remove(list.get(position));
                    // Clearing a field takes its last amount off the total: total 50, field
                    // cleared from 20, gives 30.
                    totalAmount_digit=Integer.valueOf(openGameTotalAmount.getText().toString())-(previousvalue);
                    previousvalue=0;
                }else{
                    amthm.put(String.valueOf(list.get(position)), Integer.valueOf(s.toString()));
                   // Example: the total shows 50 and the field changes from 20 to 35, so 50 + 35 -
                   // 20 = 65. Input that isn't a plain integer throws here.
                   totalAmount_digit=Integer.valueOf(openGameTotalAmount.getText().toString())+ Integer.valueOf(s.toString())-(previousvalue);

                }
                openGameTotalAmount.setText(totalAmount_digit+"");
            }
        })
        ;

    }
    /**
     * Returns an empty string when every amount is within bounds, otherwise a message for the
     * first offending entry found; HashMap order decides which one that is.
     */
    public String checkminmax()
    {String res="";
        for (Map.Entry<String, Integer> entry : amthm.entrySet()) {
            if (entry.getValue() > maxamount) {
                res= ("Please enter amount less than " + maxamount+" for "+entry.getKey()) ;
                break;
            }else if (entry.getValue() < minimumAmount) {
                res= ("Please enter amount greater than " + minimumAmount+" for "+entry.getKey());
                break;
            }
        }

        return res;
    }
    /**
     * RecyclerView reuses holders only within one view type, so a holder is only ever rebound to
     * its own position.
     */
    @Override
    public int getItemViewType(int position) {
        // each position gets its own view type
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VH extends RecyclerView.ViewHolder {
        TextView listCounting;
        EditText jan_enumber;
        /**
         * Kept so the next bind can detach this watcher before adding a new one.
         */
        TextWatcher watcher;

        public VH(@NonNull View itemView) {
            super(itemView);
            listCounting = itemView.findViewById(R.id.listCounting);
            jan_enumber = itemView.findViewById(R.id.jan_enumber);
        }
    }
}
