/*
 * Lists reward coupons as rows with a thumbnail, name and balance, and items are added one at a
 * time through addItem. A tap on any row passes that coupon's code to the registered listener, if
 * one is set; the adapter does no navigation itself.
 */
package app.rewards.adapter;

import com.calvirio.eng.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;

import java.util.ArrayList;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponListViewHolder> {

    /**
     * Serves both as the inflater context and as the Glide lifecycle scope.
     */
    private Activity activity = null;
    private ArrayList<RewardCouponItemDao> items = new ArrayList<>();
    private OnCouponClickListener listener;

    public CouponListAdapter(Activity activity) {
        this.activity = activity;
    }

    public interface OnCouponClickListener {
        void onCouponSelected(String couponCode);
    }

    public class CouponListViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameView, balanceView;
        public CouponListViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            balanceView = itemView.findViewById(R.id.balance);
        }
    }

    @NonNull
    @Override
    public CouponListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_coupon,parent,false);
        return new CouponListViewHolder(view);
    }

    /**
     * Appends without notifying the RecyclerView, so new rows appear only after the caller
     * notifies the adapter.
     */
    public void addItem(RewardCouponItemDao vkCoupon)
    {
        items.add(vkCoupon);
    }
    @Override
    public void onBindViewHolder(@NonNull CouponListViewHolder holder, int position) {
       bindItem(holder,position);
    }

    public void setListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }


    /**
     * When no listener is set, taps made before setListener are dropped.
     */
    private void onItemClick(RewardCouponItemDao item, View view) {
        if(listener!=null) {
            listener.onCouponSelected(item.couponCode);
        }
    }

    private void bindItem(CouponListViewHolder holder, int position) {
        RewardCouponItemDao item = items.get(position);
        // The golden placeholder shows until the thumbnail loads, and the loaded image is then
        // center-cropped to fill the view.
        Glide.with(activity).load(item.thumbUrl).placeholder(R.drawable.ic_golden)
                .centerCrop().into(holder.thumbnail);

        holder.nameView.setText(item.couponName);
        // Parses the balance string as an int and formats it with grouping, so "25000" becomes
        // "25,000p"; a non-numeric balance throws NumberFormatException.
        holder.balanceView.setText(String.format("%,dp", Integer.valueOf(item.conBalanceAmount)));

        // The lambda holds the item itself, so a later tap reports the coupon bound here.
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));




    }
}
