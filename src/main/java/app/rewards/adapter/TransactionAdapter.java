/*
 * Shows a transaction history in which each row gives the store name, the amount and the date.
 * addItems appends items to the adapter's own list without notifying. Binding signs the amount
 * according to the transaction type.
 */
package app.rewards.adapter;

import com.calvirio.eng.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.dao.MyVkRewardTransactionDao;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    private Activity activity = null;
    private ArrayList<MyVkRewardTransactionDao> items = new ArrayList<>();
    public TransactionAdapter(Activity activity)
    {
        this.activity = activity;
    }
    public class TransactionViewHolder extends RecyclerView.ViewHolder
    {
        TextView storeName, dateView, amountView;
        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.store_name);
            dateView = itemView.findViewById(R.id.date);
            amountView = itemView.findViewById(R.id.amount);
        }
    }
    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_vkrewards_transaction,parent,false);
        return new TransactionViewHolder(view);
    }
    /**
     * Adds to the existing rows rather than replacing them, and leaves notifying the RecyclerView
     * to the caller.
     */
    public void addItems(ArrayList<MyVkRewardTransactionDao> items)
    {
        this.items.addAll(items);
    }
    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        bindItem(holder,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindItem(TransactionViewHolder holder, int position)
    {
        MyVkRewardTransactionDao item = items.get(position);
        holder.storeName.setText(item.storeName);
        // Types "6" and "7" show the amount without a sign, and every other type, including null,
        // gets a leading minus. With amount "3000", type "6" shows "3,000p" and type "2" shows
        // "-3,000p"; a non-numeric amount throws NumberFormatException.
        if("6".equals(item.transactionType) || "7".equals(item.transactionType))
            holder.amountView.setText(String.format("%,dp", Integer.valueOf(item.transactionAmount)));
        else
            holder.amountView.setText(String.format("-%,dp", Integer.valueOf(item.transactionAmount)));

        // Shows the date in its plain text form, with no date formatting applied.
        holder.dateView.setText(String.valueOf(item.transactionDate));
    }
}
