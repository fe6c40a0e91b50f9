/*
 * Supplies the pages of a ViewPager from a list of BannerItemDao entries. Each page inflates a
 * banner layout, loads the entry's vkCouponImgUrl into its image with Glide, and on tap starts
 * BannerDetail with that entry's coupon fields as intent extras. Each page's inflated root view
 * doubles as the key object that ViewPager hands back to isViewFromObject and destroyItem.
 */
package app.rewards.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.BannerItemDao;
import com.calvirio.eng.Ui.VkRewards.Banner.BannerDetail;

import java.util.List;

import com.calvirio.eng.R;

public class BannerPagerAdapter extends PagerAdapter
{
    public Context context;
    /**
     * Raw list whose entries are cast to BannerItemDao when read, so any other element type throws
     * ClassCastException at bind or tap time.
     */
    public List banners;
    /**
     * Overwritten by every instantiateItem call, so it holds the image URL of whichever page was
     * built last, which need not be the page on screen because ViewPager also builds neighbouring
     * pages.
     */
    public String currenImgUrl;

    public BannerPagerAdapter(Context context, List banners)
    {
        this.context = context;
        // Kept by reference, not copied; getCount reads its size on each call, so a null list
        // throws as soon as the pager asks for a count.
        this.banners = banners;
    }

    @Override
    public int getCount()
    {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity comparison is enough because instantiateItem returns the inflated view itself
        // as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.l_banner_item, null);

        ConstraintLayout rootLayout = view.findViewById(R.id.bannerRoot);
        ImageView imageView = view.findViewById(R.id.banner_image);
        currenImgUrl = ((BannerItemDao) banners.get(position)).vkCouponImgUrl;
        Glide.with(context)
                .load(currenImgUrl)
                .fitCenter()
                .into(imageView);


        // The listener looks up banners.get(position) when tapped, not when bound, so it sends
        // whatever entry sits at that index at tap time; each extra key matches the field name it
        // is read from.
        rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(v.getContext(), BannerDetail.class);
                intent.putExtra("vkCouponCodeId", ((BannerItemDao) banners.get(position)).vkCouponCodeId);
                intent.putExtra("vkCouponLang", ((BannerItemDao) banners.get(position)).vkCouponLang);
                intent.putExtra("vkCouponTitle", ((BannerItemDao) banners.get(position)).vkCouponTitle);
                intent.putExtra("vkCouponText", ((BannerItemDao) banners.get(position)).vkCouponText);
                intent.putExtra("vkCouponDetailImgUrl", ((BannerItemDao) banners.get(position)).vkCouponDetailImgUrl);
                intent.putExtra("vkCouponInputYn", ((BannerItemDao) banners.get(position)).vkCouponInputYn);
                intent.putExtra("vkCouponCodeType", ((BannerItemDao) banners.get(position)).vkCouponCodeType);
                intent.putExtra("vkCouponThumbImgUrl", ((BannerItemDao) banners.get(position)).vkCouponThumbImgUrl);
                intent.putExtra("vkCouponStartDt", ((BannerItemDao) banners.get(position)).vkCouponStartDt);
                intent.putExtra("vkCouponEndDt", ((BannerItemDao) banners.get(position)).vkCouponEndDt);
                v.getContext().startActivity(intent);
            }
        });

        // The view must be in the container before it is returned, otherwise the pager would hold
        // a page key with nothing shown for it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The object is the view returned by instantiateItem, so the cast back to View holds.
        container.removeView((View) object);
    }
}
