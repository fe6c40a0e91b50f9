/*
 * Runs a six-page swipeable guide screen. Each page is inflated from the layout array, and a label
 * shows "n of 6". The left and right arrows move one page at a time and are hidden at the first
 * and last pages. The page-change listener that keeps the label and arrows in sync is attached in
 * onResume and detached in onPause, so onResume replays the current selection to catch up. The
 * close button finishes the activity, and onResume warns the user once on rooted or emulated
 * devices.
 */
package com.calvirio.eng.Ui.MyTrip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.View.CustomViewPager;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;

public class MyTripGuide extends BaseActivity implements View.OnClickListener {

    private CustomViewPager guidePager;
    private ImageView leftButton;
    private ImageView rightButton;

    private GuideAdapter adapter;

    /**
     * The array order is the page order. Its length drives getCount, the label total and the
     * last-page test, so adding a layout here adds a page with no other change.
     */
    private int[] guideLayouts = {
            R.layout.my_trip_guide_1,
            R.layout.my_trip_guide_2,
            R.layout.my_trip_guide_3,
            R.layout.my_trip_guide_4,
            R.layout.my_trip_guide_5,
            R.layout.my_trip_guide_6
    };

    /**
     * This listener is only registered between onResume and onPause. Page changes made while the
     * screen is paused, or restored with it, reach the label and the arrow buttons in onResume.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ((TextView) findViewById(R.id.tv_my_trip_guide_page)).setText(String.format("%d of %d", position + 1, guideLayouts.length));

            // The left arrow is hidden on the first page and the right arrow on the last, so the
            // arrows only offer moves that have a page to go to.
            if (position == 0) {
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
            } else if (position == guideLayouts.length - 1) {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_trip_guide);

        guidePager = findViewById(R.id.viewpager_guide);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);

        adapter = new GuideAdapter();
        guidePager.setAdapter(adapter);

        findViewById(R.id.btn_guide_close).setOnClickListener((View v) -> closeGuide(v));

        ((TextView) findViewById(R.id.tv_my_trip_guide_page)).setText(String.format("%d of %d", 1, guideLayouts.length));

        // This mirrors what onPageSelected(0) would set, so the first page looks right before any
        // listener has run.
        leftButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with addOnPageChangeListener in onResume, so repeated pause and resume cycles
        // never register the listener twice.
        guidePager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onResume() {
        // 디바이스 보안 체크
        if (new RootBeer(this).isRooted()) {
            // The rooted check wins: the emulator message shows only when the device is not
            // rooted, so at most one dialog appears.
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();

        guidePager.addOnPageChangeListener(pageChangeListener);
        // The listener was detached while paused and missed any page change then, so the current
        // page is replayed by hand to refresh the label and arrows.
        pageChangeListener.onPageSelected(guidePager.getCurrentItem());
    }

    private void closeGuide(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // ViewPager clamps out-of-range items, so -1 or 6 would stay on the edge page,
                // though the hidden arrows already keep this from happening.
                guidePager.setCurrentItem(guidePager.getCurrentItem() - 1);
                break;
            case R.id.btn_right:
                guidePager.setCurrentItem(guidePager.getCurrentItem() + 1);
                break;
        }
    }

    /**
     * Each page view is inflated when the pager asks for it and removed when the pager destroys
     * it. The view itself is the key object, and isViewFromObject matches keys by identity.
     */
    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is inflated unattached and added explicitly below, so the same instance can
            // be returned as the page key.
            View view = LayoutInflater.from(MyTripGuide.this).inflate(guideLayouts[position], container, false);

            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
