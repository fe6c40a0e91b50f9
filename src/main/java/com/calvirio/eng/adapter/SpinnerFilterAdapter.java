/*
 * Keeps its own copy of the FilterData entries, refilled by setFilters, plus one highlighted index
 * that setFilters resets to -1. findPosition turns a content type id into the index that
 * setSelectedPosition expects, and each of those setters redraws the list so getView can colour
 * that one row. The filter returns the same list whatever was typed, so the drop-down is never
 * narrowed.
 */
package com.calvirio.eng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calvirio.eng.Network.Response.FilterData;
import com.calvirio.eng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of the content-type drop-down (BetterSpinner) over search results: each shows a content
 * type's name and result count, the selected one in the highlight colour. It is a picker, so its
 * filter always offers every entry whatever the text of the field.
 */
public class SpinnerFilterAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private final int layout;
    private final List<FilterData> filters = new ArrayList<>();
    /**
     * Index into filters of the highlighted entry; -1 means none, and any value outside 0 to
     * size-1 simply matches no row in getView.
     */
    private int selectedPosition = -1;

    public SpinnerFilterAdapter(Context context, int layout) {
        inflater = LayoutInflater.from(context);
        this.layout = layout;
    }

    public void setFilters(ArrayList<FilterData> list) {
        // Entries are copied rather than the caller's list being kept, so later changes to that
        // list do not reach the adapter; a null list leaves it empty.
        filters.clear();
        if (list != null) {
            filters.addAll(list);
        }
        // Old positions may no longer name the same entries, so the highlight is dropped until
        // setSelectedPosition is called again.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** -1 selects none. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The position of the entry of this content type, or -1. */
    public int findPosition(String contentTypeId) {
        for (int i = 0; i < filters.size(); i++) {
            // An entry with a null contentTypeId never matches, even when the id asked for is
            // null; with duplicate ids the first index wins.
            if (filters.get(i).contentTypeId != null && filters.get(i).contentTypeId.equals(contentTypeId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public FilterData getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setFilters.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; the layout must hold views with ids title and
        // count.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        FilterData data = filters.get(position);
        TextView titleView = view.findViewById(R.id.title);
        TextView countView = view.findViewById(R.id.count);
        titleView.setText(data.title);
        countView.setText(data.count);
        int color = position == selectedPosition ? Color.parseColor("#00D0DD") : Color.parseColor("#000000");
        titleView.setTextColor(color);
        // The selected row shows both texts in the highlight colour; any other row has a black
        // title and a grey count.
        countView.setTextColor(position == selectedPosition ? color : Color.parseColor("#8D8D8D"));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The full list comes back for any constraint, so after a chosen title fills the
                // field every entry still shows.
                results.values = filters;
                results.count = filters.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The entry's title is the text put into the field when that entry is picked.
                return resultValue instanceof FilterData ? ((FilterData) resultValue).title : super.convertResultToString(resultValue);
            }
        };
    }
}
