/*
 * Full-screen pager over a list of photos from the "data" extra, opened at the "index" extra. The
 * "type" extra picks the top bar mode and how photo details are shown. "offline" is passed on to
 * PhotoViewerAdapter, and "asSave" decides whether the save button is visible. Each page change
 * updates currentIndex and the detail texts. The save button reads currentIndex and uses the same
 * permission flow and MediaStore or ImageSaver write as the single-image viewer. Resuming checks
 * for root or an emulator.
 */
package com.calvirio.eng.Ui.PhotoGallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.dao.PhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.PermissionCheckActivity;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.ImageSaver;
import com.calvirio.eng.adapter.PhotoViewerAdapter;

import java.io.File;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Objects;

public class VKImageViewer extends BaseActivity {

    private Activity activity;

    private TopBar topBar;

    private PhotoViewerAdapter adapter;

    private ViewPager viewPager;
    private TextView photoUserView, photoAreaView, titleView, titleKrView;
    private ImageView saveButton;

    /**
     * currentIndex is the page on screen; saving reads it, so the page listener must keep it
     * current. viewType comes from the "type" extra.
     */
    private int currentIndex, viewType;
    private boolean offline = false, saveMode = false;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Type 1 and 2 pages switch layout on whether contentTitle is present. With no contentTitle
     * they show a black background, a white tint and an "n of m" counter when there is more than
     * one photo. With a contentTitle they show the titles, a transparent background and a black
     * tint, and hide the counter. Any other type shows the photographer, area and title texts.
     */
    private void updatePhotoInfo(int index) {
        if ((viewType != 1 && viewType != 2)) {
            photoUserView.setText(DateUtils.format(String.format(getString(R.string.photoby), adapter.getPhoto(index).photoUser)));
            photoAreaView.setText(adapter.getPhoto(index).photoArea);
            // contentTitle wins; photoTitle is used only when contentTitle is empty.
            if (!TextUtils.isEmpty(adapter.getPhoto(index).contentTitle)) {
                titleView.setText(adapter.getPhoto(index).contentTitle);
            } else {
                titleView.setText(adapter.getPhoto(index).photoTitle);
            }
        } else {
            if (TextUtils.isEmpty(adapter.getPhoto(index).contentTitle)) {
                titleView.setVisibility(View.GONE);
                titleKrView.setVisibility(View.GONE);
                viewPager.setBackgroundColor(Color.parseColor("#000000"));
                topBar.setTintColor(Color.WHITE);
                if (adapter.getCount() > 1) {
                    findViewById(R.id.layout_count).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.image_count)).setText(String.format("%s of %s", currentIndex + 1, adapter.getCount()));
                }
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleKrView.setVisibility(View.VISIBLE);
                viewPager.setBackgroundColor(Color.TRANSPARENT);
                topBar.setTintColor(Color.BLACK);
                findViewById(R.id.layout_count).setVisibility(View.GONE);
                titleView.setText(adapter.getPhoto(index).contentTitle);
            }
        }
    }

    private void saveOriginalPhoto(ArrayList<PhotoDao> array) {

        // Uses currentIndex at click time, so the saved photo is the one on screen, not the one
        // the viewer opened on.
        Glide.with(this).asBitmap().load(array.get(currentIndex).photoUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // nextInt() can be negative, giving names such as VK_-9031.jpg.
                String fileName = "VK_" + new SecureRandom().nextInt() + ".jpg";
                // Android 10 and above save through MediaStore
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        ContentResolver resolver = activity.getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // insert creates the entry under Pictures; the JPEG is then streamed to
                        // the returned URI.
                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Objects.requireNonNull(imageUri);
                        OutputStream fos = resolver.openOutputStream(imageUri);
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        Objects.requireNonNull(fos);
                        fos.close();
                        Toast.makeText(activity, R.string.downlaod_complete, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Below Android 10 the image goes into a "VK" folder at the external storage
                    // root, written by ImageSaver.
                    File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "VK" + File.separator);
                    ImageSaver.saveBitmap(activity, resource, folder, fileName);
                }
            }
        });

    }

    private void checkPermissionAndSave(ArrayList array, View view) {

        // self permission checking
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveOriginalPhoto(array);

        } else if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveOriginalPhoto(array);

        } else {
            // request permission
            Intent intent = new Intent(activity, PermissionCheckActivity.class);
            intent.putExtra("permissionType", 98);
            startActivityForResult(intent, 1599);
            activity.overridePendingTransition(0, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // retry saving once the permission screen returns successfully
        if (requestCode == 1599 && Activity.RESULT_OK == resultCode) {
            // Re-runs the save listener, so the permission check repeats and the current page is
            // saved.
            saveButton.performClick();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_viewer_layout);

        activity = this;

        topBar = findViewById(R.id.topbar);

        // A missing extra gives -1, which falls into the closing branch. finish() only schedules
        // the close, so the rest of onCreate still runs.
        viewType = getIntent().getIntExtra("type", -1);
        if (viewType == 0) {
            topBar.setTopbarMode(0);
        } else if (viewType == 1) {
            topBar.setTopbarMode(9);
        } else if (viewType == 2) {
            topBar.setTopbarMode(0);
        } else {
            finish();
        }
        offline = getIntent().getBooleanExtra("offline", false);
        saveMode = getIntent().getBooleanExtra("asSave", false);

        topBar.setOnTopBarListener(this::onBackClick);

        photoUserView = findViewById(R.id.tv_photo_user);
        photoAreaView = findViewById(R.id.tv_photo_area);
        titleView = findViewById(R.id.tv_title);
        titleKrView = findViewById(R.id.tv_title_kr);
        saveButton = findViewById(R.id.btn_save);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(3);

        adapter = new PhotoViewerAdapter(this,offline);

        // Defaults to the first photo when no index is given.
        currentIndex = getIntent().getIntExtra("index", 0);
        ArrayList<PhotoDao> arrayList = getIntent().getParcelableArrayListExtra("data");

        // A null or empty list closes the screen before updatePhotoInfo reads an entry.
        if (arrayList == null || arrayList.isEmpty()) {
            finish();
            return;
        }
        adapter.setPhotoList(arrayList);

        viewPager.setAdapter(adapter);
        // false jumps straight to the page without animating; the listener is not attached yet, so
        // the next line sets the first page's details.
        viewPager.setCurrentItem(currentIndex, false);
        updatePhotoInfo(currentIndex);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override

            public void onPageSelected(int position) {
                // currentIndex must be updated before updatePhotoInfo, because the counter text
                // there reads it.
                currentIndex = position;
                updatePhotoInfo(position);
                // Refreshes the counter text for any page without a contentTitle, whatever the
                // viewType.
                if (TextUtils.isEmpty(adapter.getPhoto(position).contentTitle)) {

                    ((TextView) findViewById(R.id.image_count)).setText(String.format("%s of %s", position + 1, adapter.getCount()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The "asSave" extra alone decides whether the save action is offered.
        if (saveMode) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
        // Captures the same list that was given to the adapter, so positions in the pager match
        // positions in this list.
        saveButton.setOnClickListener(v -> checkPermissionAndSave(arrayList, v));

    }

    @Override
    protected void onResume() {
        // Checks on every resume; root takes priority, so only one warning shows.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            //we found indication of root
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();

    }
}
