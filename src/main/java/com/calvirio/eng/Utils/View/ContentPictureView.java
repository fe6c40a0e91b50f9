/*
 * Shows a swipeable, endlessly looping photo pager with an "n of m" counter and an optional
 * low-speed notice. setContentImages takes image strings for a content item, and setImage takes
 * the fileData of trip cards. Both build a new PhotoPagerAdapter for the same viewPager and
 * replace its page listener. When each page is created, the offline, on-trip and low-speed
 * settings decide whether it loads a local file, loads the string through Glide, or shows a flat
 * colour. setOffLineMode and setOnTripMode should therefore be called before the images are set.
 * Tapping a page opens VKImageViewer with the whole list.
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
import com.calvirio.eng.Network.Response.dao.OnTripCardDao;
import com.calvirio.eng.Network.Response.dao.PhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.PhotoGallery.VKImageViewer;
import com.calvirio.eng.Utils.CouponHelper;
import app.support.DialogUtils;
import app.support.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentPictureView extends FrameLayout {

    private boolean offLineMode = false;
    private boolean asSave = false;
    private boolean onTripMode = false;
    private ViewPager viewPager;
    private TextView imageCountView;
    private View lowSpeedLayout;
    /**
     * Used only by the help buttons to show the low-speed dialog, so setActivity has to be called
     * before the user can tap help.
     */
    private Activity activity;
    /**
     * Only setContentImages assigns this. setImage keeps whatever id an earlier call left, and the
     * offline file lookup and the viewer extras use that id.
     */
    private String contentId;

    public ContentPictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.content_picture_view_layout, this);
    }

    private void onLowSpeedHelpClicked(View v) {
        DialogUtils.showLowSpeedHelp(activity);
    }

    private void onImageHelpClicked(View v) {
        DialogUtils.showLowSpeedHelp(activity);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(R.id.viewpager);
        imageCountView = findViewById(R.id.image_count);
        lowSpeedLayout = findViewById(R.id.layout_low_speed_content);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAsSave(boolean asSave) {
        this.asSave = asSave;
    }

    public void setContentImages(String ctsId, String contentTitle, List<String> photos) {
        // A null or empty list hides the whole view and leaves the previous adapter and counter
        // untouched.
        if (photos == null || photos.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        contentId = ctsId;
        findViewById(R.id.layout_count).setVisibility(View.VISIBLE);
        imageCountView.setText("1 of " + photos.size());
        setVisibility(View.VISIBLE);

        // The low-speed preference is read only when images are set, so a later change does not
        // update the notice until the next call.
        if (AppPreferences.getInstance().isLowSpeedMode()) {
            lowSpeedLayout.setVisibility(View.VISIBLE);
        } else {
            lowSpeedLayout.setVisibility(View.GONE);
        }
        lowSpeedLayout.findViewById(R.id.btn_help).setOnClickListener(this::onLowSpeedHelpClicked);
        PhotoPagerAdapter photoAdapter = new PhotoPagerAdapter(contentTitle, photos);
        viewPager.setAdapter(photoAdapter);
        // Old listeners are removed so that a previous list's counter no longer runs against a
        // different photo count.
        viewPager.clearOnPageChangeListeners();
        // Start far from position 0 so the pager can be swiped both ways
        viewPager.setCurrentItem(photos.size() * 1000);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The start position size*1000 is a multiple of the size, so it maps to index 0.
                // With 3 photos the pager opens at 3000 and shows "1 of 3"; one swipe back to 2999
                // shows "3 of 3".
                imageCountView.setText((position % photos.size()) + 1 + " of " + photos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setImage(ArrayList<OnTripCardDao> cards) {
        if (cards == null || cards.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.layout_count).setVisibility(View.VISIBLE);
        imageCountView.setText("1 of " + cards.size());
        setVisibility(View.VISIBLE);
        List<String> photos = new ArrayList<>();
        for (OnTripCardDao card : cards) {
            photos.add(card.fileData);
        }
        // In trip or offline mode the notice stays hidden whatever the low-speed preference says.
        if (onTripMode | offLineMode) {
            lowSpeedLayout.setVisibility(View.GONE);
        } else {
            if (AppPreferences.getInstance().isLowSpeedMode()) {
                lowSpeedLayout.setVisibility(View.VISIBLE);
            } else {
                lowSpeedLayout.setVisibility(View.GONE);
            }
        }
        lowSpeedLayout.findViewById(R.id.btn_help).setOnClickListener(this::onImageHelpClicked);
        PhotoPagerAdapter photoAdapter = new PhotoPagerAdapter(null, photos);
        viewPager.setAdapter(photoAdapter);
        viewPager.clearOnPageChangeListeners();
        viewPager.setCurrentItem(photos.size() * 1000);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // cards.size() equals photos.size(), since exactly one string was added per card.
                imageCountView.setText((position % photos.size()) + 1 + " of " + cards.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setOffLineMode(boolean offLineMode) {
        this.offLineMode = offLineMode;
    }

    public void setOnTripMode(boolean onTripMode) {
        this.onTripMode = onTripMode;
    }

    /**
     * Wraps the list shown by the pager. The outer view's mode flags and contentId are read when
     * each page is created, not when the adapter is built.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private final List<String> photos;
        private String contentTitle;

        private PhotoPagerAdapter(String title, List<String> content) {
            photos = content;
            contentTitle = title;
        }

        // Endless paging; positions wrap around the photo list
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // For example, with 3 photos, virtual position 3001 gives index 1, the second photo.
            final int index = position % photos.size();
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View view = inflater.inflate(R.layout.main_strategy_row, container, false);
            ImageView viewBg = view.findViewById(R.id.view_bg);
            TextView title = view.findViewById(R.id.title);
            if (contentTitle == null) {
                title.setVisibility(View.GONE);
            }
            title.setVisibility(View.GONE);
            // An offline page loads only if the stored file exists. A missing file leaves the page
            // with no image and no placeholder.
            if (offLineMode) {
                File contentImageFile = CouponHelper.getContentImageFile(getContext(), contentId, photos.get(index));
                if (contentImageFile.isFile()) {
                    Glide.with(getContext())
                            .load(contentImageFile)
                            .placeholder(R.drawable.img_default)
                            .centerCrop()
                            .into(viewBg);
                }
            } else if (onTripMode) {
                Glide.with(getContext())
                        .load(photos.get(index))
                        .placeholder(R.drawable.img_default)
                        .centerCrop()
                        .into(viewBg);
            } else {
                // In low-speed mode a page shows a flat grey background and nothing is downloaded.
                if (AppPreferences.getInstance().isLowSpeedMode()) {
                    viewBg.setBackgroundColor(Color.parseColor("#F6F6F6"));
                } else {
                    Glide.with(getContext())
                            .load(photos.get(index))
                            .placeholder(R.drawable.img_default)
                            .centerCrop()
                            .into(viewBg);
                }
            }
            viewBg.setOnClickListener((v) -> openImageViewer(index, v));
            container.addView(view, 0);
            return view;
        }

        private void openImageViewer(int index, View v) {
            // In low-speed mode taps do nothing, matching pages that show no image.
            if(AppPreferences.getInstance().isLowSpeedMode()){
                return;
            }
            Intent intent = new Intent(getContext(), VKImageViewer.class);
            // The viewer receives the real list index, not the virtual pager position. It also
            // receives one PhotoDao per photo, all sharing this adapter's title (null for
            // setImage) and the outer contentId.
            intent.putExtra("type", 2);
            intent.putExtra("index", index);
            intent.putExtra("offline", offLineMode);
            intent.putExtra("asSave", asSave);
            ArrayList<PhotoDao> photoDaoList = new ArrayList<>();
            for (String s : photos) {
                PhotoDao photo = new PhotoDao();
                photo.contentTitle = contentTitle;
                photo.photoUrl = s;
                photo.contentId = contentId;
                photoDaoList.add(photo);
            }
            intent.putParcelableArrayListExtra("data", photoDaoList);
            getContext().startActivity(intent);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }
    }
}
