/*
 * Feeds a RecyclerView from its own copy of a keyword list. setItems and clear replace that copy
 * and redraw every row. Binding reads both the row and the shared listType, and a tap looks up the
 * row's current position before it reports the item.
 */
package com.calvirio.eng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.dao.SearchItemDao;
import com.calvirio.eng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword list of the search screens: the user's recent keywords (type 0, newest first as given)
 * or the server's recommended and popular keywords (type 1, shown with their rank). A tap reports
 * the keyword and the type of the list it came from.
 */
public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {

    public interface OnKeywordClickListener {
        void onKeywordClick(SearchItemDao item, int listType);
    }

    private final LayoutInflater inflater;
    private final List<SearchItemDao> items = new ArrayList<>();
    /**
     * This is set together with the items, so binding and the tap callback read the same value. At
     * 0 the rank is hidden; any other value shows it.
     */
    private int listType = 0;
    private OnKeywordClickListener listener;

    public KeywordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the list; a null list empties it. */
    public void setItems(int listType, List<SearchItemDao> keywords) {
        // The type is stored before notifyDataSetChanged, so every row is rebound under the new
        // type.
        this.listType = listType;
        items.clear();
        // Only the element references are copied into the adapter's own list, so later changes to
        // the caller's list have no effect until setItems runs again.
        if (keywords != null) {
            items.addAll(keywords);
        }
        notifyDataSetChanged();
    }

    /**
     * This empties the rows but keeps listType as it was.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public KeywordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeywordViewHolder(inflater.inflate(R.layout.keyword_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KeywordViewHolder holder, int position) {
        SearchItemDao item = items.get(position);
        holder.titleView.setText(item.title);
        if (listType == 0) {
            holder.rankView.setVisibility(View.GONE);
        } else {
            holder.rankView.setVisibility(View.VISIBLE);
            // Ranks are one-based: position 0 shows "1" and position 9 shows "10".
            holder.rankView.setText(String.valueOf(position + 1));
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so a row whose
            // position has changed reports its current item. NO_POSITION, for a row that is being
            // removed or is not laid out, is ignored.
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onKeywordClick(items.get(index), listType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class KeywordViewHolder extends RecyclerView.ViewHolder {
        final TextView rankView;
        final TextView titleView;

        KeywordViewHolder(@NonNull View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.rank);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
