/*
 * Pages through a list of photos passed as the parcelable "data" extra, starting at the "index"
 * extra. PhotoFragmentFactory builds one fragment per entry. The top bar title follows the
 * selected photo's title and falls back to the gallery name when that title is empty. The page
 * listener is kept in a field so onDestroy can detach the same instance. Analytics screen events
 * are sent on each resume and on each page selection.
 */
package com.calvirio.eng.Ui.PhotoGallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.dao.PhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;

import java.util.ArrayList;

public class PhotoGalleryInfo extends BaseActivity {

    private TopBar topBar;

    private PhotoInfoPagerAdapter adapter;

    private ViewPager viewPager;

    private ArrayList<PhotoDao> photoList;

    /**
     * -1 means no index was supplied; onCreate closes the screen while it is still -1.
     */
    private int index = -1;


    private void onBackClick(View view) {
        finish();
    }

    /**
     * 생명주기
     * - PhotoGalleryInfo Activity 시작
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_info_layout);
        topBar =  findViewById(R.id.topbar);

        // This title is only provisional and is replaced below once the intent data has passed its
        // check.
        topBar.setTitle(getString(R.string.photo));

        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this::onBackClick);

        index = getIntent().getIntExtra("index",-1);

        photoList = getIntent().getParcelableArrayListExtra("data");

        // Either extra being absent ends the activity before any code that reads photoList runs.
        if(photoList == null || index == -1){
            finish();
            return;
        }
        // For example, an entry with an empty photoTitle shows the nav_photo_gallery string
        // instead.
        topBar.setTitle(TextUtils.isEmpty(photoList.get(index).photoTitle) ? getString(R.string.nav_photo_gallery) : photoList.get(index).photoTitle);

        viewPager = findViewById(R.id.viewpager);
        // Keeps three pages on each side of the current one alive, so nearby fragments are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        adapter = new PhotoInfoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);


        // The listener is added after setCurrentItem, so the first page's title comes from the
        // line above rather than from onPageSelected.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }





    /**
     * Kept in a field so onDestroy can remove this exact instance from the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Uses the same empty-title fallback rule as onCreate.
            if(!TextUtils.isEmpty(photoList.get(position).photoTitle)){

                topBar.setTitle(photoList.get(position).photoTitle);

            } else {

                topBar.setTitle(getString(R.string.nav_photo_gallery));
            }
            // Logs the screen on every page change, in addition to the event sent from onResume.
            AnalyticsTracker.getInstance().sendScreen(PhotoGalleryInfo.this, "photogallery_detail");

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    /**
     * 생명주기
     * - PhotoGalleryInfo Activity 종료
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        // viewPager stays null when onCreate finished early because of missing data.
        if(viewPager != null){
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }
    @Override
    protected void onResume() {
        RootBeer rootBeer = new RootBeer(this);
        if(rootBeer.isRooted()) {
            //we found indication of root
            DialogUtils.showMessage(this, R.string.rooted_message);
        }
        else if(DeviceUtils.isEmulator()){
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();

        AnalyticsTracker.getInstance().sendScreen(PhotoGalleryInfo.this, "photogallery_detail");
    }

    /**
     * An inner, non-static class, so it reads the activity's photoList directly. The page count
     * therefore always equals that list's size.
     */
    public class PhotoInfoPagerAdapter extends FragmentPagerAdapter {

        public PhotoInfoPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Creates one fragment for each photo entry, as the pager requests it.
            return PhotoFragmentFactory.createFragment(photoList.get(position));
        }
    }


}
