/*
 * Shows a user's available reward coupons as image tiles, followed by one "add coupon" tile that
 * opens the add-coupon screen. setData appends a placeholder coupon with code "0" to the given
 * data's list. getItemViewType picks out that entry to choose the add layout (type 0) or the image
 * layout (type 1).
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
import com.calvirio.eng.Network.Response.MyVkRewardData;
import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;
import com.calvirio.eng.Ui.VkRewards.MyVkRewards.MyVkRewardAddCoupon;

public class MyRewardsAdapter extends RecyclerView.Adapter<MyRewardsAdapter.MyRewardsViewHolder> {
    private MyVkRewardData data = null;
    private Activity activity = null;

    public MyRewardsAdapter(Activity activity)
    {
        this.activity = activity;
    }
    public class MyRewardsViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        public MyRewardsViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    @NonNull
    @Override
    public MyRewardsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0)
            return new MyRewardsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_my_vkrewards_add, parent, false));
        return new MyRewardsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_my_vkrewards, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyRewardsViewHolder holder, int position) {
        bindItem(holder, position);
    }
    /**
     * Changes the caller's object: the placeholder goes into its availableList, so each call, even
     * with the same data, appends another add tile. No notify call is made here.
     */
    public void setData(MyVkRewardData data)
    {
        this.data = data;
        RewardCouponItemDao dao = new RewardCouponItemDao();
        dao.couponCode = "0";
        this.data.availableList.add(dao);
    }
    @Override
    public int getItemCount()
    {
        return (data != null) ? data.availableList.size() : 0;
    }
    @Override
    public int getItemViewType(int position) {
        // Any entry whose coupon code is "0" is treated as the add tile, whatever its source.
        if("0".equals(data.availableList.get(position).couponCode))
            return 0;
         return  1;
    }
       private void bindItem(@NonNull MyRewardsViewHolder holder, int position) {
        // Image tiles load the coupon's imgUrl, while the add tile only gets a click listener.
        // Holders are recycled per view type, so that listener never ends up on an image tile.
        if(getItemViewType(position) == 1)
            Glide.with(activity).load(data.availableList.get(position).imgUrl).placeholder(R.drawable.ic_golden).centerCrop().into(holder.image);
        else
            holder.itemView.setOnClickListener(this::openAddCoupon);
    }

    private void openAddCoupon(View view)
    {
        Intent intent = new Intent(activity, MyVkRewardAddCoupon.class);
        activity.startActivity(intent);
    }
}
