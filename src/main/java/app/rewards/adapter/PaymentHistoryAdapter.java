/*
 * Lists payment history rows in a RecyclerView, each showing a store name, a date and a signed,
 * coloured amount taken from a NamaneCardHistoryDao. Rows are appended in batches through
 * addItems, and the adapter has no method that removes them.
 */
package app.rewards.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.dao.NamaneCardHistoryDao;

import java.util.ArrayList;

import com.calvirio.eng.R;

public class PaymentHistoryAdapter extends RecyclerView.Adapter
{
    public Activity activity;
    public ArrayList items = new ArrayList<>();


    public PaymentHistoryAdapter(Activity context)
    {
        activity = context;
    }

    public void addItems(ArrayList items)
    {
        // Appends rather than replaces, so successive batches accumulate; no notify call is made
        // here, and a null argument throws NullPointerException.
        this.items.addAll(items);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates from the parent's context, so the stored activity is not used for building
        // rows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.l_signature_item, parent, false);
        return new HistoryViewHolder(view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder
    {
        public TextView storeView;
        public TextView dateView;
        public TextView amountView;

        public HistoryViewHolder(View itemView)
        {
            super(itemView);

            storeView = itemView.findViewById(R.id.history_store);
            dateView = itemView.findViewById(R.id.history_date);
            amountView = itemView.findViewById(R.id.history_amount);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem(((HistoryViewHolder)holder), position);
    }

    public void bindItem(HistoryViewHolder holder, int position)
    {
        // The raw list is cast here, so entries must be NamaneCardHistoryDao objects.
        NamaneCardHistoryDao historyDao = (NamaneCardHistoryDao)items.get(position);
        holder.storeView.setText(historyDao.iapTrsStore);

        // Amounts that already carry a minus sign are shown as they are, others get a leading plus
        if(historyDao.iapTrsAmount.indexOf("-") >= 0)
        {
            holder.amountView.setText(String.format("%s", historyDao.iapTrsAmount));
            // Both branches set their own colour, so a recycled holder never keeps the colour of
            // the row it showed before.
            holder.amountView.setTextColor(Color.parseColor("#00D0DD"));
        }
        else
        {
            holder.amountView.setText(String.format("+%s", historyDao.iapTrsAmount));
            holder.amountView.setTextColor(Color.parseColor("#F65857"));
        }

        // String.valueOf lets the date field be shown as text whatever its type.
        holder.dateView.setText(String.valueOf(historyDao.iapTrsDate));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
