/*
 * Shows a user's cards as tiles, followed by an "add card" tile that opens the add-card screen.
 * setData appends a placeholder card whose iapCdno is "0" to the given list. getItemViewType
 * returns 0 for that entry, which inflates the add layout, and 1 for every other card.
 */
package app.rewards.adapter;

import com.calvirio.eng.R;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.NamaneCardListData;
import com.calvirio.eng.Network.Response.dao.NamaneCardDao;
import com.calvirio.eng.Ui.VkRewards.NamaneCard.NamaneAddCardActivity;

public class NamaneCardAdapter  extends RecyclerView.Adapter<NamaneCardAdapter.NamaneCardAddViewHolder> {
    private NamaneCardListData data = null;
    private Activity activity = null;

    public NamaneCardAdapter(Activity activity)
    {
        this.activity = activity;
    }
    public class NamaneCardAddViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        public NamaneCardAddViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    @NonNull
    @Override
    public NamaneCardAddViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0)
            return new NamaneCardAddViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_my_namane_card_add, parent, false));
        else
            return new NamaneCardAddViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_my_namane_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NamaneCardAddViewHolder holder, int position) {
        bindItem(holder, position);
    }
    public void setData(NamaneCardListData data)
    {
        this.data = data;
        NamaneCardDao item = new NamaneCardDao();
        item.iapCdno = "0";
        // Mutates the caller's list, so calling setData twice with the same object leaves two add
        // tiles; the adapter is not notified here.
        this.data.list.add(item);
    }
    @Override
    public int getItemCount()
    {
        return (data != null) ? data.list.size() : 0;
    }
    @Override
    public int getItemViewType(int position) {
        // Also called from bindItem, and only reached once data is set, since getItemCount reports
        // zero before that.
        if("0".equals(data.list.get(position).iapCdno))
            return 0;
        return  1;
    }
    private void bindItem(@NonNull NamaneCardAddViewHolder holder, int position) {
        if(getItemViewType(position) == 1)
            Glide.with(activity).load(R.drawable.vkcard).placeholder(R.drawable.ic_golden).centerCrop().into(holder.image);
        else
            holder.itemView.setOnClickListener(this::openAddCard);
    }

    private void openAddCard(View view)
    {
        Intent intent = new Intent(activity, NamaneAddCardActivity.class);
        activity.startActivity(intent);
    }
}
