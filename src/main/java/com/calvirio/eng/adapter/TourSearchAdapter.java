/*
 * setItems copies the given list into items, a flat sequence of header entries each followed by
 * its run of tours, and getItemViewType sends each entry to one of two row layouts. Folding moves
 * a header's tours out of items into that header's invisibleChildren, and unfolding puts them back
 * right after it. So items holds only the visible rows, and every adapter position used by
 * openTour or toggleSection indexes that visible list. Tour rows read title, prices, period and
 * thumbnail from the same OtaBaseContentDao entries.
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
import com.calvirio.eng.Network.Response.dao.OtaBaseContentDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Tours.ToursDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Tour products in a list: thumbnail, title, prices and duration; a tap opens the tour's detail.
 * Entries of type 0 are section headers (their title); tapping one folds the tours below it into
 * the header's invisibleChildren, and tapping it again unfolds them.
 */
public class TourSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared with each entry's type field; only 0 makes a header row.
     */
    public static final int TYPE_HEADER = 0;
    /**
     * Used as the view type for every entry whose type is not 0, whatever its actual value.
     */
    public static final int TYPE_TOUR = 1;

    private final Activity activity;
    private final List<OtaBaseContentDao> items = new ArrayList<>();

    public TourSearchAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<OtaBaseContentDao> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type == TYPE_HEADER ? TYPE_HEADER : TYPE_TOUR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.tour_header_row, parent, false));
        }
        return new TourViewHolder(inflater.inflate(R.layout.tour_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OtaBaseContentDao item = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleView.setText(item.title);
            // The position is read at click time instead of being captured here, because folding a
            // section above shifts this header without rebinding it.
            holder.itemView.setOnClickListener(v -> toggleSection(holder.getAdapterPosition()));
            return;
        }

        TourViewHolder tour = (TourViewHolder) holder;
        tour.titleView.setText(item.contentTitle);
        // The price line is hidden only when both prices are empty.
        if (TextUtils.isEmpty(item.priceWon) && TextUtils.isEmpty(item.price)) {
            tour.priceView.setVisibility(View.GONE);
        } else {
            tour.priceView.setVisibility(View.VISIBLE);
            // With priceWon "50,000" and price "40" the text is "50,000 KRW~ (40USD~)"; with only
            // priceWon the trailing space is trimmed, giving "50,000 KRW~"; with only price it is
            // "(40USD~)".
            String price = TextUtils.isEmpty(item.priceWon) ? "" : String.format("%s KRW~ ", item.priceWon);
            if (!TextUtils.isEmpty(item.price)) {
                price += String.format("(%sUSD~)", item.price);
            }
            tour.priceView.setText(price.trim());
        }
        // A result of 0 means no known period and hides the row; any other value is a string
        // resource id, so setText(int) shows that string.
        int period = periodText(item.periodId);
        if (period == 0) {
            tour.durationView.setVisibility(View.GONE);
        } else {
            tour.durationView.setVisibility(View.VISIBLE);
            tour.durationView.setText(period);
        }
        // Glide is tied to the activity's lifecycle and shows img_default until the thumbnail
        // loads.
        Glide.with(activity).load(item.thumbUrl).placeholder(R.drawable.img_default).centerCrop().into(tour.imageView);
        holder.itemView.setOnClickListener(v -> openTour(holder.getAdapterPosition()));
    }

    /** The duration label of a period id (304 to 307), 0 for none. */
    private static int periodText(int periodId) {
        // Any other id, including 0, yields 0, which onBindViewHolder treats as no duration.
        switch (periodId) {
            case 304:
                return R.string.TOURS_HALF_DAY_OR_LESS;
            case 305:
                return R.string.TOURS_1_DAY;
            case 306:
                return R.string.TOURS_2_DAYS_1_NIGHT;
            case 307:
                return R.string.TOURS_3_DAYS_AND_MORE;
            default:
                return 0;
        }
    }

    private void openTour(int position) {
        // NO_POSITION comes while the row is being removed or not yet laid out; returning avoids
        // indexing items with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent(activity, ToursDetail.class);
        // The detail screen is given only the tour's contentId, under the "content_id" extra.
        intent.putExtra("content_id", items.get(position).contentId);
        activity.startActivity(intent);
    }

    private void toggleSection(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        OtaBaseContentDao header = items.get(position);
        // An empty invisibleChildren marks the section as open, so a header with no tours under it
        // stays open and a tap on it changes nothing.
        if (header.invisibleChildren.isEmpty()) {
            // fold: the tours up to the next header
            int next = position + 1;
            while (next < items.size() && items.get(next).type != TYPE_HEADER) {
                // Removing at next shifts the following entry into that index, so next never
                // moves; e.g. a header at 2, tours at 3 and 4, and a header at 5: both tours move
                // into invisibleChildren and the later header becomes position 3.
                header.invisibleChildren.add(items.remove(next));
            }
            // The count is the number just moved, so the removed range matches the rows taken out;
            // with no tours nothing is reported.
            notifyItemRangeRemoved(position + 1, header.invisibleChildren.size());
        } else {
            // Taken before clear, which would empty the list being counted.
            int count = header.invisibleChildren.size();
            // The hidden tours return right after the header in their original order; clearing the
            // list afterwards makes the next tap fold again.
            items.addAll(position + 1, header.invisibleChildren);
            header.invisibleChildren.clear();
            notifyItemRangeInserted(position + 1, count);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row of a section header: only its title.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Row of one tour, with the views its bind fills or hides.
     */
    static class TourViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView priceView;
        final TextView durationView;

        TourViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            priceView = itemView.findViewById(R.id.tv_price);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }
}
