/*
 * A list screen fills this adapter page by page: clearItems drops the rows and redraws, addItems
 * appends the next page, and setMode picks the status that binding and taps use. onBindViewHolder
 * and openEvent both read mode, so set it before rows are bound. setMode does not redraw rows that
 * are already on screen.
 */
package com.calvirio.eng.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.EventV2Dao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;

import java.util.ArrayList;

/**
 * Event rows of EventActivity. The mode is the list being shown: 0 ongoing events (status "I"),
 * 1 completed ones (status "R"); a tapped event opens its page in WebActivity (type 63) with the
 * status of that list. addItems does not notify: the caller reports the inserted range itself.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
    private final Activity activity;
    private final ArrayList<EventV2Dao> items = new ArrayList<>();
    /**
     * Starts at 0, so until setMode is called, rows are bound and opened as ongoing events.
     */
    private int mode = 0;

    public EventAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void clearItems() {
        // Notifies here because every position disappears at once, unlike addItems, which leaves
        // notifying to the caller.
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<EventV2Dao> events) {
        if (events != null) {
            // Example: with 10 rows and a page of 5 appended, the caller reports
            // notifyItemRangeInserted(10, 5).
            items.addAll(events);
        }
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        EventV2Dao event = items.get(position);
        holder.title.setText(event.title);
        // Each missing date becomes empty text, so an event with no end date still shows its start
        // date followed by " ~ ".
        holder.period.setText(String.format("%s ~ %s", nullToEmpty(event.startDate), nullToEmpty(event.endDate)));
        // Completed events also show when their winners were announced.
        if (mode == 1 && !TextUtils.isEmpty(event.resultDate)) {
            holder.result.setVisibility(View.VISIBLE);
            holder.result.setText(activity.getString(R.string.event_result_date, event.resultDate));
        } else {
            // The result line is reset on every bind because a recycled row may still show the
            // result date of an earlier completed event.
            holder.result.setVisibility(View.GONE);
        }
        // The thumbnail URL is preferred; the full image URL is used only when the thumbnail is
        // null or empty.
        String image = TextUtils.isEmpty(event.thumbImgUrl) ? event.imgUrl : event.thumbImgUrl;
        Glide.with(activity).load(image).placeholder(R.drawable.img_default).centerCrop().into(holder.thumbnail);
        // The position is read at tap time, not captured at bind, so a row that has moved since
        // binding still opens the event now at its position.
        holder.itemView.setOnClickListener(v -> openEvent(holder.getAdapterPosition()));
    }

    private void openEvent(int position) {
        // NO_POSITION means the row is no longer tied to an item, for example while the data is
        // being reset, so the tap is ignored instead of indexing the list with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        EventV2Dao event = items.get(position);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type", 63);
        intent.putExtra("event_id", event.eventId);
        // Any mode other than 1 is sent as the ongoing status "I".
        intent.putExtra("status", mode == 1 ? "R" : "I");
        activity.startActivity(intent);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding does not repeat findViewById.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView period;
        final TextView result;

        EventViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumb);
            title = itemView.findViewById(R.id.title);
            period = itemView.findViewById(R.id.tv_date);
            result = itemView.findViewById(R.id.tv_result);
        }
    }
}
