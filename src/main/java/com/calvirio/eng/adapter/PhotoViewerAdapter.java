/*
 * Creates a PhotoView for each page when the ViewPager asks for it and removes it when the pager
 * destroys that page. The page view itself is the key object returned to the pager, so
 * isViewFromObject compares by identity. setPhotoList copies the list and has the pager recount
 * its pages.
 */
package com.calvirio.eng.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.PhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.CouponHelper;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of the full-screen photo viewer, one zoomable photo each. Offline, a photo comes from the
 * copy saved with its content (CouponHelper's content image file) and falls back to its URL when
 * no copy is there.
 */
public class PhotoViewerAdapter extends PagerAdapter {

    private final Activity activity;
    /**
     * This is fixed at construction. The saved file is looked up only when it is true.
     */
    private final boolean offline;
    private final ArrayList<PhotoDao> photos = new ArrayList<>();

    public PhotoViewerAdapter(Activity activity, boolean offline) {
        this.activity = activity;
        this.offline = offline;
    }

    public void setPhotoList(ArrayList<PhotoDao> list) {
        photos.clear();
        if (list != null) {
            photos.addAll(list);
        }
        notifyDataSetChanged();
    }

    public PhotoDao getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoDao photo = photos.get(position);
        PhotoView photoView = new PhotoView(activity);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // source is either the URL string or a File, and Glide's load accepts either.
        Object source = photo.photoUrl;
        // A null URL skips the file lookup and is passed to Glide as it is.
        if (offline && photo.photoUrl != null) {
            File file = CouponHelper.getContentImageFile(activity, photo.contentId, photo.photoUrl);
            // isFile is false for a missing path or a directory, and in either case the URL is
            // kept.
            if (file.isFile()) {
                source = file;
            }
        }
        Glide.with(activity).load(source).placeholder(R.drawable.img_default).fitCenter().into(photoView);

        // The view is added to the container before it is returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
