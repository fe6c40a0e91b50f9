/*
 * Holds its own copy of the transactions. setItems empties that copy, copies in the given list and
 * redraws every row, and onBindViewHolder reads each row from the copy by position. The activity
 * passed in is used only to inflate the row layout.
 */
package com.calvirio.eng.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponTransactionDao;
import com.calvirio.eng.R;

import java.util.ArrayList;

/**
 * Transaction rows of one coupon: store, date and amount. Transaction types "6" and "7" are
 * returns and show as a positive amount; every other type is a payment and shows with a minus.
 */
public class CouponTransactionAdapter extends RecyclerView.Adapter<CouponTransactionAdapter.TransactionViewHolder> {

	private Activity activity;
	private final ArrayList<CouponTransactionDao> items = new ArrayList<>();

	public CouponTransactionAdapter(Activity activity) {
		this.activity = activity;
	}

	public class TransactionViewHolder extends RecyclerView.ViewHolder {
		TextView storeName, dateView, amountView;

		public TransactionViewHolder(@NonNull View itemView) {
			super(itemView);
			storeName = itemView.findViewById(R.id.store_name);
			dateView = itemView.findViewById(R.id.date);
			amountView = itemView.findViewById(R.id.amount);
		}
	}

	/**
	 * Replaces the rows with the given transactions.
	 */
	public void setItems(ArrayList<CouponTransactionDao> transactions) {
		// Clearing first means a null argument leaves no rows rather than the old ones.
		// notifyDataSetChanged then redraws every row, since any position may now hold a different
		// transaction.
		items.clear();
		if (transactions != null) {
			items.addAll(transactions);
		}
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_my_vkrewards_transaction, parent, false);
		return new TransactionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
		CouponTransactionDao item = items.get(position);
		holder.storeName.setText(item.storeName);
		// The amount string is parsed as a plain int, so "1500" binds as 1,500p. A value such as
		// "1,500" throws NumberFormatException here.
		int amount = Integer.parseInt(item.transactionAmount);
		if ("6".equals(item.transactionType) || "7".equals(item.transactionType)) {
			holder.amountView.setText(String.format("%,dp", amount));
		} else {
			// The minus is literal text before the formatted number, so a payment of 3000 shows as
			// "-3,000p".
			holder.amountView.setText(String.format("-%,dp", amount));
		}
		// A missing date binds as empty text.
		holder.dateView.setText(item.transactionDate == null ? "" : item.transactionDate);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
