/*
 * Shows one tour content item, named by the content and content-type ids in the launching intent,
 * and lets the user act on it. loadContentDetail fetches the item as JSON, parses it with Gson and
 * picks one of two layouts by whether odii items exist. init then binds the views, and the setup
 * methods fill them from the same ContentDetailData. View fields are null until that first
 * response arrives. Clicks are dispatched by view id to map and route screens, likes, sharing,
 * translation, error reports and saving. Saving downloads the images into a per-content folder and
 * stores a CouponRecord built from fields the last load captured. Liking needs a login: a provider
 * sign-in, then login(), fetchUserInfo() and checkLikeStatus() run in a chain.
 */
package com.calvirio.eng.Ui.Content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amar.library.ui.StickyScrollView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.ContentDetailData;
import com.calvirio.eng.Network.Response.LoginData;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Network.Response.UserInfoData;
import com.calvirio.eng.Network.Response.dao.DetailFieldNameInfoDao;
import com.calvirio.eng.Network.Response.dao.DetailImageList;
import com.calvirio.eng.Network.Response.dao.LanguageDao;
import com.calvirio.eng.Network.Response.dao.OdiiDao;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.ActivityFragment;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.KoreaMap.MapFindRoute;
import com.calvirio.eng.Utils.View.ContentPictureView;
import com.calvirio.eng.Utils.View.InformationView;
import com.calvirio.eng.Utils.View.InsightView;
import com.calvirio.eng.Utils.View.TripAdvisorView;
import com.calvirio.eng.Utils.db.LocalDataStore;
import com.calvirio.eng.Utils.db.model.CouponRecord;
import com.calvirio.eng.Utils.CouponHelper;
import com.calvirio.eng.Utils.AddressUtils;
import com.calvirio.eng.Utils.OdiiManager;
import app.support.AppPreferences;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.login.FacebookLoginManager;
import com.calvirio.eng.Utils.login.GoogleLoginHelper;
import com.calvirio.eng.Utils.login.KakaoLoginManager;
import com.calvirio.eng.Utils.login.NaverLoginManager;
import com.calvirio.eng.Utils.login.TwitterLogin;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.Utils.Logger;
import app.support.ViewUtils;
import com.calvirio.eng.adapter.OdiiAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ImageDownloadService;
import com.calvirio.eng.api.service.InsightApiService;
import com.calvirio.eng.api.service.IntroApi;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * A single click listener serves every button; onClick tells them apart by view id, and init and
 * setupMap do the wiring once a layout exists.
 */
public class ContentDetailActivity extends BaseActivity implements View.OnClickListener {
    private StickyScrollView scrollView;
    private ContentPictureView pictureView;
    private TripAdvisorView tripAdvisorView;
    private WebView mapWebView;
    private TextView btnSaveTrip, contentType, likeCount, textTranslate;
    private View btnShare, btnFinish, btnLike, btnRoadView;
    private Button btnStart, btnEnd, btnMapExtension;
    /**
     * The last successfully parsed response, replaced on every load including translations;
     * handlers read its first detailCommon entry and assume it has one.
     */
    private ContentDetailData contentData;
    private String contentId;
    private OdiiAdapter odiiAdapter;
    /**
     * Stays null when the content has no odii items, so the odii click path checks it before
     * showing.
     */
    private BottomSheetDialog odiiDialog;
    private String title;
    private InformationView informationView;
    private InsightView insightView;
    /**
     * The content's cat3 value from the last load; not to be confused with SaveContentTask's own
     * category field, which holds the chosen save position.
     */
    private String category = "";
    private RecyclerView odiiList;
    private TextView odiiTitle;
    private String address = "";
    private FacebookLoginManager facebookLogin;
    private TwitterLogin twitterLogin;
    private RelativeLayout odiiView;
    private View btnErrorReport, btnCancel, btnSubmit, btnTranslate, layoutReport;
    private EditText editErrorReport;
    private TextView textAddress, textTel, textHomepage, textTraffic;
    private View layoutAddress, layoutTel, layoutHomepage, layoutTraffic;
    /**
     * imageUrl prefers firstimage2 over firstimage at load time, and SaveContentTask may set it to
     * the first downloaded image when both are empty.
     */
    private String imageUrl, contentTypeId;
    /**
     * The event dates stay empty strings unless a response carries a detailIntro entry; a later
     * response without one keeps the previous values.
     */
    private String eventStartDate = "";
    private String eventEndDate = "";
    /**
     * The raw response text, stored as-is in the saved record so the content can be rebuilt
     * offline.
     */
    private String contentJson;
    /**
     * Language requested by a deep link; it is read from the intent extra key exactly as spelled
     * in onCreate.
     */
    private String deepLinkLanguage;
    /**
     * Used by the login providers that report back through a plain activity result; success leads
     * straight to login().
     */
    private ActivityResultLauncher<Intent> loginLauncher;
    /**
     * Kept apart from loginLauncher because a Google result must be unpacked into a sign-in task
     * first.
     */
    private ActivityResultLauncher<Intent> googleSignInLauncher;
    /** The language the user had the content translated into; init keeps showing its name. */
    private String translatedName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // No layout is set here; setContentView happens only when the detail response arrives.
        super.onCreate(savedInstanceState);
        registerLoginLaunchers();
        contentId = getIntent().getStringExtra("content_id");
        contentTypeId = getIntent().getStringExtra("content_type_id");
        deepLinkLanguage = getIntent().getStringExtra("deepLinkLangeuage");

        // A missing or empty deep-link language makes loadContentDetail fall back to the app's own
        // language resource.
        if (TextUtils.isEmpty(deepLinkLanguage)) {
            loadContentDetail("");
        } else {
            loadContentDetail(deepLinkLanguage);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared OdiiManager that setupOdiiMenu filled, so its items do not outlive
        // this screen.
        OdiiManager.getInstance().clear();
    }

    @Override
    protected void onResume() {
        // The root and emulator checks run on every resume and only show an alert; the screen
        // keeps working. A rooted device gets just the root alert, never both.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
        // The screen name carries the app language, for example a suffix of "en";
        // loadContentDetail logs the same prefix again with a translation code.
        AnalyticsTracker.getInstance().logScreen(this, "dbdetail_" + getString(R.string.language));
    }

    // Registered from onCreate: a launcher must exist before the screen starts
    private void registerLoginLaunchers() {
        // Both lambdas only forward to the handler methods, so the result logic lives in
        // onLoginResult and onGoogleSignInResult.
        loginLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(), result -> {
                            onLoginResult(result);
                        });
        googleSignInLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            onGoogleSignInResult(result);
                        });
    }

    @Override
    public void onClick(View v) {
        // Each case that builds a PoiItemDao parses mapx, mapy and contenttypeid from strings with
        // Float.valueOf or Integer.valueOf. setupMap hides the map and route rows when either
        // coordinate is empty.
        switch (v.getId()) {
            case R.id.btn_finish:
                AnalyticsTracker.getInstance().logEvent(this, "db_close");
                finish();
                break;

            case R.id.btn_roadview:
                // The road view point uses addr1 rather than the title as its name.
                Intent intent2 = new Intent(this, DaumRoadViewWebActivity.class);

                PoiItemDao daoPoi = new PoiItemDao();
                daoPoi.cx = Float.valueOf(contentData.detailCommon.list.get(0).mapx);
                daoPoi.cy = Float.valueOf(contentData.detailCommon.list.get(0).mapy);
                daoPoi.name = contentData.detailCommon.list.get(0).addr1;
                daoPoi.id = Integer.valueOf(contentData.detailCommon.list.get(0).contenttypeid);

                intent2.putExtra("roadViewPoint", daoPoi);

                startActivity(intent2);

                break;

            case R.id.btn_start:
                PoiItemDao daoStart = new PoiItemDao();
                daoStart.cx = Float.valueOf(contentData.detailCommon.list.get(0).mapx);
                daoStart.cy = Float.valueOf(contentData.detailCommon.list.get(0).mapy);
                daoStart.name = contentData.detailCommon.list.get(0).title;

                Intent intent = new Intent(this, MapFindRoute.class);
                // The start and end buttons build the same POI and differ only in routeType: 0
                // here, 1 for the end button.
                intent.putExtra("routeType", 0);
                intent.putExtra("poi", daoStart);

                startActivity(intent);
                break;
            case R.id.btn_end:
                PoiItemDao daoEnd = new PoiItemDao();
                daoEnd.cx = Float.valueOf(contentData.detailCommon.list.get(0).mapx);
                daoEnd.cy = Float.valueOf(contentData.detailCommon.list.get(0).mapy);
                daoEnd.name = contentData.detailCommon.list.get(0).title;

                Intent intent1 = new Intent(this, MapFindRoute.class);
                intent1.putExtra("routeType", 1);
                intent1.putExtra("poi", daoEnd);

                startActivity(intent1);
                break;
            // Both the small map button wired in setupMap and the extension button open the full
            // map with the same POI, which carries both title and address.
            case R.id.btn_map:
            case R.id.btn_map_extension:
                PoiItemDao daoMap = new PoiItemDao();
                daoMap.name = contentData.detailCommon.list.get(0).title;
                daoMap.address = contentData.detailCommon.list.get(0).addr1;
                daoMap.cx = Float.valueOf(contentData.detailCommon.list.get(0).mapx);
                daoMap.cy = Float.valueOf(contentData.detailCommon.list.get(0).mapy);
                daoMap.id = Integer.valueOf(contentData.detailCommon.list.get(0).contenttypeid);

                Intent intent3 = new Intent(this, ActivityFragment.class);
                intent3.putExtra("poi", daoMap);

                AnalyticsTracker.getInstance().logScreen(this, "content_map");

                startActivity(intent3);
                break;
            case R.id.btn_save_trip:
                // Toggles the saved state. Deleting removes the database row and the downloaded
                // files, and restores the unsaved button style at once. Adding only opens the
                // category picker; the saved style appears after SaveContentTask finishes
                // downloading.
                if (LocalDataStore.getInstance(this).isSaved(contentTypeId, contentId)) {
                    LocalDataStore.getInstance(this).delete(contentTypeId, contentId);
                    btnSaveTrip.setTextColor(Color.parseColor("#F65857"));
                    btnSaveTrip.setBackgroundResource(R.drawable.rectangle);
                    CouponHelper.deleteContent(this, contentId);
                    AnalyticsTracker.getInstance().logEvent(this, "db_savetrip_delete");
                } else {
                    AnalyticsTracker.getInstance().logEvent(this, "db_savetrip_add");
                    // Request code 8888 must match the check in onActivityResult, which starts the
                    // download with the returned position.
                    startActivityForResult(new Intent(this, SaveTripCategory.class), 8888);
                }

                break;
            case R.id.btn_like:
                AnalyticsTracker.getInstance().logEvent(this, "db_like");
                // A non-empty SNS type in preferences counts as being logged in. Otherwise the
                // provider list is shown, and the index of each name in types is the branch number
                // onLoginOptionSelected tests.
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getSnsType())) {
                    toggleLike();
                } else {
                    // 로그인
                    String types[] = new String[]{"FACEBOOK", "TWITTER", "GOOGLE", "NAVER", "KAKAO"};
                    DialogUtils.showListDialog(this, "Login", types, which -> onLoginOptionSelected(which));
                }
                break;
            case R.id.btn_odii_view:
                if (odiiDialog != null) {
                    AnalyticsTracker.getInstance().logEvent(this, "odii");
                    odiiDialog.show();
                }
                break;
            case R.id.btn_translate:
                // The code and name lists are filled in the same order from contentData.language,
                // so the picked index selects both the code to load and the label to show.
                if (contentData != null) {
                    AnalyticsTracker.getInstance().logEvent(this, "db_translate");
                    ArrayList<String> langCodes = new ArrayList<>();
                    ArrayList<String> langNames = new ArrayList<>();
                    for (LanguageDao lang : contentData.language) {
                        langCodes.add(lang.langCode);
                        langNames.add(lang.langName);
                    }

                    DialogUtils.showListDialog(this, getString(R.string.select), langNames.toArray(new String[langNames.size()]), pos -> onLanguageSelected(langCodes, langNames, pos));
                }
                break;
            case R.id.btn_share:
                AnalyticsTracker.getInstance().logEvent(this, "db_share");
                shareContent();
                break;
            case R.id.btn_error_report:
                findViewById(R.id.layout_report).setVisibility(View.VISIBLE);
                // The scroll is posted 100 ms later so it runs after the newly visible report
                // panel has been laid out and counts toward the scroll height.
                scrollView.postDelayed(() -> scrollToBottom(), 100);
                AnalyticsTracker.getInstance().logEvent(this, "db_errorReport");
                break;

            case R.id.btn_cancel:
            // Tapping the report panel's own background closes it the same way as Cancel.
            case R.id.layout_report:
                findViewById(R.id.layout_report).setVisibility(View.GONE);
                ViewUtils.hideKeyboard(this, v);
                break;
            case R.id.btn_submit:
                ViewUtils.hideKeyboard(this, v);
                // sendErrorReport hides the loading dialog on both success and failure.
                loadingDialog.show();
                sendErrorReport();
                break;
        }
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void onLanguageSelected(ArrayList<String> langCodes, ArrayList<String> langNames, int pos) {
        // The reload calls setContentView and init again, which reset the label to the app
        // language. Storing translatedName lets init put the chosen name back on the new layout.
        loadContentDetail(langCodes.get(pos));
        textTranslate.setText(langNames.get(pos));
        translatedName = langNames.get(pos);
    }

    /**
     * The Facebook and Twitter logins report through the listeners set in init. Google reports
     * through googleSignInLauncher, and the Naver and Kakao managers through loginLauncher. Every
     * path that succeeds ends in login().
     */
    private void onLoginOptionSelected(int which) {
        if (which == 0) {
            facebookLogin.login(this, 0);
        } else if (which == 1) {
            twitterLogin.login(this, 0);
        } else if (which == 2) {
            // The listener is set before signIn so that handleSignInResult, called from
            // onGoogleSignInResult, reaches this instance. On success the SNS type "G" and the
            // account id are stored before login() reads them.
            GoogleLoginHelper.getInstance(this).setListener(new GoogleLoginHelper.GoogleLoginListener() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess(GoogleSignInAccount account) {
                    AppPreferences.getInstance().setSnsType("G");
                    AppPreferences.getInstance().setMemberNo(account.getId());
                    login();
                }
            });
            GoogleLoginHelper.getInstance(this).signIn(googleSignInLauncher);
        } else if (which == 3) {
            NaverLoginManager.getInstance(this).login(loginLauncher);
        } else if (which == 4) {
            KakaoLoginManager.getInstance(this).login(loginLauncher);
        }
    }

    private void closeOdiiMenu(BottomSheetBehavior behavior, View view) {
        // The sheet is collapsed before the dialog is dismissed, the same as when the sheet is
        // swiped hidden in setupOdiiMenu.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        odiiDialog.dismiss();
    }

    private void loadContentDetail(String langCode) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("content_id", contentId);
        params.put("content_type_id", contentTypeId);
        // An empty code means the app's language with the normal loading dialog. "en", "cn" or
        // "jp" also use the normal dialog, while any other code picked from contentData.language
        // shows the translating indicator. Every explicit code is also logged as its own screen
        // name.
        if (TextUtils.isEmpty(langCode)) {
            loadingDialog.show();
            params.put("lang", getResources().getString(R.string.language));
        } else {
            // Languages other than en/cn/jp use a separate loading indicator
            if ("en".equals(langCode) || "cn".equals(langCode) || "jp".equals(langCode)) {
                loadingDialog.show();
            } else {
                loadingDialog.showTranslating();
            }
            params.put("lang", langCode);
            AnalyticsTracker.getInstance().logScreen(this, "dbdetail_" + langCode);
        }
        RequestHelper.addCommonParams(this, params);
        // The detail call gets a 30-second timeout. On a network failure the dialog offers two
        // choices: finish, which closes every activity in this task through finishAffinity, or
        // retry.
        InsightApiService.withTimeout(30).getContentDetail(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.hide();
                DialogUtils.showConfirmDialog(ContentDetailActivity.this,"", getString(R.string.network_error), getString(R.string.finish), getString(R.string.retry), () -> {
                    finishApp();
                }, () -> {
                    retryLoad(call);
                });
            }

            private void finishApp() {
                ActivityCompat.finishAffinity(ContentDetailActivity.this);
            }

            private void retryLoad(Call<ResponseBody> call) {
                loadingDialog.show();
                // A Retrofit Call can run only once, so the retry enqueues a clone with this same
                // callback. A repeated failure shows the same dialog again.
                call.clone().enqueue(this);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response that is not successful only hides the loading dialog; no layout is
                // set and nothing else happens.
                loadingDialog.hide();
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();

                        Gson gson = new Gson();
                        // Any exception from here on, such as a missing detailCommon entry or
                        // malformed JSON, lands in the outer catch and shows the same finish or
                        // retry dialog as a network failure.
                        contentData = gson.fromJson(json, new com.google.gson.reflect.TypeToken<ContentDetailData>() {
                        }.getType());
                        contentJson = json;
                        title = contentData.detailCommon.list.get(0).title;

                        // An empty firstimage2 falls back to firstimage. bindContentInfo checks
                        // them in the opposite order for the gallery.
                        if (TextUtils.isEmpty(contentData.detailCommon.list.get(0).firstimage2)) {
                            imageUrl = contentData.detailCommon.list.get(0).firstimage;
                        } else {
                            imageUrl = contentData.detailCommon.list.get(0).firstimage2;
                        }
                        category = contentData.detailCommon.list.get(0).cat3;
                        address = contentData.detailCommon.list.get(0).addr1;

                        // detailIntro may be absent or empty; the resulting exception is swallowed
                        // and the event dates keep their previous values.
                        try {
                            eventStartDate = contentData.detailIntro.list.get(0).eventstartdate;
                            eventEndDate = contentData.detailIntro.list.get(0).eventenddate;
                        } catch (Exception e) {
                        }

                        if (contentData != null) {
                            // A result other than "Y" leaves the screen without a layout, with
                            // only the loading dialog hidden.
                            if ("Y".equals(contentData.result)) {
                                // The same odii test is repeated in setupOdiiMenu, so the sheet is
                                // only built when the layout chosen here is content_detail_view.
                                if (contentData.odii == null || contentData.odii.totalCount.intValue() <= 0) {
                                    setContentView(R.layout.content_detail_view2);
                                } else {
                                    setContentView(R.layout.content_detail_view);
                                }

                                // init must run right after setContentView, because every binder
                                // below uses the view fields it looks up in the new layout.
                                init();
                                bindContentInfo(contentData);
                                setupMap(contentData);
                                setupTripAdvisor(contentData);
                                setInformationData(contentData);
                                setupOdiiMenu(contentData.odii);
                                insightView.setContentId(contentId);

                            }
                        }
                    } catch (Exception e) {
                        Logger.error("TEST_LOG", "ContentDetailView error : " + e.getMessage());
                        DialogUtils.showConfirmDialog(ContentDetailActivity.this,"", getString(R.string.network_error), getString(R.string.finish), getString(R.string.retry), () -> {
                            finishApp();
                        }, () -> {
                            retryLoad(call);
                        });
                    }
                }
            }
        });
    }

    /**
     * Registers the signed-in member with the server, using the SNS type and member number the
     * provider step stored in preferences. Each failure path hides the loading dialog. On success
     * the dialog stays up until fetchUserInfo's callback hides it.
     */
    private void login() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", AppPreferences.getInstance().getMemberNo());
        params.put("snsType", AppPreferences.getInstance().getSnsType());
        params.put("deviceType", "ANDROID");
        params.put("deviceToken", AppPreferences.getInstance().getDeviceToken());
        RequestHelper.addCommonParams(this, params);

        IntroApi.getInstance().login(params).enqueue(new Callback<LoginData>() {
            @Override
            public void onFailure(Call<LoginData> call, Throwable t) {
                loadingDialog.hide();
            }

            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                if (response.isSuccessful()) {
                    if ("Y".equals(response.body().result)) {
                        AppPreferences.getInstance().setPushYn(response.body().pushYn);

                        // 여행중일 경우 여행중이라고 표시한다
                        if (response.body().onTripDao != null && "N".equals(response.body().onTripDao.endYn)) {
                            AppPreferences.getInstance().setOnTrip(true);
                            AppPreferences.getInstance().setCardId(response.body().onTripDao.cardId);
                            AppPreferences.getInstance().setArriveDate(response.body().onTripDao.arriveDate);
                            AddressUtils.getInstance().start(ContentDetailActivity.this);
                        } else {
                            AppPreferences.getInstance().setOnTrip(false);
                            AppPreferences.getInstance().setCardId(-1L);
                            AppPreferences.getInstance().setArriveDate("");
                            AddressUtils.getInstance().stop();
                        }

                        fetchUserInfo();
                    } else {
                        loadingDialog.hide();
                    }

                } else {
                    loadingDialog.hide();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the save-trip picker uses code 8888. A cancelled pick does nothing, and the
        // returned "position" becomes the saved record's position.
        if (requestCode == 8888) {
            if (resultCode == RESULT_OK) {
                String pos = data.getStringExtra("position");
                new SaveContentTask().execute(pos);
            }
        }
    }

    /**
     * Copies the member's profile into preferences and then refreshes the like icon for this
     * member. The like the user tapped is not sent; they have to tap again once logged in.
     */
    private void fetchUserInfo() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", AppPreferences.getInstance().getMemberNo());
        RequestHelper.addCommonParams(this, params);
        IntroApi.getInstance().getUserInfo(params).enqueue(new Callback<UserInfoData>() {
            @Override
            public void onFailure(Call<UserInfoData> call, Throwable t) {
                loadingDialog.hide();
            }

            @Override
            public void onResponse(Call<UserInfoData> call, Response<UserInfoData> response) {
                loadingDialog.hide();

                if (response.isSuccessful() && "Y".equals(response.body().result)) {
                    UserInfoData data = response.body();

                    AppPreferences.getInstance().setAge(data.user.age);
                    AppPreferences.getInstance().setGender(data.user.gender);
                    AppPreferences.getInstance().setNation(data.user.nation);
                    AppPreferences.getInstance().setPushYn(data.user.pushYn);
                    AppPreferences.getInstance().setJobCode(data.user.jobCode);
                    AppPreferences.getInstance().setLangSe(data.user.langSe);

                    checkLikeStatus();
                }
            }
        });
    }

    /**
     * The enabled state of iv_like is the like flag: "exist" enables it and "none" disables it.
     * Any other result or a parse error leaves it unchanged.
     */
    private void checkLikeStatus() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("content_id", contentId);
        params.put("lang", getResources().getString(R.string.language));

        RequestHelper.addCommonParams(this, params);
        InsightApiService.getInstance().checkLike(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.hide();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loadingDialog.hide();
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        String status = json.optString("result");
                        if ("exist".equals(status)) {
                            findViewById(R.id.iv_like).setEnabled(true);
                        } else if ("none".equals(status)) {
                            findViewById(R.id.iv_like).setEnabled(false);
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });
    }

    /**
     * Sends removeLike when iv_like is enabled and addLike otherwise. Only an "ok" reply flips the
     * icon and moves the visible count by one, for example "12" to "11" on removal. Any other
     * reply or a parse error changes nothing on screen.
     */
    private void toggleLike() {
        loadingDialog.show();

        // 좋아요 API call
        Map<String, String> params = new LinkedHashMap<>();
        params.put("content_id", contentId);
        params.put("content_type_id", contentTypeId);
        params.put("lang", getResources().getString(R.string.language));
        params.put("content_title", contentData.detailCommon.list.get(0).title);
        params.put("firstimage2", contentData.detailCommon.list.get(0).firstimage);
        RequestHelper.addCommonParams(this, params);
        if (findViewById(R.id.iv_like).isEnabled()) {
            InsightApiService.getInstance().removeLike(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingDialog.hide();
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loadingDialog.hide();
                    if (response.isSuccessful()) {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            String result = json.optString("result");
                            if ("ok".equals(result)) {
                                findViewById(R.id.iv_like).setEnabled(false);
                                int count = Integer.valueOf(likeCount.getText().toString());
                                likeCount.setText(String.valueOf(count - 1));
                            }
                        } catch (Exception e) {
                        }

                    }
                }
            });
        } else {
            InsightApiService.getInstance().addLike(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingDialog.hide();
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loadingDialog.hide();
                    if (response.isSuccessful()) {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            String result = json.optString("result");
                            if ("ok".equals(result)) {
                                findViewById(R.id.iv_like).setEnabled(true);
                                int count = Integer.valueOf(likeCount.getText().toString());
                                likeCount.setText(String.valueOf(count + 1));
                            }
                        } catch (Exception e) {
                        }

                    }
                }
            });
        }
    }

    /**
     * Returns the title of the first entry whose fieldName matches, or null when none does. A
     * TextView given null shows empty text.
     */
    private String getFieldTitle(List<DetailFieldNameInfoDao> info, String fieldName) {
        for (DetailFieldNameInfoDao item : info) {
            if (fieldName.equals(item.fieldName)) {
                return item.fieldTitle;
            }
        }

        return null;
    }

    /**
     * Called after each setContentView, including reloads for a translation, so it looks up every
     * view again and rewires all listeners on the fresh layout.
     */
    private void init() {
        pictureView = findViewById(R.id.picture_view);
        pictureView.setActivity(this);

        scrollView = findViewById(R.id.scrollview);
        tripAdvisorView = findViewById(R.id.trip_advisor_view);
        informationView = findViewById(R.id.information_view);

        mapWebView = findViewById(R.id.web);
        btnSaveTrip = findViewById(R.id.btn_save_trip);
        btnShare = findViewById(R.id.btn_share);
        btnFinish = findViewById(R.id.btn_finish);
        btnLike = findViewById(R.id.btn_like);
        contentType = findViewById(R.id.content_type);
        findViewById(R.id.btn_low_speed);
        btnStart = findViewById(R.id.btn_start);
        btnEnd = findViewById(R.id.btn_end);
        btnMapExtension = findViewById(R.id.btn_map_extension);
        textAddress = findViewById(R.id.text_addr);
        textTel = findViewById(R.id.text_tel);
        textHomepage = findViewById(R.id.text_homepage);
        textTraffic = findViewById(R.id.text_traffic);
        layoutAddress = findViewById(R.id.layout_addr);
        layoutTel = findViewById(R.id.layout_tel);
        layoutHomepage = findViewById(R.id.layout_homepage);
        layoutTraffic = findViewById(R.id.layout_traffic);
        likeCount = findViewById(R.id.like_count);

        odiiView = findViewById(R.id.btn_odii_view);
        odiiTitle = findViewById(R.id.odii_title);
        btnRoadView = findViewById(R.id.btn_roadview);
        insightView = findViewById(R.id.insight);
        btnErrorReport = findViewById(R.id.btn_error_report);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSubmit = findViewById(R.id.btn_submit);
        layoutReport = findViewById(R.id.layout_report);
        editErrorReport = findViewById(R.id.edit_error_report);
        textTranslate = findViewById(R.id.text_translate);
        btnTranslate = findViewById(R.id.btn_translate);

        btnFinish.setOnClickListener(this);
        btnErrorReport.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        layoutReport.setOnClickListener(this);
        btnSaveTrip.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnTranslate.setOnClickListener(this);
        btnLike.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
        btnMapExtension.setOnClickListener(this);
        odiiView.setOnClickListener(this);
        btnRoadView.setOnClickListener(this);

        // 이미 저장된 콘텐츠 일 경우
        if (LocalDataStore.getInstance(this).isSaved(contentTypeId, contentId)) {
            btnSaveTrip.setTextColor(Color.parseColor("#FFFFFF"));
            btnSaveTrip.setBackgroundResource(R.drawable.rectangle2);
        } else {
            btnSaveTrip.setTextColor(Color.parseColor("#F65857"));
            btnSaveTrip.setBackgroundResource(R.drawable.rectangle);
        }


        facebookLogin = FacebookLoginManager.getInstance(this);
        facebookLogin.setListener(facebookLoginListener);
        twitterLogin = TwitterLogin.getInstance(this);
        twitterLogin.setListener(twitterLoginListener);
        // The label is decided in three passes, each able to override the one before: the app
        // language, then a "cn" or "jp" deep link, then a translation the user picked. For
        // example, an English app opened by a "jp" link hides the translate button and shows the
        // Japanese label.
        switch (getString(R.string.language)) {
            case "jp":
                btnTranslate.setVisibility(View.GONE);
                textTranslate.setText("日本語");
                break;
            case "cn":
                btnTranslate.setVisibility(View.GONE);
                textTranslate.setText("中文");
                break;
            default:
                btnTranslate.setVisibility(View.VISIBLE);
                textTranslate.setText("English");
                break;
        }

        if (!TextUtils.isEmpty(deepLinkLanguage)) {
            switch (deepLinkLanguage) {
                case "cn":
                    btnTranslate.setVisibility(View.GONE);
                    textTranslate.setText("中文");
                    break;
                case "jp":
                    btnTranslate.setVisibility(View.GONE);
                    textTranslate.setText("日本語");
                    break;
            }
        }
        // the content shown again in the chosen language: its name, not the app's language
        if (translatedName != null) {
            textTranslate.setText(translatedName);
        }
    }

    /**
     * Cancelling clears the stored SNS type and member number, so the like button goes back to
     * asking for a login. Success hands over to login().
     */
    private FacebookLoginManager.FacebookLoginListener facebookLoginListener = new FacebookLoginManager.FacebookLoginListener() {
        @Override
        public void onError(Throwable t) {

        }

        @Override
        public void onCancel() {
            AppPreferences.getInstance().setSnsType("");
            AppPreferences.getInstance().setMemberNo("");
            loadingDialog.hide();
        }

        @Override
        public void onSuccess(int sessionState) {
            login();
        }

        @Override
        public void onFailure(Throwable t) {

        }
    };

    private void loginWithTwitter() {
        // showUser is a network call, so it runs in doInBackground off the main thread. A
        // TwitterException comes back as null, and onPostExecute then only hides the loading
        // dialog.
        new AsyncTask<Void, Void, User>() {
            @Override
            protected User doInBackground(Void... voids) {
                AccessToken accessToken = twitterLogin.accessToken;
                try {
                    return twitterLogin.twitter.showUser(accessToken.getUserId());
                } catch (TwitterException e) {
                    return null;
                }
            }

            @Override
            protected void onPreExecute() {
                loadingDialog.show();
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(User user) {
                if (user != null) {
                    // The SNS type "T" and the numeric user id are stored before login() reads
                    // them from preferences.
                    AppPreferences.getInstance().setSnsType("T");
                    AppPreferences.getInstance().setMemberNo(String.valueOf(user.getId()));
                    login();
                } else {
                    loadingDialog.hide();
                }
                super.onPostExecute(user);
            }
        }.execute();
    }

    /**
     * An opened session triggers the user lookup in loginWithTwitter. A cancelled session clears
     * the stored login the same way the Facebook cancel does.
     */
    private TwitterLogin.TwitterLoginListener twitterLoginListener = new TwitterLogin.TwitterLoginListener() {
        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onFailure(int errorCode) {

        }

        @Override
        public void onSessionChanged(int sessionState) {
            if (sessionState == TwitterLogin.SESSION_OPENED) {
                loginWithTwitter();
            } else if (sessionState == TwitterLogin.SESSION_CANCELED) {
                AppPreferences.getInstance().setSnsType("");
                AppPreferences.getInstance().setMemberNo("");
                loadingDialog.hide();
            }
        }
    };

    private void setupTripAdvisor(ContentDetailData data) {
        tripAdvisorView.setData(data.tripAdvisor);
    }

    private void setupMap(ContentDetailData data) {
        // The location title, the map and the route buttons are hidden together when either
        // coordinate is empty or maps are turned off in preferences. In those cases btn_map is
        // never given a click listener.
        if (TextUtils.isEmpty(data.detailCommon.list.get(0).mapx) || TextUtils.isEmpty(data.detailCommon.list.get(0).mapy)) {
            findViewById(R.id.text_location).setVisibility(View.GONE);
            findViewById(R.id.layout_web).setVisibility(View.GONE);
            findViewById(R.id.layout_find).setVisibility(View.GONE);
        } else {
            if (AppPreferences.getInstance().isMapDisabled()) {
                findViewById(R.id.text_location).setVisibility(View.GONE);
                findViewById(R.id.layout_web).setVisibility(View.GONE);
                findViewById(R.id.layout_find).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.text_location)).setText(getFieldTitle(data.detailFieldNameInfo, "locationcontactinfo"));
                findViewById(R.id.btn_map).setOnClickListener(this);

                // The embedded map page runs with JavaScript, DOM storage and geolocation enabled.
                // Its address carries the content's mapx and mapy and goes through
                // RequestHelper.buildUrl before loading.
                mapWebView.getSettings().setJavaScriptEnabled(true);
                mapWebView.getSettings().setGeolocationEnabled(true);
                mapWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mapWebView.getSettings().setUseWideViewPort(true);
                mapWebView.getSettings().setAppCacheEnabled(false);
                mapWebView.getSettings().setDatabaseEnabled(true);
                mapWebView.getSettings().setDomStorageEnabled(true);
                mapWebView.loadUrl(RequestHelper.buildUrl(this, String.format("http://mobile.tourinfo.example/map/main.do?mapX=%s&mapY=%s&poi=Y", data.detailCommon.list.get(0).mapx, data.detailCommon.list.get(0).mapy)));
            }
        }
    }

    private void onGoogleSignInResult(ActivityResult result) {
        // Results other than RESULT_OK are ignored. Otherwise the sign-in task is handed to
        // GoogleLoginHelper, which calls the listener set in onLoginOptionSelected.
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                GoogleLoginHelper.getInstance(this).handleSignInResult(task);
            }
        }
    }

    private void onLoginResult(ActivityResult result) {
        // Used by the providers started through loginLauncher; only RESULT_OK continues to the
        // server login.
        if (result.getResultCode() == Activity.RESULT_OK) {
            login();
        }
    }

    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void setupOdiiMenu(OdiiDao odii) {
        // A null odii or a totalCount of zero or less leaves the odii button as the layout defines
        // it and builds no dialog, so odiiDialog stays null.
        if (odii == null || odii.totalCount.intValue() <= 0)
            return;

        odiiView.setVisibility(View.VISIBLE);
        odiiTitle.setText(DateUtils.fromHtml(String.format(getString(R.string.odii_msg), odii.totalCount)));
        View odiiMenu = getLayoutInflater().inflate(R.layout.bottom_odii_menu, null);
        odiiDialog = new BottomSheetDialog(this);
        odiiDialog.setContentView(odiiMenu);

        // The behavior is taken from the sheet's parent container, which exists only after
        // setContentView on the dialog, so this step has to follow it.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) odiiMenu.getParent());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // odiiList is assigned further down, but the callback only runs on a state change
                // after this method has returned. Every change resets the list to its first item.
                odiiList.scrollToPosition(0);
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    odiiDialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        odiiAdapter = new OdiiAdapter(this, odii.odiiItems);
        odiiList = odiiMenu.findViewById(R.id.list);
        ((TextView) odiiMenu.findViewById(R.id.odii_title)).setText(String.format(getString(R.string.odii_msg_2), odii.totalCount));
        odiiList.setAdapter(odiiAdapter);
        odiiAdapter.setRecyclerView(odiiList);
        // The same items go to the adapter and to the shared OdiiManager, which onDestroy clears.
        OdiiManager.getInstance().setItems(odii.odiiItems);
        odiiMenu.findViewById(R.id.btn_close).setOnClickListener(v -> {
            closeOdiiMenu(behavior, v);
        });
        // The sheet is put in the expanded state here, so the dialog opens expanded the first time
        // the odii button shows it.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The loading dialog stays up until onShareLinkReady. The short link wraps the
     * language-specific page from getShareUrl, with forced redirect and Android and iOS
     * parameters.
     */
    private void shareContent() {
        loadingDialog.show();
        DynamicLink.Builder dynamicLinkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        dynamicLinkBuilder.setLink(Uri.parse(getShareUrl()));
        dynamicLinkBuilder.setDomainUriPrefix("https://links.tourinfo.example");

        DynamicLink.NavigationInfoParameters.Builder builder = new DynamicLink.NavigationInfoParameters.Builder();
        builder.setForcedRedirectEnabled(true);
        dynamicLinkBuilder.setNavigationInfoParameters(builder.build());

        DynamicLink.AndroidParameters.Builder androidParamBuilder = new DynamicLink.AndroidParameters.Builder();
        androidParamBuilder.setMinimumVersion(4100);
        dynamicLinkBuilder.setAndroidParameters(androidParamBuilder.build());

        DynamicLink.IosParameters.Builder iOSParamBuilder = new DynamicLink.IosParameters.Builder("com.example.tourinfo");
        iOSParamBuilder.setAppStoreId("YOUR_APP_STORE_ID");
        iOSParamBuilder.setCustomScheme("com.example.tourinfo");
        iOSParamBuilder.setFallbackUrl(Uri.parse("https://apps.apple.com/app/idYOUR_APP_STORE_ID"));
        dynamicLinkBuilder.setIosParameters(iOSParamBuilder.build());

        // Passing the activity scopes the listener to it, so the platform removes the listener
        // when the activity stops.
        dynamicLinkBuilder.buildShortDynamicLink().addOnCompleteListener(this, task -> {
            onShareLinkReady(task);
        });
    }

    private void onShareLinkReady(Task task) {
        loadingDialog.hide();
        // A failed short-link request shows only a network error message and logs no share.
        if (task.isSuccessful()) {
            Uri uri = ((ShortDynamicLink) task.getResult()).getShortLink();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, contentData.detailCommon.list.get(0).title);
            // The shared text is the address, a blank line, then the short link; the title goes in
            // the subject.
            intent.putExtra(Intent.EXTRA_TEXT, contentData.detailCommon.list.get(0).addr1 + "\n\n" + uri.toString());
            startActivity(Intent.createChooser(intent, "Share"));

            logAction(1);
        } else {
            DialogUtils.showMessage(ContentDetailActivity.this, R.string.network_error);
        }
    }

    private String getShareUrl() {
        String url = "";
        // "en" and any unlisted language share the default template. %S upper-cases its argument,
        // which leaves numeric ids as they are; content id 126508 with type 12 yields
        // cid=126508&ctypeid=12.
        switch (getResources().getString(R.string.language)) {
            case "en":
            default:
                url = "http://en.tourinfo.example/enu/cms/dispatcher.jsp?cid=%S&ctypeid=%S";
                break;
            case "jp":
                url = "http://ja.tourinfo.example/jpn/cms/dispatcher.jsp?cid=%S&ctypeid=%S";
                break;
            case "cn":
                url = "http://zh.tourinfo.example/chs/cms/dispatcher.jsp?cid=%S&ctypeid=%S";
                break;
        }

        return String.format(url, contentId, contentTypeId);
    }

    private void setInformationData(ContentDetailData contentData) {
        informationView.setData(contentData);
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links, before comparing. The
     * target must lie strictly below base: a child of "." resolves to base itself and gives false,
     * as does "../x". An IOException also counts as false.
     */
    private boolean isWithin(File base, String child) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, child).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void logAction(int type) {
        // Only types 1 (share) and 2 (download) are sent. Any other type, or a call before content
        // has loaded, sends nothing.
        if (contentData == null) {
            return;
        }

        Map<String, String> params = new LinkedHashMap<>();
        switch (type) {
            case 1: // 공유
                params.put("type", "share");
                break;

            case 2: // 저장
                params.put("type", "download");
                break;

            default:
                return;
        }
        params.put("content_id", contentId);
        params.put("content_type_id", contentTypeId);
        params.put("content_title", contentData.detailCommon.list.get(0).title);
        params.put("firstimage2", contentData.detailCommon.list.get(0).firstimage2);
        params.put("lang", getString(R.string.language));
        params.put("memberNo", AppPreferences.getInstance().getMemberNo());
        RequestHelper.addCommonParams(this, params);

        // The action log is sent without waiting on the reply: both callbacks are empty, so a
        // failure has no effect on the screen.
        InsightApiService.getInstance().sendActionLog(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }
        });
    }

    private void sendErrorReport() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "content");
        params.put("content_id", contentId);
        params.put("content_type_id", contentTypeId);
        // title comes from the last successful load, so the report names the content in the
        // language currently shown.
        params.put("content_title", title);
        params.put("errorText", editErrorReport.getText().toString());
        params.put("lang", getResources().getString(R.string.language));
        RequestHelper.addCommonParams(this, params);

        InsightApiService.getInstance().reportError(params).enqueue(new Callback<ResultData>() {
            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                loadingDialog.hide();
            }

            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                loadingDialog.hide();
                // On a "Y" reply the panel closes and the confirmation appears. Otherwise the
                // panel stays open with the typed text so the user can send again.
                if (response.isSuccessful() && "Y".equals(response.body().result)) {
                    findViewById(R.id.layout_report).setVisibility(View.GONE);
                    findViewById(R.id.text_report_send_ok_msg).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the header, like state, overview, contact rows and gallery from the first detailCommon
     * entry. Each optional row is shown only when its field is non-empty.
     */
    private void bindContentInfo(ContentDetailData data) {
        findViewById(R.id.layout_content_type).setVisibility(View.VISIBLE);
        contentType.setText(DateUtils.getContentTypeName(this, contentTypeId).toUpperCase());
        ((TextView) findViewById(R.id.text_sub_title)).setText(getFieldTitle(data.detailFieldNameInfo, "overview"));
        ((TextView) findViewById(R.id.content_title)).setText(data.detailCommon.list.get(0).title);
        likeCount.setText(String.valueOf(data.like.likeCount));

        // An isLike of 0 means the member has not liked the content, so the icon is disabled. Any
        // other value enables it, and toggleLike reads this state to choose add or remove.
        if (data.like.isLike.intValue() == 0) {
            findViewById(R.id.iv_like).setEnabled(false);
        } else {
            findViewById(R.id.iv_like).setEnabled(true);
        }
        ((TextView) findViewById(R.id.date)).setText(DateUtils.formatDate(data.detailCommon.list.get(0).modifiedtime));
        ((TextView) findViewById(R.id.text_overview)).setText(DateUtils.fromHtml(data.detailCommon.list.get(0).overview));
        // Any tag left on the overview view by an earlier bind is cleared before setReadMore is
        // applied to it again.
        findViewById(R.id.text_overview).setTag(null);
        DateUtils.setReadMore(((TextView) findViewById(R.id.text_overview)), 10, getString(R.string.read_more), true);
        if (!TextUtils.isEmpty(data.detailCommon.list.get(0).addr1)) {
            layoutAddress.setVisibility(View.VISIBLE);
            textAddress.setText(data.detailCommon.list.get(0).addr1 + data.detailCommon.list.get(0).addr2);
        } else {
            layoutAddress.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.detailCommon.list.get(0).tel)) {
            layoutTel.setVisibility(View.VISIBLE);
            textTel.setText(DateUtils.fromHtml(data.detailCommon.list.get(0).tel));
        } else {
            layoutTel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.detailCommon.list.get(0).homepage)) {
            layoutHomepage.setVisibility(View.VISIBLE);
            textHomepage.setMovementMethod(LinkMovementMethod.getInstance());
            textHomepage.setText(DateUtils.makeLink(this, data.detailCommon.list.get(0).homepage));
        } else {
            layoutHomepage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.detailCommon.list.get(0).directions)) {
            layoutTraffic.setVisibility(View.VISIBLE);
            textTraffic.setText(DateUtils.fromHtml(data.detailCommon.list.get(0).directions));
        } else {
            layoutTraffic.setVisibility(View.GONE);
        }

        List<String> images = new ArrayList<>();

        // The gallery takes firstimage if present, else firstimage2, followed by every detail
        // image. With no images at all the picture view is hidden.
        if (!TextUtils.isEmpty(data.detailCommon.list.get(0).firstimage)) {
            images.add(data.detailCommon.list.get(0).firstimage);
        } else if (!TextUtils.isEmpty(data.detailCommon.list.get(0).firstimage2)) {
            images.add(data.detailCommon.list.get(0).firstimage2);
        }

        if (data.detailImage != null && !data.detailImage.list.isEmpty()) {
            for (int i = 0; i < data.detailImage.list.size(); i++) {
                images.add(data.detailImage.list.get(i).originimgurl);
            }
        }

        if (images.isEmpty()) {
            pictureView.setVisibility(View.GONE);
        } else {
            pictureView.setContentImages(contentId, data.detailCommon.list.get(0).title, images);
        }
    }


    /**
     * Downloads the content's images on a worker thread and, only if every download succeeds,
     * stores the save record on the main thread. Its own category field holds the picked position,
     * which is why onPostExecute reaches the outer cat3 through
     * ContentDetailActivity.this.category.
     */
    class SaveContentTask extends AsyncTask<String, Void, Boolean> {
        private String category;

        @Override
        protected Boolean doInBackground(String... strings) {
            category = strings[0];
            List<String> imageList = new ArrayList<>();

            if (!TextUtils.isEmpty(contentData.detailCommon.list.get(0).firstimage)) {
                imageList.add(contentData.detailCommon.list.get(0).firstimage);
            } else if (!TextUtils.isEmpty(contentData.detailCommon.list.get(0).firstimage2)) {
                imageList.add(contentData.detailCommon.list.get(0).firstimage2);
            }

            // The image list is built as the first image, then the detail images, then the flickr
            // URLs.
            if (contentData.detailImage != null) {
                for (DetailImageList imageDao : contentData.detailImage.list) {
                    imageList.add(imageDao.originimgurl);
                }
            }

            for (String url : contentData.flickr) {
                imageList.add(url);
            }

            if (!imageList.isEmpty()) {
                // With no imageUrl yet, the first image becomes the record's image. Otherwise
                // imageUrl is added to the download list, where it may repeat an entry already in
                // it.
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = imageList.get(0);
                } else {
                    imageList.add(imageUrl);
                }

                // Download every image into the content's folder
                File contentDir = new File(getFilesDir(), contentId);
                // The content id must resolve to a folder directly inside the app's files
                // directory. An id such as ".." fails, and the whole save stops before any
                // download.
                if (!isWithin(getFilesDir(), contentId)) {
                    return false;
                }
                for (int i = 0; i < imageList.size(); i++) {
                    try {
                        // The file name is the text after the last "/", so ".../photo/a.jpg" gives
                        // "a.jpg", and a URL with no slash is used whole. The name must also stay
                        // inside the content folder.
                        String fileName = imageList.get(i).substring(imageList.get(i).lastIndexOf("/") + 1);
                        if (!isWithin(contentDir, fileName)) {
                            return false;
                        }
                        // execute() blocks this worker thread for each download. Any exception
                        // aborts the remaining downloads and the save reports failure.
                        Response response = ImageDownloadService.getInstance().download(imageList.get(i)).execute();
                        ImageDownloadService.saveFile(ContentDetailActivity.this, contentId + File.separator + fileName, (ResponseBody) response.body());

                    } catch (Exception e) {
                        return false;
                    }
                }

                return true;
            } else {
                // With no images to fetch the save still succeeds, and the record is stored with
                // no downloaded files.
                return true;
            }
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The record bundles the fields captured by the last load, the raw JSON and the
            // current date, then switches the button to the saved style and logs a download
            // action.
            if (aBoolean) {
                CouponRecord record = new CouponRecord();
                record.position = category;
                record.contentTypeId = contentTypeId;
                record.contentId = contentId;
                record.savedDate = DateUtils.getCurrentDate();
                record.title = title;
                record.imageUrl = imageUrl;
                record.json = contentJson;
                record.address = address;
                record.cat3 = ContentDetailActivity.this.category;
                record.eventStartDate = eventStartDate;
                record.eventEndDate = eventEndDate;
                LocalDataStore.getInstance(ContentDetailActivity.this).save(record);

                btnSaveTrip.setTextColor(Color.parseColor("#FFFFFF"));
                btnSaveTrip.setBackgroundResource(R.drawable.rectangle2);

                logAction(2);
            } else {
                // After a failure the partly filled content folder is deleted, but only when the
                // content id passes the same containment check used before downloading.
                if (isWithin(getFilesDir(), contentId)) {
                    CouponHelper.deleteContent(ContentDetailActivity.this, contentId);
                }
            }

            loadingDialog.hide();
            super.onPostExecute(aBoolean);
        }
    }
}
