package com.calvirio.eng.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponItemDao;
import com.calvirio.eng.R;

import java.util.ArrayList;

/**
 * Coupon rows (thumbnail, name, balance) of the coupon screens. A tap reports the row's
 * couponCode, so callers find the coupon in their own list whatever the row positions are.
 */
public class CouponItemAdapter extends RecyclerView.Adapter<CouponItemAdapter.CouponItemViewHolder> {

	private Activity activity;
	private final ArrayList<CouponItemDao> items = new ArrayList<>();
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(String couponCode);
	}

	public CouponItemAdapter(Activity activity) {
		this.activity = activity;
	}

	public class CouponItemViewHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail;
		TextView nameView, balanceView;

		public CouponItemViewHolder(@NonNull View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.image);
			nameView = itemView.findViewById(R.id.name);
			balanceView = itemView.findViewById(R.id.balance);
		}
	}

	/**
	 * Adds one coupon at the end and shows it.
	 */
	public void addItem(CouponItemDao coupon) {
		items.add(coupon);
		notifyItemInserted(items.size() - 1);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@NonNull
	@Override
	public CouponItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_coupon, parent, false);
		return new CouponItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull CouponItemViewHolder holder, int position) {
		CouponItemDao item = items.get(position);
		Glide.with(activity).load(item.thumbUrl).placeholder(R.drawable.img_default)
				.centerCrop().into(holder.thumbnail);
		holder.nameView.setText(item.couponName);
		// The balance arrives as a string of digits; 25000 is shown as "25,000p".
		holder.balanceView.setText(String.format("%,dp", Integer.valueOf(item.conBalanceAmount)));
		holder.itemView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onItemClick(item.couponCode);
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
