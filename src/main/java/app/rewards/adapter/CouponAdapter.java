/*
 * Shows a user's coupons as RecyclerView rows, with a thumbnail, a title, a validity period and,
 * for point coupons, a saved-points label; each coupon is a map of string fields. Binding reads
 * the row's map by key. A tap on the row's root layout opens the coupon detail screen and passes
 * each listed field of that map as an intent extra under the same key. The list is held by
 * reference, so changes show only after the adapter is notified.
 */
package app.rewards.adapter;

import com.calvirio.eng.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Ui.VkRewards.VkMyCoupon.VKCouponDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    /**
     * Each map is one coupon keyed by field name; the adapter only reads it.
     */
    private ArrayList<HashMap<String, String>> items;
    private Context context;

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    LayoutInflater inflater;

    public CouponAdapter(ArrayList<HashMap<String, String>> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Copies the coupon at index i into a detail-screen intent, one extra per field under the
     * map's own key. A key absent from the map yields a null extra rather than an error. The
     * tapped view's own context starts the activity.
     */
    private void openCouponDetail(int i , View v) {
        Intent intent = new Intent(v.getContext(), VKCouponDetail.class);
        intent.putExtra("from","MY");
        intent.putExtra("vkCouponId", items.get(i).get("vkCouponId"));
        intent.putExtra("vkCouponTitle", items.get(i).get("vkCouponTitle"));
        intent.putExtra("vkCouponText", items.get(i).get("vkCouponText"));
        intent.putExtra("vkCouponThumbImgUrl", items.get(i).get("vkCouponThumbImgUrl"));
        intent.putExtra("vkCouponImgUrl", items.get(i).get("vkCouponImgUrl"));
        intent.putExtra("vkCouponDetailImgUrl", items.get(i).get("vkCouponDetailImgUrl"));
        intent.putExtra("vkCouponStartDt", items.get(i).get("vkCouponStartDt"));
        intent.putExtra("vkCouponEndDt", items.get(i).get("vkCouponEndDt"));
        intent.putExtra("vkCouponRegAbleDt", items.get(i).get("vkCouponRegAbleDt"));
        intent.putExtra("vkCouponUsedAbleDt", items.get(i).get("vkCouponUsedAbleDt"));
        intent.putExtra("vkCouponEnabledYn", items.get(i).get("vkCouponEnabledYn"));
        intent.putExtra("vkCouponInputYn", items.get(i).get("vkCouponInputYn"));
        intent.putExtra("vkCouponLocationPushYn", items.get(i).get("vkCouponLocationPushYn"));
        intent.putExtra("vkCouponPartnerYn", items.get(i).get("vkCouponPartnerYn"));
        intent.putExtra("ktoCouponType", items.get(i).get("ktoCouponType"));
        intent.putExtra("vkCouponCodeType", items.get(i).get("vkCouponCodeType"));
        intent.putExtra("vkCouponSavePoint", items.get(i).get("vkCouponSavePoint"));
        intent.putExtra("vkCouponSubtractPoint",items.get(i).get("vkCouponSubtractPoint"));
        intent.putExtra("vkCouponTotal", items.get(i).get("vkCouponTotal"));
        intent.putExtra("vkCouponRemainCnt", items.get(i).get("vkCouponRemainCnt"));
        intent.putExtra("vkCouponLang", items.get(i).get("vkCouponLang"));
        intent.putExtra("vkCouponRegId", items.get(i).get("vkCouponRegId"));
        intent.putExtra("vkCouponRegDt", items.get(i).get("vkCouponRegDt"));
        intent.putExtra("vkCouponCodeId", items.get(i).get("vkCouponCodeId"));
        intent.putExtra("vkCouponNumber", items.get(i).get("vkCouponNumber"));

        v.getContext().startActivity(intent);
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView titleView;
        private TextView pointView;
        private TextView periodView;
        private ConstraintLayout root;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            titleView = itemView.findViewById(R.id.title);
            periodView = itemView.findViewById(R.id.period);
            pointView = itemView.findViewById(R.id.point);
        }
    }


    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself, while parent still supplies
        // layout parameters.
        View view = inflater.inflate(R.layout.item_vk_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {

        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is only recycled for the same
        // position; onCreateViewHolder ignores the type and inflates one layout for all rows.
        return position;
    }

    private void bindItem(@NonNull CouponViewHolder holder, int position) {

        // Glide shows the loading placeholder until the thumbnail arrives; loading into the same
        // ImageView replaces any request left from an earlier binding.
        Glide.with(context).load(items.get(position).get("vkCouponThumbImgUrl")).placeholder(R.drawable.placeholder_loading).into(holder.thumbnail);

        holder.titleView.setText(items.get(position).get("vkCouponTitle"));

        // Picks the row content by coupon type: the three non-point types hide the point label,
        // while POINT shows it next to the period.
        switch (items.get(position).get("ktoCouponType")) {
            case "REUSED":
            case "PARTNER":
            case "ONCE":
                holder.periodView.setText(items.get(position).get("vkCouponStartDt")+ " ~ "+items.get(position).get("vkCouponEndDt"));
                holder.pointView.setText("");
                holder.pointView.setVisibility(View.GONE);
                break;
            case "POINT":
                // Parses the saved points as an int and formats them with grouping, so "12000"
                // appends " 12,000p" (separator per default locale) to the point_save label; a
                // non-numeric value throws NumberFormatException.
                holder.pointView.setText(context.getString(R.string.point_save) + String.format(" %,dp", Integer.valueOf(items.get(position).get("vkCouponSavePoint"))));
                holder.pointView.setVisibility(View.VISIBLE);
                holder.periodView.setText(items.get(position).get("vkCouponStartDt")+" ~ "+items.get(position).get("vkCouponEndDt"));
                break;
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the intent carries the item that sat
                // there when the row was bound.
                openCouponDetail(position, v);
            }
        });

    }


    @Override
    public void onViewDetachedFromWindow(@NonNull CouponViewHolder holder) {
        detachHolder(holder);
    }

    /**
     * Forwards to the base RecyclerView.Adapter behaviour and adds nothing of its own.
     */
    private void detachHolder(@NonNull CouponViewHolder holder){
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
