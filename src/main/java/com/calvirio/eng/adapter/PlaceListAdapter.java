/*
 * Shows a RecyclerView of places held in the adapter's own list. setItems and clear redraw every
 * row, and removeItem animates a single removal. Row taps and delete taps both report the position
 * the row has when it is tapped, which the caller turns back into a place through getItem. Whether
 * the delete button shows depends on the member number in AppPreferences, which is read again on
 * each bind.
 */
package com.calvirio.eng.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.PlaceDao;
import com.calvirio.eng.R;

import java.util.ArrayList;

import app.support.AppPreferences;

/**
 * One member's personal places: first photo, title with a lock on private places, address. The
 * delete button shows only on the signed-in member's own places; taps are reported by position.
 */
public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.PlaceViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * Only the element references are copied in by setItems; the caller's list is not kept.
     */
    private final ArrayList<PlaceDao> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnDeleteClickListener deleteClickListener;

    public void setItems(ArrayList<PlaceDao> places) {
        items.clear();
        if (places != null) {
            items.addAll(places);
        }
        notifyDataSetChanged();
    }

    public PlaceDao getItem(int position) {
        return items.get(position);
    }

    /**
     * This removes one row without a full redraw, and every later position shifts down by one. The
     * click handlers therefore read the adapter position at tap time instead of the position they
     * were bound with.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.myplace_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceViewHolder holder, int position) {
        PlaceDao place = items.get(position);
        holder.title.setText(place.title);
        holder.address.setText(place.address);
        // The lock shows only when openYn is exactly "N". A null or any other value counts as
        // open.
        holder.lock.setVisibility("N".equals(place.openYn) ? View.VISIBLE : View.GONE);
        // This is the URL of the first photo, or null when photos is null or empty.
        String photo = place.photos != null && !place.photos.isEmpty() ? place.photos.get(0).fileUrl : null;
        // Glide.with(holder.itemView) ties the image load to the row's view.
        Glide.with(holder.itemView).load(photo).placeholder(R.drawable.img_default).centerCrop().into(holder.photo);

        // The member number is read on every bind, so a change of signed-in member shows on the
        // next redraw.
        String memberNo = AppPreferences.getInstance().getMemberNo();
        // An empty member number hides the delete button on every row, including places whose own
        // memberNo is empty as well.
        boolean own = !TextUtils.isEmpty(memberNo) && memberNo.equals(place.memberNo);
        holder.delete.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(v -> {
            // Both listeners pass the current position, so they stay correct after removeItem has
            // shifted the rows.
            int index = holder.getAdapterPosition();
            if (deleteClickListener != null && index != RecyclerView.NO_POSITION) {
                deleteClickListener.onDeleteClick(index);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (itemClickListener != null && index != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PlaceViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView lock;
        final TextView title;
        final TextView address;
        final View delete;

        PlaceViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            lock = itemView.findViewById(R.id.iv_lock);
            title = itemView.findViewById(R.id.tv_title);
            address = itemView.findViewById(R.id.tv_addr);
            delete = itemView.findViewById(R.id.btn_del);
        }
    }
}
