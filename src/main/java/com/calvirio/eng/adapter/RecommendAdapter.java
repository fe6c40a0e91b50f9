/*
 * Backs a drag-sortable RecyclerView of RecommendItem rows. ItemMoveCallback's contract calls
 * onRowMoved while a row is dragged, and the switch writes "Y" or "N" straight into the item.
 * setItems keeps the caller's list and getItems hands back that same list, so the caller sees
 * every move and toggle in place.
 */
package com.calvirio.eng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Utils.View.ItemMoveCallback;
import com.calvirio.eng.Utils.database.model.RecommendItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rows of the home-screen editor: one home section each (named by its id), dragged to reorder and
 * switched on ("Y") or off ("N"). Type 0 is the list of content sections, type 1 the list of the
 * other sections; each list only reorders its own rows. getItems returns the rows in their
 * current order with their current values.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.SectionViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {
    private final Context context;
    private final int type;
    private final String[] names;
    /**
     * This is the caller's list itself, not a copy, and it is reordered and edited in place.
     */
    private ArrayList<RecommendItem> items = new ArrayList<>();

    public RecommendAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        this.names = context.getResources().getStringArray(R.array.recommend_sections);
    }

    public void setItems(ArrayList<RecommendItem> items) {
        // A null list becomes a new empty list, so items is never null.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public ArrayList<RecommendItem> getItems() {
        return items;
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Positions outside the list are ignored.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size()) {
            return;
        }
        // Swapping one neighbour at a time shifts the rows in between, which gives the same result
        // as removing the row and inserting it again. Example: [A,B,C,D] moved from 0 to 2 swaps
        // 0,1 to get [B,A,C,D], then swaps 1,2 to get [B,C,A,D].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // One notification covers the whole move, however many swaps it took.
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.recommend_edit_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        RecommendItem item = items.get(position);
        // The id indexes the string array of section names. An id outside it shows an empty title.
        holder.title.setText(item.id >= 0 && item.id < names.length ? names[item.id] : "");
        // The title color depends only on the list type, not on the row.
        holder.title.setTextColor(context.getResources().getColor(type == 0 ? R.color.recommend_edit_content : R.color.recommend_edit_other));
        // The listener is removed before setChecked, so that setting the state below does not fire
        // a listener and write back into the items.
        holder.toggle.setOnCheckedChangeListener(null);
        // Any value other than "N", null included, shows as on.
        holder.toggle.setChecked(!"N".equals(item.value));
        holder.toggle.setOnCheckedChangeListener((button, checked) -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                items.get(index).value = checked ? "Y" : "N";
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final CompoundButton toggle;

        SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            toggle = itemView.findViewById(R.id.btn_toggle);
        }
    }
}
