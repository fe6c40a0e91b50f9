/*
 * Lists cards for selection, each with a fixed card image, its name, its balance and a check icon.
 * The list is swapped through setItems or emptied through clear. A tap on a row's check icon hands
 * that card's iapCdno to the listener. Only clear notifies the RecyclerView, so after setItems the
 * caller has to notify.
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
import com.calvirio.eng.Network.Response.dao.NamaneCardDao;

import java.util.ArrayList;

public class NamaneCardSelectAdapter extends RecyclerView.Adapter<NamaneCardSelectAdapter.NamaneCardViewHolder> {

    private Activity activity = null;
    private ArrayList<NamaneCardDao> items = new ArrayList<>();
    private OnCardClickListener listener;

    public NamaneCardSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    public interface OnCardClickListener {
        void onCardSelected(String cardCode);
    }



    public class NamaneCardViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameView, balanceView;
        ImageView checkIcon;
        TextView detailView;

        public NamaneCardViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            balanceView = itemView.findViewById(R.id.balance);
            checkIcon = itemView.findViewById(R.id.check_icon);
            detailView = itemView.findViewById(R.id.point);
        }
    }

    @NonNull
    @Override
    public NamaneCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_namane_card_select,parent,false);
        return new NamaneCardViewHolder(view);
    }

    /**
     * Copies the passed list rather than keeping it, so later changes to it are not seen.
     */
    public void setItems(ArrayList<NamaneCardDao> items)
    {
        this.items.clear();
        this.items.addAll(items);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull NamaneCardViewHolder holder, int position) {
       bindItem(holder,position);
    }

    public void setListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Taps made while no listener is set are ignored.
     */
    private void onItemClick(NamaneCardDao item, View view) {
        if(listener!=null) {
            listener.onCardSelected(item.iapCdno);
        }

    }

    private void bindItem(NamaneCardViewHolder holder, int position) {
        NamaneCardDao item = items.get(position);
        // The image is a bundled selection drawable, not per-card content, and the golden
        // placeholder shows while it loads.
        Glide.with(activity).load(R.drawable.vkcard_select).placeholder(R.drawable.ic_golden)
                .centerCrop().into(holder.image);

        holder.nameView.setText(item.ipaCrdName);
        // The balance is shown as stored, with no number parsing or grouping, so non-numeric text
        // displays unchanged and a null balance shows as "null".
        holder.balanceView.setText(String.format("%s", item.ipaCrdBallance));

        // The captured item, not its position, is what a later tap reports.
        holder.checkIcon.setOnClickListener(v -> onItemClick(item, v));



    }
}
