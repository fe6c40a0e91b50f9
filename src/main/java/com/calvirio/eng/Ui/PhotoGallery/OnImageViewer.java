/*
 * Shows one image, passed as the "URL" extra, in a zoomable PhotoView and lets the user save it to
 * shared storage. A save button click goes through checkPermissionAndSave. On Android 10 and above
 * it saves at once; below that it saves only if storage write permission is already granted.
 * Otherwise it opens PermissionCheckActivity for result code 1599, and onActivityResult clicks the
 * save button again to retry. saveImage decodes the bitmap with Glide and writes a JPEG either
 * through MediaStore or through ImageSaver. Every resume checks for root or an emulator and
 * reports the screen to analytics.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.PermissionCheckActivity;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.ImageSaver;

import java.io.File;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Objects;

public class OnImageViewer extends BaseActivity {

    /**
     * Holds this activity so the anonymous Glide target can reach the activity's context and
     * content resolver.
     */
    private Activity activity;
    private TopBar topBar;
    private PhotoView photoView;
    private ImageView saveButton;

    private void onBackClick(View view) {
        finish();
    }

    private void checkPermissionAndSave(String photoPath, View view) {

        // self permission checking
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10, inserting into MediaStore needs no storage permission, so no check
            // is made on this branch.
            saveImage(photoPath);

        } else if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveImage(photoPath);
        } else {
            // request permission
            Intent intent = new Intent(activity, PermissionCheckActivity.class);
            intent.putExtra("permissionType", 98);
            startActivityForResult(intent, 1599);
            // Passing 0 for both animations shows the permission screen with no transition.
            activity.overridePendingTransition(0, 0);
        }

    }

    /**
     * Glide decodes the bitmap off the main thread, and the file is written only in
     * onResourceReady. The click therefore returns before anything is saved, and a failed load
     * produces no toast.
     */
    private void saveImage(String photoPath) {

        Glide.with(this).asBitmap().load(photoPath).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                // nextInt() spans the full int range, so the name can carry a minus sign, for
                // example VK_-48213.jpg.
                String fileName = "VK_" + new SecureRandom().nextInt() + ".jpg";

                // Android 10 and above save through MediaStore
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        ContentResolver resolver = activity.getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // insert creates the image entry under Pictures and returns the content
                        // URI that the JPEG bytes are then streamed into.
                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Objects.requireNonNull(imageUri);
                        OutputStream fos = resolver.openOutputStream(imageUri);
                        // Quality 100 keeps the most JPEG detail, at the cost of the largest file.
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        Objects.requireNonNull(fos);
                        fos.close();
                        Toast.makeText(activity, R.string.downlaod_complete, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Below Android 10 the image goes into a "VK" folder at the root of external
                    // storage, and ImageSaver does the writing.
                    File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "VK" + File.separator);
                    ImageSaver.saveBitmap(activity, resource, folder, fileName);
                }

            }
        });
    }

    /**
     * performClick runs the save button's listener again, so the permission check repeats with the
     * photoPath captured in that lambda.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // retry saving once the permission screen returns successfully
        if (requestCode == 1599 && Activity.RESULT_OK == resultCode) {
            saveButton.performClick();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.one_image_viewer_row);

        activity = this;

        topBar = findViewById(R.id.topbar);
        topBar.setTopbarMode(0);
        topBar.setTintColor(Color.WHITE);
        topBar.setOnTopBarListener(this::onBackClick);

        saveButton = findViewById(R.id.btn_save);


        // A missing or empty extra closes the screen before any listener is set, so a save never
        // runs without a path.
        String photoPath = getIntent().getStringExtra("URL");
        if (TextUtils.isEmpty(photoPath)) {
            finish();
            return;
        }
        photoView = findViewById(R.id.imageviewer);
        Glide.with(this).load(photoPath).placeholder(R.drawable.img_default).into(photoView);

        // The lambda captures photoPath, which lets the retry in onActivityResult work without
        // storing the path in a field.
        saveButton.setOnClickListener(v -> checkPermissionAndSave(photoPath, v));


    }

    /**
     * Runs on every return to the foreground, so the warning dialog can appear again each time.
     * Root is checked first, so at most one of the two messages shows.
     */
    @Override
    protected void onResume() {
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            //we found indication of root
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();
        // Sends the analytics screen event on each resume, not only on first launch.
        AnalyticsTracker.getInstance().sendScreen(this, "photogallery_viewer");

    }
}
