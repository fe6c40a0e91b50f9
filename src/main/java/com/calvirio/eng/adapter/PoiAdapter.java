/*
 * Holds POI search results in a list that only grows, through addItems, until clear empties it.
 * The keyword from setKeyword and the mode fixed at construction are read whenever a row is bound.
 * A tap hands the tapped item to the PoiSelectListener.
 */
package com.calvirio.eng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.data.RouteStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Results of a POI search, pages appended as they arrive. The searched keyword is highlighted in
 * each name. Mode 0 shows the category beside the name (route start/end picking), mode 1 shows
 * only name and address (choosing a place for a trip card).
 */
public class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.PoiViewHolder> {

    /**
     * A screen that picks a place from this list, beside a map page: onPoiSelected for a tapped
     * row; the other three for what the map page reports (an event, a message, the point under its
     * pin), which screens without such a map ignore.
     */
    public interface PoiSelectListener {
        void onPoiSelected(PoiItemDao poiItem);

        default void onMapEvent(String event, int eventType) {
        }

        default void onMapMessage(String message) {
        }

        default void onMapLocation(RouteStore.RouteSelection location) {
        }
    }

    private final Context context;
    private final int mode;
    private final List<PoiItemDao> items = new ArrayList<>();
    /**
     * This is never null, because setKeyword maps null to "". It is read only when rows are bound,
     * and setKeyword does not redraw anything, so the keyword must be set before the results are
     * added.
     */
    private String keyword = "";
    private PoiSelectListener listener;

    public PoiAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public void setOnPoiSelectListener(PoiSelectListener listener) {
        this.listener = listener;
    }

    /**
     * This is the same count as getItemCount.
     */
    public int getDataSize() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    /**
     * Appends one page of results. A null or empty page leaves both the list and the views
     * untouched. Example: with 20 rows held, a page of 10 notifies an insertion at 20 of 10 rows,
     * which are positions 20 to 29.
     */
    public void addItems(List<PoiItemDao> pois) {
        if (pois == null || pois.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(pois);
        notifyItemRangeInserted(start, pois.size());
    }

    @NonNull
    @Override
    public PoiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PoiViewHolder(LayoutInflater.from(context).inflate(R.layout.poi_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PoiViewHolder holder, int position) {
        PoiItemDao poi = items.get(position);
        holder.name.setText(highlight(poi.name));
        // The road address is preferred, with the other address used when it is empty. When both
        // are empty the address line is hidden.
        String address = TextUtils.isEmpty(poi.rdAddress) ? poi.address : poi.rdAddress;
        holder.address.setText(address);
        holder.address.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        // Only mode 0 shows the category, and only when the category is not empty; every other
        // mode hides it.
        if (mode == 0 && !TextUtils.isEmpty(poi.category)) {
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText(poi.category);
        } else {
            holder.category.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onPoiSelected(items.get(index));
            }
        });
    }

    /**
     * Matching ignores case using Locale.ROOT, so the result does not depend on the device's
     * locale. Every non-overlapping occurrence is marked, and each search starts where the
     * previous match ended. Example: keyword "an" in "Banana" is matched in "banana" at 1 and then
     * at 3, giving spans 1–3 and 3–5. A null name gives "".
     */
    private CharSequence highlight(String name) {
        if (name == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        String lower = name.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int from = lower.indexOf(key);
        while (from >= 0) {
            // Each match gets a new span, because setting the same span object again would move it
            // instead of adding a second one.
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), from, from + key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = lower.indexOf(key, from + key.length());
        }
        return text;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PoiViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView category;

        PoiViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            address = itemView.findViewById(R.id.tv_addr);
            category = itemView.findViewById(R.id.tv_category);
        }
    }
}
