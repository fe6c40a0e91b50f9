/*
 * Binds coupon rows in a RecyclerView from a list of HashMaps keyed by coupon field names, showing
 * a thumbnail, a title and, by the ktoCouponType value, either a validity period alone or a reward
 * point amount plus the period. Tapping a row starts VKCouponDetail with that row's fields copied
 * as String extras plus a from extra of NEW. Because getItemViewType returns the position,
 * onCreateViewHolder runs once per row and never reads its viewType argument. The detach overrides
 * only forward to the base class.
 */
package app.rewards.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Ui.VkRewards.VkMyCoupon.VKCouponDetail;

import java.util.ArrayList;
import java.util.HashMap;

import com.calvirio.eng.R;

public class CouponListAdapter2 extends RecyclerView.Adapter {
    /**
     * Each element must be a HashMap with String values; every read casts both the element and the
     * value, so other types throw ClassCastException.
     */
    public ArrayList items;
    public Context context;
    public LayoutInflater inflater;

    /**
     * The list is kept by reference, and the inflater is built once from the given context and
     * reused for every row.
     */
    public CouponListAdapter2(ArrayList items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.l_coupon_item, parent, false);
        return new CouponViewHolder(view);
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView periodView;
        public TextView pointView;

        public CouponViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.couponRoot);
            thumbnail = itemView.findViewById(R.id.coupon_thumbnail);
            titleView = itemView.findViewById(R.id.coupon_title);
            periodView = itemView.findViewById(R.id.coupon_period);
            pointView = itemView.findViewById(R.id.coupon_point);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindCoupon(((CouponViewHolder) holder), position);
    }

    public void bindCoupon(final CouponViewHolder holder, final int position) {
        // The tmp_coupon drawable shows while the thumbnail URL is loading.
        Glide.with(context)
                .load((String) (((HashMap) items.get(position)).get("vkCouponThumbImgUrl")))
                .placeholder(R.drawable.tmp_coupon)
                .into(holder.thumbnail);
        holder.titleView.setText((CharSequence) (((HashMap) items.get(position)).get("vkCouponTitle")));

        // A switch on a null String throws NullPointerException, so every map needs a
        // ktoCouponType entry; a type outside the four cases leaves the period and point views as
        // the layout or an earlier bind left them.
        final String couponType = (String) (((HashMap) items.get(position)).get("ktoCouponType"));
        switch (couponType) {
            // These three types show only the period and hide the point view; GONE lets the layout
            // reclaim the space it took.
            case "PARTNER":
            case "ONCE":
            case "REUSED":
                // For start S and end E the text is "S ~ E"; string concatenation turns a missing
                // date into the text null.
                holder.periodView.setText((String) (((HashMap) items.get(position)).get("vkCouponStartDt")) + " ~ " + (String) (((HashMap) items.get(position)).get("vkCouponEndDt")));
                holder.pointView.setText("");
                holder.pointView.setVisibility(View.GONE);
                break;
            case "POINT":
                // Integer.valueOf throws NumberFormatException unless vkCouponSavePoint is a plain
                // integer string; with comma grouping in the default locale, a value of 1500
                // yields the reward label followed by " 1,500p".
                holder.pointView.setText(context.getString(R.string.s_reward_point) + String.format(" %,dp", Integer.valueOf((String) (((HashMap) items.get(position)).get("vkCouponSavePoint")))));
                // Made visible explicitly because the PARTNER, ONCE and REUSED branch sets this
                // view to GONE.
                holder.pointView.setVisibility(View.VISIBLE);
                holder.periodView.setText((String) (((HashMap) items.get(position)).get("vkCouponStartDt")) + " ~ " + (String) (((HashMap) items.get(position)).get("vkCouponEndDt")));
                break;
        }

        // The handler reads items.get(position) at tap time with the position fixed at bind, so if
        // the list changes without a rebind it sends whatever map is then at that index.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra key equals the map key it is read from, and an absent key is sent as
                // a null extra.
                Intent intent = new Intent(v.getContext(), VKCouponDetail.class);
                intent.putExtra("from", "NEW");
                intent.putExtra("vkCouponId", (String) (((HashMap) items.get(position)).get("vkCouponId")));
                intent.putExtra("vkCouponTitle", (String) (((HashMap) items.get(position)).get("vkCouponTitle")));
                intent.putExtra("vkCouponText", (String) (((HashMap) items.get(position)).get("vkCouponText")));
                intent.putExtra("vkCouponThumbImgUrl", (String) (((HashMap) items.get(position)).get("vkCouponThumbImgUrl")));
                intent.putExtra("vkCouponImgUrl", (String) (((HashMap) items.get(position)).get("vkCouponImgUrl")));
                intent.putExtra("vkCouponDetailImgUrl", (String) (((HashMap) items.get(position)).get("vkCouponDetailImgUrl")));
                intent.putExtra("vkCouponStartDt", (String) (((HashMap) items.get(position)).get("vkCouponStartDt")));
                intent.putExtra("vkCouponEndDt", (String) (((HashMap) items.get(position)).get("vkCouponEndDt")));
                intent.putExtra("vkCouponRegAbleDt", (String) (((HashMap) items.get(position)).get("vkCouponRegAbleDt")));
                intent.putExtra("vkCouponUsedAbleDt", (String) (((HashMap) items.get(position)).get("vkCouponUsedAbleDt")));
                intent.putExtra("vkCouponEnabledYn", (String) (((HashMap) items.get(position)).get("vkCouponEnabledYn")));
                intent.putExtra("vkCouponInputYn", (String) (((HashMap) items.get(position)).get("vkCouponInputYn")));
                intent.putExtra("vkCouponLocationPushYn", (String) (((HashMap) items.get(position)).get("vkCouponLocationPushYn")));
                intent.putExtra("vkCouponPartnerYn", (String) (((HashMap) items.get(position)).get("vkCouponPartnerYn")));
                intent.putExtra("ktoCouponType", (String) (((HashMap) items.get(position)).get("ktoCouponType")));
                intent.putExtra("vkCouponCodeType", (String) (((HashMap) items.get(position)).get("vkCouponCodeType")));
                intent.putExtra("vkCouponSavePoint", (String) (((HashMap) items.get(position)).get("vkCouponSavePoint")));
                intent.putExtra("vkCouponSubtractPoint", (String) (((HashMap) items.get(position)).get("vkCouponSubtractPoint")));
                intent.putExtra("vkCouponTotal", (String) (((HashMap) items.get(position)).get("vkCouponTotal")));
                intent.putExtra("vkCouponRemainCnt", (String) (((HashMap) items.get(position)).get("vkCouponRemainCnt")));
                intent.putExtra("vkCouponLang", (String) (((HashMap) items.get(position)).get("vkCouponLang")));
                intent.putExtra("vkCouponRegId", (String) (((HashMap) items.get(position)).get("vkCouponRegId")));
                intent.putExtra("vkCouponRegDt", (String) (((HashMap) items.get(position)).get("vkCouponRegDt")));
                intent.putExtra("vkCouponCodeId", (String) (((HashMap) items.get(position)).get("vkCouponCodeId")));
                intent.putExtra("vkCouponNumber", (String) (((HashMap) items.get(position)).get("vkCouponNumber")));
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, as its size is read directly.
        return items.size();
    }

    // Every position gets its own view type, so holders are never shared between rows
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Only delegates to the base adapter's onViewDetachedFromWindow; being public, it can also be
     * called directly with a CouponViewHolder.
     */
    public void detachHolder(CouponViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // The cast relies on every holder being a CouponViewHolder, which onCreateViewHolder
        // guarantees.
        detachHolder((CouponViewHolder) holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

}
