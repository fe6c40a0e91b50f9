/*
 * Keeps its own list, which only grows: addItems appends each page and nothing removes rows.
 * Binding loads the image through Glide with the stored context, sizes it after layout and sets a
 * click handler. The handler looks the post up again by its current position and passes the whole
 * FeedListDao to the detail screen as the "data" extra.
 */
package com.calvirio.eng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.FeedListDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Recommend.View.FeedDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Square feed images of the feed grid; a tapped image opens the post in FeedDetailActivity. addItems
 * appends without notifying: the caller reports the inserted range itself.
 */
public class FeedListAdapter extends RecyclerView.Adapter<FeedListAdapter.FeedViewHolder> {
    /**
     * Used both to load images and to start the detail screen.
     */
    private final Context context;
    private final ArrayList<FeedListDao> items = new ArrayList<>();

    public FeedListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Example: with 20 rows and a page of 20 appended, the caller reports
     * notifyItemRangeInserted(20, 20).
     */
    public void addItems(List<FeedListDao> feeds) {
        if (feeds != null) {
            items.addAll(feeds);
        }
    }

    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_grid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int position) {
        FeedListDao feed = items.get(position);
        // Square cells: the height follows the column width the grid gave the row.
        holder.itemView.post(() -> {
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // Skips the update when the height already matches, which avoids a relayout on every
            // bind, and while the width is still 0. A cell 360 pixels wide gets an image 360
            // pixels high.
            if (params.height != holder.itemView.getWidth() && holder.itemView.getWidth() > 0) {
                params.height = holder.itemView.getWidth();
                holder.image.setLayoutParams(params);
            }
        });
        // The placeholder shows until the image loads, and centerCrop fills the square by cropping
        // the longer side.
        Glide.with(context).load(feed.feedImageUrl).placeholder(R.drawable.img_default).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // The position is taken at tap time; NO_POSITION means the row has lost its item, so
            // nothing opens.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent(context, FeedDetailActivity.class);
            intent.putExtra("data", items.get(index));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        FeedViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_feed);
        }
    }
}
