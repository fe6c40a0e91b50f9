/*
 * Creates the pager pages of the photo gallery. Each page fragment receives its PhotoDao through
 * its arguments bundle. It shows the photo, title, photographer, area and year, and starts
 * OnImageViewer with the photo's URL when the image is tapped.
 */
package com.calvirio.eng.Ui.PhotoGallery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.PhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.DateUtils;

/**
 * Builds the pages of PhotoGalleryInfo: one photo with its title, photographer, area and year. A
 * tap on the photo opens it alone, zoomable and savable (OnImageViewer).
 */
public class PhotoFragmentFactory {

    /**
     * The photo travels in the arguments bundle rather than a field, so the framework can rebuild
     * the fragment with the same photo after it is destroyed.
     */
    public static Fragment createFragment(PhotoDao photo) {
        PhotoPageFragment fragment = new PhotoPageFragment();
        Bundle args = new Bundle();
        args.putParcelable("photo", photo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public, static and with the default constructor, as the fragment framework requires to
     * re-create it by reflection.
     */
    public static class PhotoPageFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.photo_info_page, container, false);
            PhotoDao photo = requireArguments().getParcelable("photo");
            // A page whose bundle lacks the photo is left as the bare inflated layout.
            if (photo == null) {
                return view;
            }

            ImageView imageView = view.findViewById(R.id.image);
            // The placeholder shows while loading. fitCenter keeps the whole photo visible inside
            // the view.
            Glide.with(this).load(photo.photoUrl).placeholder(R.drawable.img_default).fitCenter().into(imageView);
            // The title set below falls back to contentTitle when photoTitle is empty.
            imageView.setOnClickListener(v -> openViewer(photo));

            ((TextView) view.findViewById(R.id.tv_title)).setText(
                    TextUtils.isEmpty(photo.photoTitle) ? photo.contentTitle : photo.photoTitle);
            TextView userView = view.findViewById(R.id.tv_photo_user);
            // With no photographer, the line is removed rather than showing the format with an
            // empty name.
            if (TextUtils.isEmpty(photo.photoUser)) {
                userView.setVisibility(View.GONE);
            } else {
                userView.setText(DateUtils.format(getString(R.string.photoby, photo.photoUser)));
            }
            ((TextView) view.findViewById(R.id.tv_photo_area)).setText(photo.photoArea);
            ((TextView) view.findViewById(R.id.tv_photo_year)).setText(photo.photoYear);
            return view;
        }

        private void openViewer(PhotoDao photo) {
            // A photo without a URL opens nothing, so the viewer is never started with an empty
            // "URL" extra.
            if (TextUtils.isEmpty(photo.photoUrl)) {
                return;
            }
            Intent intent = new Intent(requireContext(), OnImageViewer.class);
            intent.putExtra("URL", photo.photoUrl);
            startActivity(intent);
        }
    }
}
