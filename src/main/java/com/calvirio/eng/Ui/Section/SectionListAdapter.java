/*
 * Holds a flat list of rows and binds each one to one of two row layouts, chosen by the row's
 * type. getItemViewType passes each Item's type to onCreateViewHolder, which inflates the header
 * row for TYPE_HEADER and the entry row for any other value. onBindViewHolder fills the title and
 * detail, hides an empty detail or picture, loads the picture with Glide and sets or clears the
 * tap handler. setItems replaces the list, addItems appends to it, and both redraw the whole list.
 */
package com.calvirio.eng.Ui.Section;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a menu section (About Korea, Korean culture, VR, writers, Korea videos): headings
 * and entries with a picture, a title and a line of detail. An entry without a picture shows its
 * text alone; a tap runs the entry's action.
 */
public class SectionListAdapter extends RecyclerView.Adapter<SectionListAdapter.ItemHolder> {

    /**
     * These values are what getItemViewType returns; any type other than TYPE_HEADER gets the
     * entry row layout.
     */
    public static final int TYPE_ENTRY = 0;
    public static final int TYPE_HEADER = 1;

    /** One line of the list. */
    public static class Item {
        public final int type;
        public final String title;
        public final String description;
        public final String imageUrl;
        public final Runnable action;

        /**
         * A null or empty imageUrl hides the picture, and a null action leaves the row not
         * clickable.
         */
        public Item(int type, String title, String description, String imageUrl, Runnable action) {
            this.type = type;
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
            this.action = action;
        }

        public static Item header(String title, String description) {
            return new Item(TYPE_HEADER, title, description, null, null);
        }

        public static Item entry(String title, String description, String imageUrl, Runnable action) {
            return new Item(TYPE_ENTRY, title, description, imageUrl, action);
        }
    }

    /**
     * Views are looked up once for each inflated row; image is null-checked when binding, so a row
     * layout without R.id.image also works.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }

    /**
     * The adapter's own list: setItems and addItems copy the given element references into it, so
     * later changes to the caller's list are not seen until one of them is called again.
     */
    private final List<Item> items = new ArrayList<>();

    /**
     * Clears the list and then appends through addItems, so the list is redrawn once.
     */
    public void setItems(List<Item> newItems) {
        items.clear();
        addItems(newItems);
    }

    public void addItems(List<Item> newItems) {
        items.addAll(newItems);
        // Redraws every row, not just the appended ones.
        notifyDataSetChanged();
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.section_header_row : R.layout.section_list_row;
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Item item = items.get(position);
        holder.title.setText(item.title);
        holder.description.setText(item.description);
        // A null or "" detail is GONE, so the row keeps no blank line for it.
        holder.description.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        if (holder.image != null) {
            if (TextUtils.isEmpty(item.imageUrl)) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                // The placeholder shows until the picture has loaded.
                Glide.with(holder.image).load(item.imageUrl).placeholder(R.drawable.img_default).into(holder.image);
            }
        }
        // Both the listener and the clickable state are reset on every bind, because a recycled
        // row would otherwise keep the previous item's action.
        holder.itemView.setOnClickListener(item.action == null ? null : v -> item.action.run());
        holder.itemView.setClickable(item.action != null);
    }
}
