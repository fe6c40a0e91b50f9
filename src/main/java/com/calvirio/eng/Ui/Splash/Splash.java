/*
 * Shows the intro screen and runs a startup chain that ends in WebActivity. onCreate shows any
 * cached intro image and title from preferences, hands the launch intent to PendingData, and calls
 * checkSessionAndProceed. That method either asks for permissions, whose answer comes back into
 * the same check, or fetches the notice. The notice can stop on a maintenance message, offer or
 * force a store update, or continue to requestIntro. requestIntro refreshes the title and image,
 * may save a newer image for later launches, and schedules the two-second move to WebActivity;
 * network errors show a dialog whose actions close the screen or resend the same call.
 */
package com.calvirio.eng.Ui.Splash;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.IntroData;
import com.calvirio.eng.Network.Response.NoticeV2Data;
import com.calvirio.eng.Network.Response.dao.MaintainDao;
import com.calvirio.eng.Network.Response.dao.UpdateDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.VisitKoreaApplication;

import config.AppConfig;

import com.calvirio.eng.Ui.Common.BaseActivity;

import com.calvirio.eng.api.service.ApiClient;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.AppUtils;
import app.support.DialogUtils;
import app.support.EventLogger;
import app.support.NetworkUtil;
import app.support.ParcelableTriple;
import app.support.PendingData;
import app.support.PermissionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import geofence.GeofenceManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseActivity, whose loading indicator is hidden before each error dialog and shown again
 * before each retry.
 */
public class Splash extends BaseActivity {

    /**
     * Filled first from the cached file in onCreate; requestIntro loads the remote image into it
     * only while it still has no drawable, so a cached image already on screen is kept for this
     * launch.
     */
    public ImageView introImage;
    /**
     * Shows the stored intro title in upper case; set in onCreate from preferences and again after
     * a successful intro response.
     */
    public TextView introTitle;

    /**
     * The no-argument Handler binds to the calling thread's looper, here the main thread, since
     * Retrofit on Android delivers callbacks there; the empty message fires after 2000 ms and then
     * opens WebActivity.
     */
    private void scheduleDelayedNavigation() {
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Skips navigation when the user already left the screen during the delay, so
                // WebActivity is not started from a finishing activity.
                if (!Splash.this.isFinishing()) {
                    Splash.this.openWebActivity();
                }

            }
        }.sendEmptyMessageDelayed(0, 2000L);
    }

    /**
     * No stored permission result yet means permissions are requested first;
     * onRequestPermissionsResult and onActivityResult both call this method again, so the flow
     * resumes once an answer is stored.
     */
    public final void checkSessionAndProceed() {
        String session = AppPreferences.getInstance().getPermissionResult();
        if (TextUtils.isEmpty(session)) {
            PermissionHandler.getInstance().request(this);
        } else {
            requestNotice();
        }
    }

    /**
     * Fetches the notice; on success the first maintenance entry wins over the first update entry,
     * and with neither the flow moves on to requestIntro.
     */
    public final void requestNotice() {
        Map<String, String> params = new LinkedHashMap<>();
        String lang = getResources().getString(R.string.lang);

        // Maps the resource language to the codes sent to the server: zh becomes cn, ja becomes
        // jp, any other value is sent unchanged, e.g. en stays en.
        if ("zh".equals(lang)) {
            lang = "cn";
        } else if ("ja".equals(lang)) {
            lang = "jp";
        }

        params.put("lang", lang);
        params.put("osType", "android");

        // The helpers inside this anonymous callback re-enqueue it with this, so a retried call
        // goes through the same response handling.
        ApiClient.getService().getNotice(params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                loading.hide();

                DialogUtils.showConfirm(
                        Splash.this,
                        "",
                        getString(R.string.dialog_content_network_error),
                        getString(R.string.dialog_yes),
                        getString(R.string.dialog_no),
                        () -> closeOnFailure(),
                        () -> retryAfterFailure(call)
                );
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    NoticeV2Data resData = (NoticeV2Data) response.body();
                    // Result Y marks a usable body; any other result on an HTTP success gets the
                    // same network-error dialog as a failed request.
                    if ("Y".equals(resData.getResult())) {
                        // The whole body goes into PendingData before any branch below, so it is
                        // stored whichever dialog follows.
                        PendingData.getInstance().setNoticeData(response.body());

                        NoticeV2Data data = (NoticeV2Data) response.body();
                        List<MaintainDao> maintains = data.getMaintains();
                        List<UpdateDao> updates = data.getUpdates();

                        // Maintenance takes priority: with any entry present, only the first
                        // entry's content is shown and the flow stops here with no call to
                        // requestIntro.
                        if (!maintains.isEmpty()) {
                            String message = maintains.get(0).getContent();
                            DialogUtils.showMaintenance(Splash.this, message);
                        } else if (!updates.isEmpty()) {
                            try {
                                final UpdateDao ud = updates.get(0);

                                // getPackageInfo can throw; that, or any other exception in this
                                // block, falls through to requestIntro so a failed update check
                                // does not block startup.
                                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                                // Compared part by part as numbers, so "2.1.10" is older than
                                // "2.2.0" and "2.1.3" older than "2.1.10".
                                if (AppUtils.compareVersions(packageInfo.versionName, ud.getGooglePlayVer()) < 0) {
                                    // Forced update: one action finishes the screen, the other
                                    // opens the store and also finishes; neither continues to the
                                    // intro.
                                    if (ud.getForce()) {
                                        DialogUtils.showConfirm(
                                                Splash.this,
                                                ud.getTitle(),
                                                ud.getContent(),
                                                getString(R.string.dialog_yes),
                                                getString(R.string.dialog_update),
                                                () -> closeOnForcedUpdate(),
                                                () -> openStoreForced(ud)
                                        );
                                    } else {
                                        // Optional update: the later action continues to
                                        // requestIntro, the update action opens the store and
                                        // finishes this screen.
                                        DialogUtils.showConfirm(
                                                Splash.this,
                                                ud.getTitle(),
                                                ud.getContent(),
                                                getString(R.string.dialog_later),
                                                getString(R.string.dialog_update),
                                                () -> proceedToIntro(),
                                                () -> openStoreOptional(ud)
                                        );
                                    }
                                } else {
                                    // Installed version is equal or newer, e.g. 2.2.0 against a
                                    // store version 2.1.10, so no dialog is shown.
                                    requestIntro();
                                }
                            } catch (Exception e) {
                                requestIntro();
                            }
                        } else {
                            requestIntro();
                        }
                    } else {
                        // Hides the loading indicator before the dialog; the retry helpers show it
                        // again before resending.
                        loading.hide();

                        DialogUtils.showConfirm(
                                Splash.this,
                                "",
                                getString(R.string.dialog_content_network_error),
                                getString(R.string.dialog_yes),
                                getString(R.string.dialog_no),
                                () -> closeOnCancel(),
                                () -> retryAfterNoticeFailure(call)
                        );
                    }
                } else {
                    loading.hide();

                    DialogUtils.showConfirm(
                            Splash.this,
                            "",
                            getString(R.string.dialog_content_network_error),
                            getString(R.string.dialog_yes),
                            getString(R.string.dialog_no),
                            () -> closeOnNoticeCancel(),
                            () -> retryAfterNoticeFailure(call)
                    );
                }
            }

            private void closeOnFailure() {
                finish();
            }

            // A Retrofit Call can be executed only once, so the retry enqueues a clone of the
            // failed call with this same callback.
            private void retryAfterFailure(Call c) {
                loading.show();
                c.clone().enqueue(this);
            }

            private void closeOnForcedUpdate() {
                finish();
            }

            // Opens the URL from the update entry, falling back to the fixed store page when that
            // URL is empty or when parsing or starting the view throws, e.g. when no app handles
            // the link.
            private void openStoreForced(UpdateDao ud) {
                try {
                    if (TextUtils.isEmpty(ud.getGooglePlayUrl())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calvirio.eng")));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ud.getGooglePlayUrl())));
                    }
                } catch (Exception ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calvirio.eng")));
                }
                finish();
            }

            private void proceedToIntro() {
                requestIntro();
            }

            // Same URL choice and fallback as openStoreForced; only the dialog that leads here
            // differs.
            private void openStoreOptional(UpdateDao ud) {
                try {
                    if (TextUtils.isEmpty(ud.getGooglePlayUrl())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calvirio.eng")));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ud.getGooglePlayUrl())));
                    }
                } catch (Exception ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calvirio.eng")));
                }
                finish();
            }

            private void closeOnCancel() {
                finish();
            }

            // Shared by the non-Y result dialog and the HTTP error dialog; both resend a clone of
            // the notice call.
            private void retryAfterNoticeFailure(Call c) {
                loading.show();
                c.clone().enqueue(this);
            }

            private void closeOnNoticeCancel() {
                finish();
            }
        });
    }

    /**
     * Re-runs the session check for any returning activity, whatever the request or result code,
     * so the flow resumes from the stored permission result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkSessionAndProceed();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // records the answer (and the location and notification settings it gives), so the check
        // below goes on to the notice instead of asking again
        PermissionHandler.getInstance().onPermissionsResult(requestCode, permissions, grantResults);
        // with the location granted, the sites are fenced (Geofence/GeofenceWork answers them)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            GeofenceManager.getInstance().init(this);
            GeofenceManager.getInstance().registerSites();
        }
        checkSessionAndProceed();
    }

    /**
     * Saves the intro image under files/VISIT with its last path segment as name, then records
     * file name, timestamp and language so onCreate can show it on later launches; called only
     * when the server timestamp is newer than the stored one.
     */
    public final void downloadIntroImage(final IntroData resData) {
        try {
            Glide.with(getApplicationContext()).asFile()
                    .load(AppConfig.instance.getImageUrl() + resData.item.introImage)
                    .into(new SimpleTarget() {

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            saveIntroImage((File) resource, transition);
                        }

                        public void saveIntroImage(File resource, Transition transition) {
                            String fileName;
                            File targetFile;

                            // lastIndexOf gives -1 when there is no slash, so +1 yields 0 and the
                            // whole string is kept; e.g. intro/a.jpg gives a.jpg, and a.jpg stays
                            // a.jpg.
                            try {
                                // 이미지 파일명
                                fileName = resData.item.introImage.substring(resData.item.introImage.lastIndexOf("/") + 1);

                                targetFile = new File(VisitKoreaApplication.context().getFilesDir() + File.separator + "VISIT" + File.separator + fileName);
                            } catch (Exception e) {
                                // Resetting the stored timestamp to 0 makes the next intro
                                // response with any positive timestamp start a new download.
                                AppPreferences.getInstance().setIntroTimestamp(0L);
                                EventLogger.logMessage("IMAGE_DOWNLOAD", "ERROR");
                                return;
                            }

                            try {
                                File parentFile = new File(targetFile.getParent());
                                parentFile.mkdirs();

                                // 미디어 스캔 제외를 위한 .nomedia 생성 처리
                                File mediaFile = new File(VisitKoreaApplication.context().getFilesDir() + File.separator + "VISIT" + File.separator + ".nomedia");
                                mediaFile.mkdirs();

                                // The copy below opens the target with FileOutputStream, which
                                // truncates it, so an existing file of the same name is
                                // overwritten.
                                if (!targetFile.exists())
                                    targetFile.createNewFile();

                                copyFile(resource.getAbsolutePath(), targetFile.getAbsolutePath());
                            } catch (Exception e) {
                                // A failed copy leaves preferences untouched, so the stored
                                // timestamp stays older and the download is tried again on the
                                // next intro response.
                                return;
                            }

                            try {
                                // Preferences are written only after the copy finished, so the
                                // stored file name changes only after a complete copy.
                                AppPreferences.getInstance().setIntroFile(fileName);
                                AppPreferences.getInstance().setIntroTimestamp(resData.item.timestamp);
                                AppPreferences.getInstance().setIntroLang(resData.item.lang);

                                EventLogger.logMessage("IMAGE_DOWNLOAD", "OK");
                            } catch (Exception e) {
                                AppPreferences.getInstance().setIntroTimestamp(0L);
                                EventLogger.logMessage("IMAGE_DOWNLOAD", "ERROR");
                            }
                        }
                    });

        } catch (Exception e) {
        }
    }

    /**
     * Streams in 1024-byte chunks until read returns -1; try-with-resources closes both streams
     * even when read or write throws, and the IOException goes to the caller.
     */
    public static void copyFile(String sourceFilePath, String destinationFilePath) throws IOException {
        try (FileInputStream source = new FileInputStream(sourceFilePath);
             FileOutputStream destination = new FileOutputStream(destinationFilePath)) {

            byte[] buffer = new byte[1024];
            int length;

            while ((length = source.read(buffer)) != -1) {
                destination.write(buffer, 0, length);
            }
        }
    }

    /**
     * Without a network it goes straight to WebActivity with no delay; otherwise it sends
     * language, hash, OS type and version code, storing the mapped language in AppConfig before
     * the call.
     */
    public final void requestIntro() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            HashMap<String, String> params = new LinkedHashMap<>();
            String lang = getResources().getString(R.string.lang);

            if ("zh".equals(lang)) {
                lang = "cn";
            } else if ("ja".equals(lang)) {
                lang = "jp";
            }

            params.put("lang", lang);
            params.put("hash", AppUtils.getHash(this));
            params.put("osType", "android");
            params.put("appVersionCode", AppUtils.getVersionCode(this));

            AppConfig.instance.setLang(lang);

            ApiClient.getService().getIntro(params).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        IntroData resData = (IntroData) response.body();
                        // On result Y with an item, the title and displayed image are refreshed; a
                        // result of Y without an item skips this and still moves on after the
                        // delay.
                        if ("Y".equals(resData.result)) {

                            if (resData.item != null) {
                                AppPreferences.getInstance().setIntroTitle(resData.item.introTitle);
                                introTitle.setText(AppPreferences.getInstance().getIntroTitle().toUpperCase());

                                if (introImage.getDrawable() == null) {
                                    Glide.with(Splash.this)
                                            .load(AppConfig.instance.getImageUrl() + resData.item.introImage)
                                            .centerCrop()
                                            .into(introImage);
                                }

                                if (resData.item.timestamp != null) {
                                    // Download only for a newer timestamp: stored 100 and item 120
                                    // downloads, while item 100 does not; a null timestamp never
                                    // downloads.
                                    if (AppPreferences.getInstance().getIntroTimestamp() < resData.item.timestamp) {
                                        downloadIntroImage(resData);
                                    }
                                }
                            }
                        } else if ("400".equals(resData.result)) {
                            // Result 400 shows an error and returns before
                            // scheduleDelayedNavigation, so the screen stays here; any other
                            // result still moves on.
                            DialogUtils.showError(Splash.this, R.string.msg_invalid_hmac);
                            return;
                        }

                        // Reached for Y and for unrecognised results alike, so startup continues
                        // even when the intro data is not used.
                        scheduleDelayedNavigation();
                    } else {
                        // HTTP error: the first dialog action closes the screen, the second
                        // resends a clone of the intro call.
                        loading.hide();
                        DialogUtils.showConfirm(
                                Splash.this,
                                "",
                                getString(R.string.dialog_content_network_error),
                                getString(R.string.dialog_yes),
                                getString(R.string.dialog_no),
                                () -> closeActivity(),
                                () -> retryAfterNoticeFailure(call)
                        );
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    loading.hide();
                    DialogUtils.showConfirm(
                            Splash.this,
                            "",
                            getString(R.string.dialog_content_network_error),
                            getString(R.string.dialog_yes),
                            getString(R.string.dialog_no),
                            () -> closeOnFailure(),
                            () -> retryAfterFailure(call)
                    );
                }

                private void closeActivity() {
                    finish();
                }

                private void closeOnFailure() {
                    finish();
                }

                // Both retry helpers clone and resend the call with this callback; they differ
                // only in which dialog calls them.
                private void retryAfterFailure(Call c) {
                    loading.show();
                    c.clone().enqueue(this);
                }

                private void retryAfterNoticeFailure(Call c) {
                    loading.show();
                    c.clone().enqueue(this);
                }
            });
        } else {
            // Offline start skips the intro request and the two-second delay.
            openWebActivity();
        }
    }

    /**
     * Forwards the ParcelableTriple extra from the launching intent when present, keyed by its
     * simple class name, then finishes so back from WebActivity does not return here.
     */
    public final void openWebActivity() {
        Intent webIntent = new Intent(Splash.this, WebActivity.class);
        ParcelableTriple p = (ParcelableTriple) getIntent().getParcelableExtra(ParcelableTriple.class.getSimpleName());

        if (p != null) {
            webIntent.putExtra(ParcelableTriple.class.getSimpleName(), p);
        }

        startActivity(webIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        introImage = findViewById(R.id.introImage);
        introTitle = findViewById(R.id.introTitle);

        AnalyticsTracker.getInstance().trackScreen(Splash.this, "intro");

        // Shows the image from an earlier download at once, before any network call; requestIntro
        // then loads a remote image only if nothing was set here.
        File file = new File(getFilesDir() + File.separator + "VISIT" + File.separator + AppPreferences.getInstance().getIntroFile());
        if (file.exists()) {
            Glide.with(Splash.this).load(file).centerCrop().into(introImage);
        }

        if (!TextUtils.isEmpty(AppPreferences.getInstance().getIntroTitle())) {
            introTitle.setText(AppPreferences.getInstance().getIntroTitle().toUpperCase());
        }

        // PendingData receives the launch intent before the notice request, which later stores the
        // notice body in the same singleton.
        if (getIntent() != null) {
            PendingData pd = PendingData.getInstance();
            pd.handleIntent(getIntent());
        }

        // Starts the chain: permissions, notice, intro, then WebActivity.
        checkSessionAndProceed();
    }

}
