/*
 * Shows a RecyclerView list of NamaneCardDao cards, each row with a fixed card image, the card
 * name and its balance. Taps are reported to an optional OnCardClickListener with the tapped
 * card's iapCdno field. Callers fill the list through addItem.
 */
package app.rewards.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.NamaneCardDao;

import java.util.ArrayList;

import com.calvirio.eng.R;

public class CardListAdapter extends RecyclerView.Adapter
{
    public Activity activity;
    /**
     * Raw list filled through addItem; entries are cast back to NamaneCardDao in bindItem.
     */
    public ArrayList items = new ArrayList();

    public void addItem(NamaneCardDao card)
    {
        // Appends without notifying the adapter, so rows added after the list is shown appear only
        // once the caller triggers a notify call.
        items.add(card);
    }

    public CardListAdapter(Activity ctx)
    {
        activity = ctx;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.l_signature_card_item, parent, false);
        return new CardViewHolder(view);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView image;
        public TextView nameView;
        public TextView balanceView;

        public CardViewHolder(View itemView)
        {
            super(itemView);

            image = itemView.findViewById(R.id.card_image);
            nameView = itemView.findViewById(R.id.card_name);
            balanceView = itemView.findViewById(R.id.card_balance);
        }
    }

    public interface OnCardClickListener
    {
        void onCardClick(String ipaCrdCdno);
    }

    public OnCardClickListener listener;

    public void setOnCardClickListener(OnCardClickListener listener)
    {
        this.listener = listener;
    }

    private void onItemClicked(NamaneCardDao dao, View view)
    {
        // With no listener set, a tap does nothing.
        if(listener != null)
            listener.onCardClick(dao.iapCdno);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem(((CardViewHolder)holder), position);
    }

    public void bindItem(CardViewHolder holder, int position)
    {
        NamaneCardDao dao = (NamaneCardDao)items.get(position);

        // Every row loads the same drawable; the placeholder shows until Glide has finished
        // loading it.
        Glide.with(activity)
                .load(R.drawable.signature_card)
                .placeholder(R.drawable.signature_card_default)
                .centerCrop()
                .into(holder.image);
        holder.nameView.setText(dao.ipaCrdName);
        // The %s format turns the balance into text whatever its type; a null balance shows as the
        // text null.
        holder.balanceView.setText(String.format("%s", dao.ipaCrdBallance));

        // The lambda captures this row's dao, so a tap reports the card bound here even if the
        // list changes afterwards.
        holder.itemView.setOnClickListener(view -> onItemClicked(dao, view));
    }

    @Override
    public int getItemCount()
    {
        // items is set at construction, so the zero branch matters only if the public field is
        // later set to null.
        return items != null ? items.size() : 0;
    }
}
