/*
 * Runs a settings screen with four toggle buttons, a language picker, an update marker and three
 * link views. onCreate wires the views, registers this activity as PushManager's listener, fills
 * the language row and starts an asynchronous version check. Toggle changes all go through
 * onCheckedChanged. It checks permissions and flags held by the PushManager and LocationTracker
 * singletons, unchecks the toggle when a precondition fails, and calls sendPushStatus when a
 * stored flag changes. On each resume, refreshToggles rebuilds every toggle from those singletons.
 * A language change is confirmed in two dialogs, then saved locally and remotely, and the task
 * restarts from Splash.
 */
package com.calvirio.eng.Ui.Setting;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import com.calvirio.eng.api.service.ApiClient;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.AppUtils;
import app.support.BooleanCallback;
import app.support.DateFormatUtil;
import app.support.DialogUtils;
import support.LocationListener;

import com.calvirio.eng.Network.Response.IntroData;
import com.calvirio.eng.Network.Response.VersionData;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Splash.Splash;
import com.calvirio.eng.Utils.LocationTracker;
import com.calvirio.eng.Utils.PushManager;

import config.AppConfig;
import config.Language;

import com.calvirio.eng.Ui.Common.BaseActivity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Setting extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, BooleanCallback, LocationListener {

    /**
     * Holds this activity; saveLanguage's HTTP-error branch uses it in place of Setting.this.
     */
    public Activity activity;
    /**
     * Stays false until checkForUpdate gets a successful "Y" response; onClick passes its current
     * value to the about screen.
     */
    public boolean update = false;

    public View tvUpdateCheck;
    public View llLanguage;
    public TextView tvLanguage;
    public ToggleButton tbPush;
    public ToggleButton tbMarketing;
    public ToggleButton tbPosition;
    public ToggleButton tbAD;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_setting);
        activity = this;
        TopBar topBar = findViewById(IdRes.top_bar);
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(v -> onBackClicked(v));
        topBar.setTitle(getString(StringRes.setting));

        View tvWebsite = findViewById(IdRes.tv_website);
        View tvAbout = findViewById(IdRes.tv_about);
        llLanguage = findViewById(IdRes.ll_language);
        tvLanguage = findViewById(IdRes.tv_language);
        View svStore = findViewById(IdRes.sv_store);
        tbPush = findViewById(IdRes.tb_push);
        tbPosition = findViewById(IdRes.tb_position);
        tbAD = findViewById(IdRes.tb_ad);
        tbMarketing = findViewById(IdRes.tb_marketing);
        tvUpdateCheck = findViewById(IdRes.tv_update_check);

        // The same listener is attached again by refreshToggles after it detaches all four
        // toggles, so this wiring and setToggleListeners must stay in step.
        tbPush.setOnCheckedChangeListener(this);
        tbPosition.setOnCheckedChangeListener(this);
        tbAD.setOnCheckedChangeListener(this);
        tbMarketing.setOnCheckedChangeListener(this);
        tvAbout.setOnClickListener(this);
        tvWebsite.setOnClickListener(this);
        svStore.setOnClickListener(this);

        // PushManager 리스너 등록
        PushManager.getInstance().setListener(this);

        // The version check is asynchronous, so onCreate returns before the update marker and the
        // update flag are known.
        initLanguage();
        checkForUpdate();
        // 설정 화면 진입 트래킹
        AnalyticsTracker.getInstance().trackScreen(this, "setting");
    }

    /**
     * 새 버전이 있는지 확인하여 업데이트 표시를 토글한다.
     */
    public final void checkForUpdate() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("osType", "android");
        ApiClient.getService().checkVersion(params).enqueue(new Callback<VersionData>() {
            @Override
            public void onResponse(Call<VersionData> call, Response<VersionData> response) {
                // Unless the call succeeded and the result is "Y", the marker and update keep their
                // previous values.
                if (!response.isSuccessful() || !"Y".equals(response.body().result)) {
                    return;
                }
                String currentVersion = AppUtils.getVersionName(Setting.this);
                String latestVersion = response.body().version;
                // An empty version name on either side skips the comparison, so the marker keeps
                // its layout default.
                if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(latestVersion)) {
                    return;
                }
                // The marker shows only when the latest version is newer than the current one,
                // compared part by part as numbers. Equal versions hide it.
                if (AppUtils.compareVersions(latestVersion, currentVersion) > 0) {
                    tvUpdateCheck.setVisibility(View.VISIBLE);
                    update = true;
                } else {
                    // INVISIBLE rather than GONE keeps the marker's space in the layout.
                    tvUpdateCheck.setVisibility(View.INVISIBLE);
                    update = false;
                }
            }

            @Override
            public void onFailure(Call<VersionData> call, Throwable cause) {
            }
        });
    }

    /**
     * 언어 목록을 표시하고 이벤트를 바인딩한다.
     */
    public final void initLanguage() {
        // The dialog maps positions by index, so labels and languages must keep the same order:
        // picking the third label selects Language.cn.
        Language[] languages = {Language.en, Language.jp, Language.cn, Language.tw,
                Language.de, Language.fr, Language.es, Language.ru};
        String[] labels = new String[languages.length];
        for (int index = 0; index < languages.length; ++index) {
            labels[index] = languages[index].getDisplayName();
        }
        llLanguage.setOnClickListener(view -> showLanguageDialog(labels, languages, view));
        // The row starts with AppConfig's language name; applyLanguage later replaces it with the
        // chosen Language's display name.
        tvLanguage.setText(AppConfig.INSTANCE.getLanguageName());
    }

    /**
     * 푸시 설정이 변경되면 토글 상태를 갱신한다.
     */
    @Override
    public void onChanged(boolean state) {
        // The tb_push listener is attached here, so a state that differs from the toggle runs the
        // push branch of onCheckedChanged.
        tbPush.setChecked(state);
    }

    /**
     * 백버튼 클릭 시 화면을 종료한다.
     */
    public final void onBackClicked(View view) {
        finish();
    }

    /**
     * 언어 선택을 위한 다이얼로그를 출력한다.
     */
    public final void showLanguageDialog(String[] labels, Language[] languages, View anchor) {
        // which is the position of the picked label and indexes the same languages array.
        DialogUtils.showTextChoiceDialog(this, getString(StringRes.select_language), labels, which ->
                confirmLanguageChange(languages, which));
    }

    /**
     * 언어 변경 여부를 재확인한 후 언어 저장을 진행한다.
     */
    public final void confirmLanguageChange(Language[] languages, int which) {
        // The dialog has an empty title. Only the confirm button continues to applyLanguage;
        // cancel runs the empty doNothing.
        DialogUtils.showConfirmDialog(this, "", getString(StringRes.change_language_message),
                getString(StringRes.confirm),
                getString(StringRes.cancel), () -> applyLanguage(languages, which),
                Setting::doNothing);
    }

    public static void doNothing() {
        // empty action
    }

    /**
     * 선택된 언어로 UI 및 서버 설정을 갱신한다.
     */
    public final void applyLanguage(Language[] languages, int which) {
        // The locale is stored and applied before the server call, so a failed upload still leaves
        // the new locale on the device.
        Language language = languages[which];
        String locale = language.getCode();
        // 로컬에 저장
        AppPreferences.getInstance().setLocale(locale);
        // 로캘 설정
        AppUtils.setLocale(this, locale);
        // 텍스트 변겅
        tvLanguage.setText(language.getDisplayName());
        // 알림 상태를 서버에 재전송
        PushManager.getInstance().sendPushStatus();
        // 서버에 저장
        saveLanguage(locale);
    }

    /**
     * 언어 설정을 서버에 업로드하고 스플래시 화면부터 다시 시작한다.
     */
    public final void saveLanguage(String locale) {
        // Both callbacks dismiss the loading dialog before doing anything else.
        loadingDialog.show();
        Map<String, String> params = new LinkedHashMap<>();
        // 서버에서 쓰는 언어 코드로 변환
        if ("zh".equals(locale)) locale = "cn";
        else if ("ja".equals(locale)) locale = "jp";
        params.put("lang", locale);
        ApiClient.getService().updateLanguage(params).enqueue(new Callback<IntroData>() {
            @Override
            public void onResponse(Call<IntroData> call, Response<IntroData> response) {
                loadingDialog.dismiss();
                if (response.isSuccessful()) {
                    IntroData intro = response.body();
                    // A successful HTTP response whose result isn't "Y" leaves the user on this
                    // screen. HTTP errors and network failures restart from Splash instead.
                    if (!"Y".equals(intro.result)) {
                        return;
                    }
                    AppPreferences.getInstance().setIntroTitle(intro.item.introTitle);
                    // The intro title comes from the response, and the stored intro file is reset
                    // to an empty string.
                    AppPreferences.getInstance().setIntroFile("");
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // Splash starts a fresh stack under the new locale.
                    ActivityCompat.finishAffinity(Setting.this);
                    startActivity(new Intent(Setting.this, Splash.class));
                } else {
                    ActivityCompat.finishAffinity(activity);
                    startActivity(new Intent(activity, Splash.class));
                }
            }

            @Override
            public void onFailure(Call<IntroData> call, Throwable cause) {
                loadingDialog.dismiss();
                ActivityCompat.finishAffinity(Setting.this);
                startActivity(new Intent(Setting.this, Splash.class));
            }
        });
    }

    /**
     * 클릭된 항목에 따라 앱 소개, 웹사이트, 스토어 화면으로 이동한다.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == IdRes.tv_about) {
            // The extra carries the last result of checkForUpdate, so it is false if the version
            // call has not returned yet.
            intent = new Intent(this, AboutVisitKoreaAppActivity.class).putExtra("update", update);
        } else if (view.getId() == IdRes.sv_store) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.INSTANCE.getMarketUrl()));
        } else if (view.getId() == IdRes.tv_website) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.INSTANCE.getWebsiteUrl()));
        } else {
            // Clicks from any other view start nothing.
            return;
        }
        startActivity(intent);
    }

    /**
     * 설정 토글 상태가 변경될 때 동기화를 수행한다.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.getId() == IdRes.tb_push) {
            // Without notification permission, ensurePermission opens the system settings. The
            // toggle stays checked until refreshToggles resets it from isPushEnabled on resume.
            if (isChecked && !ensurePermission()) {
                return;
            } else {
                // 알람이 비활성화되면 설정 관련 스위치도 함께 off
                PushManager pushManager = PushManager.getInstance();
                if (!isChecked) {
                    if (tbPosition.isChecked()) {
                        // The disagree notice is shown only when tbPosition was on, before
                        // saveNotificationSettings clears it.
                        showInfoDialog(false);
                    }
                    // Clears all three stored flags and then refreshes, which unchecks the other
                    // toggles with their listeners detached.
                    saveNotificationSettings(false, false, false);
                } else {
                    pushManager.savePushFlag(isChecked);
                }
            }
        } else if (button.getId() == IdRes.tb_position) {
            PushManager pushManager = PushManager.getInstance();
            // The checks run in order: notification permission, push enabled, location agreed,
            // background location permission. The first one that fails shows its message, unchecks
            // the toggle and stops.
            if (isChecked) {
                if (!pushManager.hasNotificationPermission()) {
                    DialogUtils.showMessageResDialogWithAction(this, StringRes.push_permission_message, () -> {
                        ensurePermission();
                    });
                    button.setChecked(false);
                    return;
                }
                if (!pushManager.isPushEnabled()) {
                    DialogUtils.showMessageResDialog(this, StringRes.push_permission_message);
                    button.setChecked(false);
                    return;
                }
                LocationTracker locationTracker = LocationTracker.getInstance();
                if (!locationTracker.isLocationAgreed()) {
                    DialogUtils.showMessageResDialog(this, StringRes.location_permission_message);
                    button.setChecked(false);
                    return;
                }
                if (!locationTracker.hasBackgroundPermission(this)) {
                    button.setChecked(false);
                    DialogUtils.showMessageResDialogWithAction(this, StringRes.location_permission_message, () -> {
                        // Registers this activity so LocationTracker can report back through
                        // setMarketingChecked after the app settings screen.
                        locationTracker.setListener(this);
                        locationTracker.openAppSettings(this);
                    });
                    return;
                }
            }

            // The sync and the notice dialog run only when the stored flag differs from the
            // toggle. The setChecked(false) reverts re-enter this listener, and when the toggle
            // already matches the stored state they change nothing.
            if (pushManager.isAdEnabled() != isChecked) {
                pushManager.updatePushTimestamps(isChecked);
                pushManager.sendPushStatus();
                showInfoDialog(isChecked);
            }
        } else if (button.getId() == IdRes.tb_ad) {
            PushManager pushManager = PushManager.getInstance();
            // Short-circuit order matters: missing permission opens the settings screen and also
            // shows the dialog. With permission present but push disabled, only the dialog
            // appears.
            if (isChecked && (!this.ensurePermission() || !pushManager.isPushEnabled())) {
                DialogUtils.showSimpleDialog(this, this.getString(StringRes.push_permission_message));
                button.setChecked(false);
                return;
            }
            // Writing only on a difference makes the setChecked(false) revert a no-op when the
            // night flag is already false.
            if (pushManager.isNightEnabled() != isChecked) {
                pushManager.saveNightFlag(isChecked);
                pushManager.sendPushStatus();
            }
        } else if (button.getId() == IdRes.tb_marketing) {
            LocationTracker locationTracker = LocationTracker.getInstance();
            // Without location permission this opens app settings and stores nothing. The toggle
            // stays checked until the next resume.
            if (isChecked && !locationTracker.hasLocationPermission(this)) {
                locationTracker.setListener(this);
                locationTracker.openAppSettings(this);
                return;
            }
            locationTracker.setLocationPermission(isChecked);
            locationTracker.uploadLocationSetting(isChecked);
            
            if (!isChecked && tbPosition.isChecked()) {
                // With listeners attached, this setChecked(false) runs the tb_position branch with
                // false before the calls below.
                tbPosition.setChecked(false);
                PushManager pushManager = PushManager.getInstance();
                pushManager.updatePushTimestamps(false);
                pushManager.sendPushStatus();
            }
        }
    }

    /**
     * 알림 설정을 저장하고 화면 표시를 새로고침한다.
     */
    public final void saveNotificationSettings(boolean pushEnabled, boolean adEnabled, boolean nightEnabled) {
        // Order: push flag, then the flag set through updatePushTimestamps, then the night flag.
        // The toggles are rebuilt only after all three are written.
        PushManager pushManager = PushManager.getInstance();
        pushManager.savePushFlag(pushEnabled);
        pushManager.updatePushTimestamps(adEnabled);
        pushManager.saveNightFlag(nightEnabled);
        refreshToggles();
    }

    /**
     * 현재 설정값에 맞춰 토글 상태를 최신 상태로 맞춘다.
     */
    public final void refreshToggles() {
        PushManager pushManager = PushManager.getInstance();
        LocationTracker tracker = LocationTracker.getInstance();
        // Detaching the listeners keeps the setChecked calls below from re-entering
        // onCheckedChanged. Otherwise a false push state would rerun the clear-all path.
        setToggleListeners(null);
        tbPush.setChecked(pushManager.isPushEnabled());
        // Checked only when all three conditions hold. For example, background permission true,
        // agreed true and isAdEnabled false gives unchecked.
        tbPosition.setChecked(tracker.hasBackgroundPermission(this) && tracker.isLocationAgreed() && pushManager.isAdEnabled());
        tbAD.setChecked(pushManager.isNightEnabled());
        // tbMarketing needs both isTrackingAllowed and isLocationAgreed to be true.
        tbMarketing.setChecked(tracker.isTrackingAllowed(this) && tracker.isLocationAgreed());
        setToggleListeners(this);
    }

    private void setToggleListeners(CompoundButton.OnCheckedChangeListener listener) {
        tbPush.setOnCheckedChangeListener(listener);
        tbPosition.setOnCheckedChangeListener(listener);
        tbAD.setOnCheckedChangeListener(listener);
        tbMarketing.setOnCheckedChangeListener(listener);
    }

    /**
     * 화면이 다시 보일 때 설정 상태를 재확인한다.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This picks up permission changes made in the system screens opened by ensurePermission
        // or openAppSettings.
        refreshToggles();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clearing both singleton listeners stops callbacks from reaching this activity after it
        // is destroyed.
        PushManager.getInstance().setListener(null);
        LocationTracker.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * 알림 권한이 없으면 앱 설정 화면으로 이동하고 false를 반환한다.
     */
    public final Boolean ensurePermission() {
        PushManager pushManager = PushManager.getInstance();
        if (!pushManager.hasNotificationPermission()) {
            // Opens this package's app-details page, where notification permission can be granted.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + getPackageName()));
            pushManager.needsSync = true;
            startActivity(intent);
            // Callers treat false as a signal to stop handling the toggle; the toggle is corrected
            // by refreshToggles on resume.
            return false;
        }
        return true;
    }

    @Override
    public void setMarketingChecked(boolean isChecked) {
        // The listener is attached, so a change here runs the tb_marketing branch of
        // onCheckedChanged.
        tbMarketing.setChecked(isChecked);
    }

    public final void showInfoDialog(boolean push) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(getString(StringRes.notice_info)).append("\n");
        messageBuilder.append(getString(StringRes.notice_date)).append(" : ");
        // The date is the current time, formatted with the app's configured language.
        messageBuilder.append(DateFormatUtil.formatDate(new Date(), AppConfig.INSTANCE.getLanguage()));
        messageBuilder.append("\n");
        messageBuilder.append(getString(StringRes.notice_status)).append(" : ");
        // push picks both the status text here and the title below: true gives the agreed wording,
        // false the disagreed wording.
        messageBuilder.append(getString(push ? StringRes.notice_agreed : StringRes.notice_disagreed));
        messageBuilder.append("\n\n");
        messageBuilder.append(getString(StringRes.notice_footer));
        messageBuilder.append("\n");

        TextView titleView = new TextView(this);
        titleView.setText(getString(push ? StringRes.notice_agree_title : StringRes.notice_disagree_title));
        titleView.setTextSize(17f);
        titleView.setTypeface(null, android.graphics.Typeface.BOLD);
        // Padding values are raw pixels, not density-scaled units.
        titleView.setPadding(70, 60, 60, 20);
        // Unlimited lines with no ellipsis let a long title wrap instead of being cut.
        titleView.setMaxLines(Integer.MAX_VALUE);
        titleView.setEllipsize(null);

        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setCustomTitle(titleView)
                .setMessage(messageBuilder.toString())
                .setPositiveButton(getString(StringRes.ok), null)
                .show();
    }
}
