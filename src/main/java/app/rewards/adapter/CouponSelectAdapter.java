/*
 * Shows reward coupons for selection, each with a thumbnail, name, balance and a check icon. The
 * list is replaced whole through setItems or emptied through clear. Only a tap on the check icon,
 * not on the whole row, reports a choice to the listener, passed as the coupon's sequence.
 * setItems leaves notifying to the caller, whereas clear notifies by itself.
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

public class CouponSelectAdapter extends RecyclerView.Adapter<CouponSelectAdapter.CouponSelectViewHolder> {

    private Activity activity = null;
    /**
     * Owned by the adapter: setItems copies into it rather than keeping the caller's list.
     */
    private ArrayList<RewardCouponItemDao> items = new ArrayList<>();
    private OnCouponSelectListener listener;

    public CouponSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    public interface OnCouponSelectListener {
        void onCouponSelected(String sequence);
    }



    public class CouponSelectViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameView, balanceView;
        ImageView checkIcon;
        TextView detailView;

        public CouponSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            balanceView = itemView.findViewById(R.id.balance);
            checkIcon = itemView.findViewById(R.id.check_icon);
            detailView = itemView.findViewById(R.id.point);
        }
    }

    @NonNull
    @Override
    public CouponSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_select,parent,false);
        return new CouponSelectViewHolder(view);
    }

    /**
     * Replaces the contents by copying, so later edits to the caller's list are not seen. No
     * notify call is made here, so the caller must refresh the RecyclerView afterwards.
     */
    public void setItems(ArrayList<RewardCouponItemDao> items)
    {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Unlike setItems, this reports the whole data set as changed, so the list empties at once.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CouponSelectViewHolder holder, int position) {
       bindItem(holder,position);
    }

    public void setListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private void onItemClick(RewardCouponItemDao item, View view) {
        if(listener!=null) {
            // The listener receives the item's sequence as text.
            listener.onCouponSelected(String.valueOf(item.sequence));
        }

    }

    private void bindItem(CouponSelectViewHolder holder, int position) {
        RewardCouponItemDao item = items.get(position);
        Glide.with(activity).load(item.thumbUrl).placeholder(R.drawable.ic_golden)
                .centerCrop().into(holder.thumbnail);

        holder.nameView.setText(item.couponName);
        // The balance shows as a grouped integer plus "p", so "1500" shows "1,500p"; a non-numeric
        // value throws NumberFormatException.
        holder.balanceView.setText(String.format("%,dp", Integer.valueOf(item.conBalanceAmount)));

        // Only the check icon receives the click, and the captured item, not the position, is what
        // gets reported.
        holder.checkIcon.setOnClickListener(v -> onItemClick(item, v));



    }
}
