/*
 * A FrameLayout that inflates its own layout and, once inflated from XML, looks up a pager, a
 * counter, a description and a low-speed banner. showPictures fills the pager through the inner
 * PictureAdapter, one page per URL, and keeps an "n of total" counter in step through a
 * page-change listener. Each page loads its photo from a local file in offline mode, leaves it
 * unloaded in low-speed mode, or loads the URL with Glide. Tapping a photo opens VKImageViewer
 * with the whole list, so setActivity should be called before taps or help clicks reach the stored
 * activity.
 */
package com.calvirio.eng.Utils.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.PhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.PhotoGallery.VKImageViewer;
import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.Utils.OfflineFileUtil;

import java.io.File;
import java.util.ArrayList;

public class FlickrPictureView extends FrameLayout {
    private ViewPager viewPager;
    private TextView imageCount;
    private TextView description;
    private Activity activity;
    private String contentId;
    private View btnLowSpeed;
    /**
     * Read by the adapter when each page is created and when the viewer opens, so it should be set
     * before showPictures to affect the pages built.
     */
    private boolean offLineMode = false;
    /**
     * Kept so a later showPictures call can detach the old listener; otherwise listeners pile up,
     * each holding an earlier list's size.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public FlickrPictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The child views are only looked up in onFinishInflate, which the framework calls after
        // inflation from XML, so the fields stay null if this view is built in code.
        inflateLayout(context);
    }

    private void inflateLayout(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.flickr_picture_view_layout, this);
    }

    private void onHelpClicked(View item){
        DialogUtils.showLowSpeedHelp(activity);
    }

    public void showPictures(String contentId, String contentTitle, ArrayList<String> photoUrls){
        // Returning early leaves the previous adapter and contentId in place; only visibility
        // changes.
        if(photoUrls == null || photoUrls.isEmpty()){
            this.setVisibility(GONE);
            return;
        }

        this.contentId = contentId;

        // The pager starts on its first page, so three URLs give "1 of 3".
        imageCount.setText("1 of " + photoUrls.size());

        this.setVisibility(VISIBLE);
        PictureAdapter pictureAdapter = new PictureAdapter(contentTitle, photoUrls);
        this.viewPager.setAdapter(pictureAdapter);
        if(pageChangeListener != null){
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based: with three URLs, position 2 shows "3 of 3".
                imageCount.setText((position + 1) + " of " + photoUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        this.viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.viewPager = findViewById(R.id.viewpager);
        this.imageCount = findViewById(R.id.image_count);
        this.description = findViewById(R.id.flickr_description);
        this.btnLowSpeed = findViewById(R.id.btn_low_speed);

        // The low-speed setting is read once here, so the banner does not follow later changes,
        // while pages and taps check it again each time.
        if(AppPreferences.getInstance().isLowSpeedMode()){
            this.btnLowSpeed.setVisibility(VISIBLE);
        }else {
            this.btnLowSpeed.setVisibility(GONE);
        }

        this.btnLowSpeed.findViewById(R.id.btn_help).setOnClickListener(this::onHelpClicked);
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public void setOffLineMode(boolean isOffline){
        this.offLineMode = isOffline;
    }

    public void setText(String host){
        // The host is substituted into the string resource's format placeholder.
        description.setText(String.format(getResources().getString(R.string.flickr_description), host));
    }

    private class PictureAdapter extends PagerAdapter{
        private String contentTitle;
        private final ArrayList<String> photoUrls;
        private PictureAdapter(String contentTitle, ArrayList<String> photoUrls){
            this.photoUrls = photoUrls;
            this.contentTitle = contentTitle;
        }

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so a plain equality check
            // pairs views with keys.
            return view.equals(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Not attached here because the view is added to the container explicitly below.
            View itemView = inflater.inflate(R.layout.main_strategy_row, container, false);

            final ImageView photoView =  itemView.findViewById(R.id.view_bg);
            final TextView title = itemView.findViewById(R.id.title);
            title.setVisibility(View.GONE);

            if(offLineMode){
                // Offline: load the locally stored copy of the photo, if present
                File image = OfflineFileUtil.getImageFile(getContext(), contentId, photoUrls.get(position));
                Logger.log("TEST_LOG", image.getAbsolutePath());
                // When no stored file exists, nothing is loaded and the image view stays empty,
                // without even the placeholder.
                if(image.isFile()){
                    Glide.with(FlickrPictureView.this.getContext())
                            .load(image)
                            .placeholder(R.drawable.img_default)
                            .centerCrop()
                            .into(photoView);
                }
            }else {
                if(AppPreferences.getInstance().isLowSpeedMode()){
                    // Low-speed mode: show a plain background instead of loading the photo
                    photoView.setBackgroundColor(Color.parseColor("#80000000"));
                }else {
                    Glide.with(FlickrPictureView.this.getContext())
                            .load(photoUrls.get(position))
                            .placeholder(R.drawable.img_default)
                            .centerCrop()
                            .into(photoView);
                }
            }

            photoView.setOnClickListener(view -> openViewer(position, view));
            // The page view is inserted at index 0 of the container.
            container.addView(itemView, 0);
            return itemView;
        }

        private void openViewer(int position, View item){
            // In low-speed mode taps are ignored and no analytics event is sent.
            if(AppPreferences.getInstance().isLowSpeedMode()){
                return;
            }

            AnalyticsTracker.getInstance().sendEvent(activity, "db_flickr");

            Intent intent = new Intent(getContext(), VKImageViewer.class);
            intent.putExtra("type", 1);
            intent.putExtra("index", position);
            intent.putExtra("offline", offLineMode);

            // One PhotoDao per URL in list order, so the "index" extra points at the tapped photo
            // in the viewer.
            ArrayList<PhotoDao> data = new ArrayList<>();
            for (String photo : photoUrls) {
                PhotoDao p = new PhotoDao();
                p.contentTitle = contentTitle;
                p.photoUrl = photo;
                p.contentId = contentId;
                data.add(p);
            }

            intent.putParcelableArrayListExtra("data", data);
            getContext().startActivity(intent);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the view that instantiateItem added, so removing it undoes that call.
            container.removeView((View) object);
        }
    }
}
