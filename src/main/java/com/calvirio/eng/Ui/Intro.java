/*
 * Launch screen that decides where the app goes first. onCreate applies the locale, shows the
 * cached intro title and either shows a rooted or emulator message or starts the permission check.
 * proceedToNextScreen then routes by the offline-mode setting and network state, either to a
 * network or offline screen after a 1000 ms delay or into initializeApp. initializeApp collects a
 * navigation target from the launch intent and a Firebase dynamic link into the content fields and
 * AppStorage, registers the FCM token, then calls fetchIntroData. fetchIntroData refreshes the
 * cached intro image and opens MainActivity, or user-info setup first. onActivityResult resumes
 * the flow for each request code these screens were started with.
 */
package com.calvirio.eng.Ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.IntroData;
import com.calvirio.eng.Network.Response.MapShareData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.UserInfo.UserInfoSettingActivity;
import com.calvirio.eng.Utils.AppStorage;
import com.calvirio.eng.Utils.DeviceIdUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.Logger;
import app.support.NetworkUtil;
import com.calvirio.eng.Utils.CountryUtils;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.country.CountryNameResolver;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.EventApiService;
import com.calvirio.eng.api.service.IntroApi;
import com.calvirio.eng.geo.NavigationRequest;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The four String fields below carry a content target from the launch intent or a dynamic link
 * into the MainActivity extras. They start empty and can become null when an intent extra is
 * absent; every later check uses TextUtils.isEmpty, which treats null and "" alike.
 */
public class Intro extends BaseActivity {

    private ImageView backgroundImage;
    private TextView titleText;
    private String contentId = "";
    private String contentTypeId = "";
    private String contentType = "";
    private String deepLinkLanguage = "";
    /**
     * Set by handleDynamicLink. The delayed step in initializeApp checks it so that fetchIntroData
     * reads the content fields only after the lookup has finished.
     */
    private Task<PendingDynamicLinkData> dynamicLinkTask;

    /**
     * Skips the check when the preference says permissions were already checked. Otherwise it
     * picks the permission list by API level, where Q is Android 10 (API 29). With nothing missing
     * it proceeds at once. Otherwise it opens PermissionCheckActivity under request code 5555, and
     * onActivityResult continues with proceedToNextScreen whatever that screen returns.
     */
    private void checkPermissionsAndProceed() {
        if (AppPreferences.getInstance().isPermissionChecked()) {
            proceedToNextScreen();
        } else {
            List<String> missingPermissions = new ArrayList<>();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                missingPermissions = DeviceUtils.getMissingPermissions(this, DeviceUtils.PERMISSIONS_ANDROID_10);
            } else {
                missingPermissions = DeviceUtils.getMissingPermissions(this, DeviceUtils.PERMISSIONS_LEGACY);
            }

            if (missingPermissions.size() == 0) {
                proceedToNextScreen();
            } else {
                AppPreferences.getInstance().setPermissionRequested(true);
                startActivityForResult(new Intent(this, PermissionCheckActivity.class).putExtra("permissionType", 98), 5555);
            }
        }
    }

    /**
     * Both listeners are registered with this activity as scope, so the Tasks API drops them when
     * the activity stops. On success the data may be null when the launch carried no dynamic link,
     * and processDynamicLink handles that case.
     */
    private void handleDynamicLink() {
        dynamicLinkTask = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        dynamicLinkTask.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                processDynamicLink(pendingDynamicLinkData);
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Logger.e("TEST_LOG", "getDynamicLink:onFailure");
            }
        });
    }

    /**
     * Takes one of two paths. A map-share URI with the custom scheme and host "map" becomes a
     * MapShareData stored in AppStorage. Any other intent is read for a push-style content target
     * and for one NavigationRequest or event flag.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();

            if (uri != null && "visitkorealink".equals(uri.getScheme()) && "map".equals(uri.getHost())) {
                String sx = uri.getQueryParameter("sx");
                String sy = uri.getQueryParameter("sy");
                String ex = uri.getQueryParameter("ex");
                String ey = uri.getQueryParameter("ey");
                String sname = uri.getQueryParameter("sname");
                String ename = uri.getQueryParameter("ename");

                String pathidx = uri.getQueryParameter("pathidx");
                String type = uri.getQueryParameter("type");
                String typeidx = uri.getQueryParameter("typeidx");

                MapShareData shareData = new MapShareData();
                shareData.type = 5864;
                shareData.SX = sx;
                shareData.SY = sy;
                shareData.EX = ex;
                shareData.EY = ey;
                // URLDecoder turns percent escapes and '+' into characters, so "Seoul%20Station"
                // becomes "Seoul Station". A malformed escape throws IllegalArgumentException, and
                // a missing parameter makes decode throw on null. The catch keeps the raw value,
                // or null, in either case.
                try {
                    shareData.START = URLDecoder.decode(sname, "UTF-8");
                } catch (Exception e) {
                    shareData.START = sname;
                }

                try {
                    shareData.END = URLDecoder.decode(ename, "UTF-8");
                } catch (Exception e) {
                    shareData.END = ename;
                }
                shareData.position = 0;

                // Without pathidx the target is an item given by typeidx, and the type parameter
                // is mapped "3"→1, "4"→2, "5"→4, "6"→3. For example typeidx "12" with type "5"
                // gives IDX 12 and TYPE 4. A missing or non-numeric typeidx, or any other type,
                // returns before anything is stored.
                if (TextUtils.isEmpty(pathidx)) {
                    // path 없음
                    if (TextUtils.isEmpty(typeidx)) return;

                    try {
                        // Integer.valueOf also throws NumberFormatException for a value outside
                        // int range, such as "99999999999", so that input is dropped too.
                        shareData.IDX = Integer.valueOf(typeidx);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    if ("3".equals(type)) {
                        shareData.TYPE = 1;
                    } else if ("4".equals(type)) {
                        shareData.TYPE = 2;
                    } else if ("5".equals(type)) {
                        shareData.TYPE = 4;
                    } else if ("6".equals(type)) {
                        shareData.TYPE = 3;
                    } else {
                        return;
                    }
                } else {
                    // path 있음
                    try {
                        // With pathidx present, the type and typeidx parameters are ignored and
                        // TYPE is fixed at 0.
                        shareData.IDX = Integer.valueOf(pathidx);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    shareData.TYPE = 0;
                }
                // Reached only when every check above passed, so a rejected link leaves any
                // earlier AppStorage map data in place.
                AppStorage.getInstance().setMapShareData(shareData);
            } else {
                // Extras that are absent come back as null here, and the routing in fetchIntroData
                // then treats them as no target.
                contentType = intent.getStringExtra("type");
                contentId = intent.getStringExtra("content_id");
                contentTypeId = intent.getStringExtra("content_type_id");

                // Only the first true flag in this chain is used, in the order take, welcome,
                // goodbye, then the customized-content event, even when the intent carries several
                // of them.
                if (intent.getBooleanExtra("take", false)) {
                    NavigationRequest request = new NavigationRequest();
                    request.take = true;
                    request.takeTrip = getIntent().getParcelableExtra("take_value");
                    AppStorage.getInstance().setNavigationRequest(request);
                } else if (intent.getBooleanExtra("welcome", false)) {
                    NavigationRequest request = new NavigationRequest();
                    request.welcome = true;
                    request.areaCode = getIntent().getStringExtra("areaCode");
                    AppStorage.getInstance().setNavigationRequest(request);
                } else if (intent.getBooleanExtra("goodbye", false)) {
                    NavigationRequest request = new NavigationRequest();
                    request.goodbye = true;
                    request.areaCode = getIntent().getStringExtra("areaCode");
                    request.onTripSeq = getIntent().getStringExtra("onTripSeq");
                    AppStorage.getInstance().setNavigationRequest(request);
                } else if (intent.getBooleanExtra("VK_CUSTOMIZED_CONTENT_EVENT_PUSH", false)) {
                    AppStorage.getInstance().setCustomizedContentEvent(true);
                }
            }
        }
    }

    /**
     * Runs asynchronously after handleIntentExtras, so a link found here overwrites content fields
     * or map data set from the intent. The map-share path on one of the three site hosts repeats
     * the same MapShareData rules as handleIntentExtras. Any other path on those hosts is read as
     * a content link. Links on other hosts change nothing.
     */
    private void processDynamicLink(PendingDynamicLinkData data) {
        Uri deepLink = null;
        if (data != null) {
            deepLink = data.getLink();
        }
        if (deepLink != null) {
            Logger.i("TEST_LOG", "getDynamicLink : " + deepLink.toString());

            if (("english.travelguide.example".equals(deepLink.getHost()) ||
                 "japanese.travelguide.example".equals(deepLink.getHost()) ||
                 "chinese.travelguide.example".equals(deepLink.getHost())) &&
                 "/common_intl/shareMap.kto".equals(deepLink.getPath())) {
                String sx = deepLink.getQueryParameter("sx");
                String sy = deepLink.getQueryParameter("sy");
                String ex = deepLink.getQueryParameter("ex");
                String ey = deepLink.getQueryParameter("ey");
                String sname = deepLink.getQueryParameter("sname");
                String ename = deepLink.getQueryParameter("ename");

                String pathidx = deepLink.getQueryParameter("pathidx");
                String type = deepLink.getQueryParameter("type");
                String typeidx = deepLink.getQueryParameter("typeidx");

                MapShareData shareData = new MapShareData();
                shareData.type = 5864;
                shareData.SX = sx;
                shareData.SY = sy;
                shareData.EX = ex;
                shareData.EY = ey;
                try {
                    shareData.START = URLDecoder.decode(sname, "UTF-8");
                } catch (Exception e) {
                    shareData.START = sname;
                }

                try {
                    shareData.END = URLDecoder.decode(ename, "UTF-8");
                } catch (Exception e) {
                    shareData.END = ename;
                }
                shareData.position = 0;

                if (TextUtils.isEmpty(pathidx)) {
                    // path 없음
                    if (TextUtils.isEmpty(typeidx)) return;

                    try {
                        shareData.IDX = Integer.valueOf(typeidx);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    if ("3".equals(type)) {
                        shareData.TYPE = 1;
                    } else if ("4".equals(type)) {
                        shareData.TYPE = 2;
                    } else if ("5".equals(type)) {
                        shareData.TYPE = 4;
                    } else if ("6".equals(type)) {
                        shareData.TYPE = 3;
                    } else {
                        return;
                    }
                } else {
                    // path 있음
                    try {
                        shareData.IDX = Integer.valueOf(pathidx);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    shareData.TYPE = 0;
                }
                AppStorage.getInstance().setMapShareData(shareData);
            } else if ("english.travelguide.example".equals(deepLink.getHost()) ||
                       "japanese.travelguide.example".equals(deepLink.getHost()) ||
                       "chinese.travelguide.example".equals(deepLink.getHost())) {
                contentId = deepLink.getQueryParameter("cid");
                contentTypeId = deepLink.getQueryParameter("ctypeid");

                // Without "cid" the link is treated as an article. For example "?content_id=77"
                // gives contentType "ARTICLE", contentId "77" and contentTypeId "ARTICLE". With
                // "cid" present, "ctypeid" supplies the type id.
                if (TextUtils.isEmpty(contentId)) {
                    contentType = "ARTICLE";
                    contentId = deepLink.getQueryParameter("content_id");
                    contentTypeId = "ARTICLE";
                } else {
                    contentType = "CONTENT";
                }

                // The host alone picks the language code passed to MainActivity as an extra: "en",
                // "jp" or "cn".
                if ("english.travelguide.example".equals(deepLink.getHost())) {
                    deepLinkLanguage = "en";
                } else if ("japanese.travelguide.example".equals(deepLink.getHost())) {
                    deepLinkLanguage = "jp";
                } else if ("chinese.travelguide.example".equals(deepLink.getHost())) {
                    deepLinkLanguage = "cn";
                }
            }
        } else {
            Logger.i("TEST_LOG", "getDynamicLink: no link found");
        }
    }

    /**
     * Held in a field so that the same listener instance serves the token request in
     * initializeApp. On failure it only logs, so no token is saved or registered on that run.
     */
    private OnCompleteListener<InstanceIdResult> fcmTokenCompleteListener = new OnCompleteListener<InstanceIdResult>() {
        @Override
        public void onComplete(@NonNull Task<InstanceIdResult> task) {
            if (!task.isSuccessful()) {
                Logger.d("TEST_LOG", "FCM TOKEN ERROR");
                return;
            }

            String token = task.getResult().getToken();
            AppPreferences.getInstance().setPushToken(token);
            Logger.d("TEST_LOG", "FCM TOKEN received");
            registerPushToken(token);
        }
    };

    /**
     * cancelAll removes every notification this app has posted. onCreate calls it on every launch,
     * including when the rooted or emulator message is shown.
     */
    private void cancelNotifications() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Builds the request in insertion order (LinkedHashMap) and adds the shared parameters from
     * RequestHelper. It then sends the request without waiting. Both callbacks are empty, so a
     * failed registration is neither reported nor retried here.
     */
    private void registerPushToken(String token) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("device_id", DeviceIdUtils.getDeviceId(getApplicationContext()));
        params.put("os_type", "android");
        params.put("push_token", token);
        params.put("enabled", "Y");
        params.put("lang", getString(R.string.language));

        RequestHelper.addCommonParams(this, params);

        AppPreferences.getInstance().setPushToken(token);

        EventApiService.getInstance().sendEvent(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Glide downloads the image into its own cache as a File, and the callback copies it into
     * files/VISIT under the last URL path segment. For example ".../img/intro_2.jpg" is saved as
     * "intro_2.jpg"; a URL with no '/' keeps its whole string as the name. The preferences that
     * name the image, title, timestamp and language are written only after the copy succeeds. Any
     * exception returns first, so proceedToNextScreen keeps showing the previous image.
     */
    private void downloadIntroImage(IntroData introData) {
        try {
            Glide.with(this).asFile().load(introData.item.introImage).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    if (!isFinishing()) {
                        String fileName = introData.item.introImage;
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

                        File file = new File(getFilesDir() + File.separator + "VISIT" + File.separator + fileName);
                        try {
                            File dir = new File(file.getParent());
                            dir.mkdirs();

                            // Creates a ".nomedia" entry beside the cached images so that media
                            // scanners skip the folder.
                            File noMedia = new File(getFilesDir() + File.separator + "VISIT" + File.separator + ".nomedia");
                            noMedia.mkdirs();

                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            copyFile(resource.getAbsolutePath(), file.getAbsolutePath());
                        } catch (Exception e) {
                            return;
                        }

                        AppPreferences.getInstance().setIntroImageName(fileName);
                        AppPreferences.getInstance().setIntroTitle(introData.item.introTitle);
                        AppPreferences.getInstance().setIntroTimestamp(introData.item.timestamp);
                        AppPreferences.getInstance().setIntroLang(introData.item.lang);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Without a network it opens MainActivity directly. Otherwise it requests intro data with the
     * resource language and common parameters. A "Y" result may refresh the cached image and then
     * routes onward. "400" only shows the integrity message and routes nowhere. Any other result
     * routes like "Y" but without the image refresh.
     */
    private void fetchIntroData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("lang", getResources().getString(R.string.language));
            RequestHelper.addCommonParams(this, params);

            IntroApi.getInstance().fetchIntro(params).enqueue(new Callback<IntroData>() {
                @Override
                public void onResponse(Call<IntroData> call, Response<IntroData> response) {
                    if (response.isSuccessful()) {
                        IntroData introData = response.body();
                        if ("Y".equals(introData.result)) {
                            // A download is triggered when the server timestamp is newer or the
                            // language differs. For example a stored timestamp of 100 against a
                            // server value of 120 downloads. Equal timestamps with a stored
                            // language "ja" against an item language "en" also download.
                            if (AppPreferences.getInstance().getIntroTimestamp() < introData.item.timestamp || !AppPreferences.getInstance().getLanguage().equals(introData.item.lang)) {
                                downloadIntroImage(introData);
                            }

                            // When user info is already set, MainActivity opens with content
                            // extras if either id is non-empty, and finish removes this screen
                            // from the back stack. Otherwise user-info setup opens under request
                            // code 9999, and onActivityResult completes the same routing on
                            // RESULT_OK.
                            if (AppPreferences.getInstance().isUserInfoSet()) {
                                if (TextUtils.isEmpty(contentId) && TextUtils.isEmpty(contentTypeId)) {
                                    startActivity(new Intent(Intro.this, MainActivity.class));
                                } else {
                                    Intent intent = new Intent(Intro.this, MainActivity.class);
                                    intent.putExtra("type", contentType);
                                    intent.putExtra("cid", contentId);
                                    intent.putExtra("ctypeid", contentTypeId);
                                    intent.putExtra("deepLinkLangeuage", deepLinkLanguage);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                startActivityForResult(new Intent(Intro.this, UserInfoSettingActivity.class), 9999);
                            }
                        } else if ("400".equals(introData.result)) {
                            DialogUtils.showMessage(Intro.this, R.string.Integrity_message);
                        } else {
                            if (AppPreferences.getInstance().isUserInfoSet()) {
                                if (TextUtils.isEmpty(contentId) && TextUtils.isEmpty(contentTypeId)) {
                                    startActivity(new Intent(Intro.this, MainActivity.class));
                                } else {
                                    Intent intent = new Intent(Intro.this, MainActivity.class);
                                    intent.putExtra("type", contentType);
                                    intent.putExtra("cid", contentId);
                                    intent.putExtra("ctypeid", contentTypeId);
                                    intent.putExtra("deepLinkLangeuage", deepLinkLanguage);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                startActivityForResult(new Intent(Intro.this, UserInfoSettingActivity.class), 9999);
                            }
                        }
                    } else {
                        loadingHelper.hideLoading();
                        DialogUtils.showTwoButtonDialog(Intro.this, "", getString(R.string.network_error), getString(R.string.finish), getString(R.string.retry),
                                () -> finish(), () -> {
                                    loadingHelper.showLoading();
                                    // A Retrofit Call can run only once, so retry enqueues a
                                    // clone. Inside the lambda, this is the enclosing Callback, so
                                    // the retry reuses the same handling.
                                    call.clone().enqueue(this);
                                });
                    }
                }

                @Override
                public void onFailure(Call<IntroData> call, Throwable t) {
                    loadingHelper.hideLoading();
                    DialogUtils.showTwoButtonDialog(Intro.this, "", getString(R.string.network_error), getString(R.string.finish), getString(R.string.retry),
                            () -> finish(), () -> {
                                loadingHelper.showLoading();
                                call.clone().enqueue(this);
                            });
                }
            });
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Shows the cached intro image if its file exists, then chooses one of four routes from the
     * offline-mode setting and current network state. Each delayed route waits 1000 ms and does
     * nothing if the activity is finishing by then. Request codes 763 and 764 return to
     * initializeApp on RESULT_OK, and any other result finishes the activity.
     */
    private void proceedToNextScreen() {
        File file = new File(getFilesDir() + File.separator + "VISIT" + File.separator + AppPreferences.getInstance().getIntroImageName());
        if (file.exists()) {
            Glide.with(this).load(file).centerCrop().into(backgroundImage);
        }

        if (AppPreferences.getInstance().isOfflineModeEnabled()) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // Offline mode is enabled but the network is available.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (!isFinishing()) {
                            startActivityForResult(new Intent(Intro.this, NetworkOnLineModeActivity.class), 763);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Offline mode is enabled and there is no network.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (!isFinishing()) {
                            startActivity(new Intent(Intro.this, OfflineMainActivity.class));
                            finish();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // All systems normal.
                initializeApp();
            } else {
                // Offline mode is disabled and there is no network.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (!isFinishing()) {
                            startActivityForResult(new Intent(Intro.this, NetworkOffLineModeActivity.class), 764);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * Stores the detected country code uppercased, for example "kr" as "KR". This happens only
     * when a code was found and no country is stored yet, so a saved choice is never replaced.
     */
    private void initializeApp() {
        String countryCode = CountryUtils.getCountryCode(this);

        if (!TextUtils.isEmpty(countryCode) && TextUtils.isEmpty(AppPreferences.getInstance().getCountry())) {
            AppPreferences.getInstance().setCountry(countryCode.toUpperCase());
        }

        // Intent extras are read first and the dynamic-link lookup second. The lookup finishes
        // asynchronously and can overwrite contentId, contentTypeId and contentType, and the
        // delayed fetchIntroData waits for it to finish before reading them.
        handleIntentExtras();
        handleDynamicLink();
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(fcmTokenCompleteListener);

        // Turns on FCM auto-initialization so that Firebase Messaging handles token generation by
        // itself from now on.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // fetchIntroData runs about 1000 ms later, or when the dynamic-link lookup completes if
        // that is later, and not at all if the activity is already finishing by then.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (!isFinishing()) {
                    if (dynamicLinkTask == null || dynamicLinkTask.isComplete()) {
                        fetchIntroData();
                    } else {
                        dynamicLinkTask.addOnCompleteListener(t -> {
                            if (!isFinishing()) {
                                fetchIntroData();
                            }
                        });
                    }
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. For example a 2500-byte file is read as
     * 1024, 1024 and 452 bytes. The output stream truncates any existing file. Try-with-resources
     * closes both streams even on error, and the IOException reaches the caller, where
     * downloadIntroImage catches it.
     */
    public static void copyFile(String inputPath, String outputPath) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(inputPath);
             FileOutputStream outputStream = new FileOutputStream(outputPath)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        }
    }

    /**
     * Runs before onCreate and wraps the base context in the saved language or one derived from
     * the device locale. The derived code is also stored, for example device "ja" gives "ja", "zh"
     * gives "zh", and "ko" or "fr" gives "en".
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String languageSetting = AppPreferences.getInstance().getLanguageSetting();
        if (languageSetting != null) {
            // Select language from settings
            super.attachBaseContext(DeviceUtils.setLocale(newBase, languageSetting));
        } else {
            // Select language from device settings
            String defaultLanguageCode = "en";
            String language = newBase.getResources().getConfiguration().locale.getLanguage();

            switch (language) {
                case "zh":
                case "zh_CN":
                case "zh_TW":
                    defaultLanguageCode = "zh";
                    break;
                case "ja":   // 언어 설정이 일본어이면 일본어 적용
                    defaultLanguageCode = "ja";
                    break;
                default:    // 나머지는 영어로 설정
                    defaultLanguageCode = "en";
            }

            AppPreferences.getInstance().setLanguage(defaultLanguageCode);

            // Apply selected language to current configuration
            super.attachBaseContext(DeviceUtils.setLocale(newBase, defaultLanguageCode));
        }
    }

    /**
     * Each request code resumes the step that launched it. 9999 with RESULT_OK opens MainActivity,
     * adding content extras when either id is non-empty. 763 or 764 with RESULT_OK run
     * initializeApp. 5555 continues whatever the result. Every other case, including a non-OK
     * result for 9999, 763 or 764, finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, MainActivity.class);
            if (!TextUtils.isEmpty(contentId) || !TextUtils.isEmpty(contentTypeId)) {
                intent.putExtra("type", contentType);
                intent.putExtra("cid", contentId);
                intent.putExtra("ctypeid", contentTypeId);
                intent.putExtra("deepLinkLangeuage", deepLinkLanguage);
            }
            startActivity(intent);
            finish();
        } else if (requestCode == 764 && resultCode == RESULT_OK) {
            initializeApp();
        } else if (requestCode == 763 && resultCode == RESULT_OK) {
            initializeApp();
        } else if (requestCode == 5555) {
            proceedToNextScreen();
        } else {
            finish();
        }
    }

    /**
     * On first run it clears all preferences before marking the run done and initializing the
     * country name resolver, so stale values are discarded. The locale is then applied to this
     * activity with the same rules as attachBaseContext.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppPreferences.getInstance().isFirstRun()) {
            AppPreferences.getInstance().clear();
            AppPreferences.getInstance().setFirstRun(false);
            CountryNameResolver.getInstance(this).initialize();
        }

        String languageSetting = AppPreferences.getInstance().getLanguageSetting();
        if (languageSetting != null) {
            // Select language from settings
            DeviceUtils.setLocale(this, languageSetting);
        } else {
            // Select language from device settings
            String defaultLanguageCode = "en";
            String language = getResources().getConfiguration().locale.getLanguage();

            switch (language) {
                case "zh":
                case "zh_CN":
                case "zh_TW":
                    defaultLanguageCode = "zh";
                    break;
                case "ja":   // 언어 설정이 일본어이면 일본어 적용
                    defaultLanguageCode = "ja";
                    break;
                default:    // 나머지는 영어로 설정
                    defaultLanguageCode = "en";
            }

            AppPreferences.getInstance().setLanguage(defaultLanguageCode);

            // Apply selected language to current configuration
            DeviceUtils.setLocale(this, defaultLanguageCode);
        }

        setContentView(R.layout.activity_intro);

        backgroundImage = findViewById(R.id.bg);
        titleText = findViewById(R.id.title);
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getIntroTitle())) {
            titleText.setText(AppPreferences.getInstance().getIntroTitle().toUpperCase());
        }

        // On a rooted device or an emulator only the message is shown, and the permission and
        // routing flow does not start from onCreate.
        if (new RootBeer(this).isRooted()) {
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        } else {
            checkPermissionsAndProceed();
        }

        cancelNotifications();
    }

    /**
     * Repeats the rooted and emulator checks on every resume, showing the message each time. It
     * does not stop any routing already under way.
     */
    @Override
    protected void onResume() {
        if (new RootBeer(this).isRooted()) {
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }

        super.onResume();
    }
}
