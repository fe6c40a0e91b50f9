/*
 * Shows the caller's list itself rather than a copy, so a caller that changes that list must also
 * notify this adapter. getNation and the click callback both index into that same list. A null
 * list is replaced by an empty one, so getItemCount returns 0 instead of failing.
 */
package com.calvirio.eng.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.dao.NationDao;
import com.calvirio.eng.R;

import java.util.ArrayList;

/**
 * The rate list of the currency converter: one row per nation with its currency unit and the won
 * amount of one unit (of 100 units for "JPY 100"-style units). A tapped row is reported with its
 * position, which indexes the same list the caller passed in.
 */
public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.NationViewHolder> {

    /**
     * Receives both the row's nation and its index; the index is the adapter position at the
     * moment of the tap.
     */
    public interface OnNationSelectListener {
        void onNationSelected(NationDao nation, int index);
    }

    private final ArrayList<NationDao> nations;
    private OnNationSelectListener listener;

    public ExchangeAdapter(ArrayList<NationDao> nations) {
        this.nations = nations == null ? new ArrayList<>() : nations;
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to size-1, as ArrayList.get
     * does.
     */
    public NationDao getNation(int position) {
        return nations.get(position);
    }

    public void setOnNationSelectListener(OnNationSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public NationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NationViewHolder holder, int position) {
        NationDao nation = nations.get(position);
        holder.country.setText(nation.nationEng);
        holder.unit.setText(nation.currencyUnit);
        // The amount is shown as the server's text with " KRW" appended, without parsing, so
        // "1,320.50" shows as "1,320.50 KRW".
        holder.rate.setText(String.format("%s KRW", nation.exchangeAmt));
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, so the index matches the list even if rows have moved since
            // binding. A tap on a row being removed gives NO_POSITION and is dropped.
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onNationSelected(nations.get(index), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return nations.size();
    }

    static class NationViewHolder extends RecyclerView.ViewHolder {
        final TextView country;
        final TextView unit;
        final TextView rate;

        NationViewHolder(@NonNull View itemView) {
            super(itemView);
            country = itemView.findViewById(R.id.tv_country);
            unit = itemView.findViewById(R.id.tv_unit);
            rate = itemView.findViewById(R.id.tv_rate);
        }
    }
}
