/*
 * Shows the settings switches and rows, fills the switches from AppPreferences with their listener
 * detached, and then reacts to user changes in onCheckedChanged. A push or location change is
 * written to the preferences first and then sent with uploadSetting; a refused or failed upload is
 * reverted through restoreSetting. Turning location on without permission goes through the
 * permission launcher, whose result finishes the change or unchecks the switch. loadMemberSetting
 * and checkVersion run asynchronously on opening: the first may rewrite the switches from the
 * server values, and the second sets update, which the about-app row passes on.
 */
package com.calvirio.eng.Ui.Setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calvirio.eng.Network.Response.SettingData;
import com.calvirio.eng.Network.Response.SettingUpdateData;
import com.calvirio.eng.Network.Response.VersionData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Setting.View.AboutKFriendsActivity;
import com.calvirio.eng.Ui.Setting.View.AboutVisitKoreaAppActivity;
import com.calvirio.eng.Ui.Setting.View.FavoriteEditActivity;
import com.calvirio.eng.Ui.Setting.View.PersonalInformationActivity;
import com.calvirio.eng.Utils.AddressUtils;
import com.calvirio.eng.Utils.GpsWorker;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.AppUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu 5: settings of the native main screen.
 *
 * Push and location follow the member's settings on the server when a member is signed in (read
 * on opening, each change sent as updateMemberSetting item "push" / "location"); they are kept in
 * AppPreferences either way. Location needs the location permission, asked for when it is turned
 * on, and runs AddressUtils' location updates and the GpsWorker sampler while on. Low-speed mode,
 * the nearby-place (take trip) alerts and °C are kept on the device only, under the keys
 * AppPreferences reads them from.
 * The rows open the member's personal information, favorite categories, the about screens; the
 * version line marks a newer version on the server, which the about screen then offers.
 */
public class SettingFragment extends BaseFragment implements TopBar.TopBarListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * These keys are read in showStoredSettings with the defaults false, true and true
     * respectively.
     */
    public static final String KEY_LOW_SPEED = "low.speed.mode";
    public static final String KEY_TAKE_TRIP = "take.trip.yn";
    public static final String KEY_CELSIUS = "temperature.celsius";

    private CompoundButton pushSwitch;
    private CompoundButton locationSwitch;
    private CompoundButton lowSpeedSwitch;
    private CompoundButton takeTripSwitch;
    private CompoundButton celsiusSwitch;
    private TextView versionText;
    /**
     * Stays false until checkVersion gets a newer server version; it is false if the about row is
     * tapped before the check answers.
     */
    private boolean update = false;

    /**
     * Registered as a field so the launcher exists before the fragment is created, as
     * registerForActivityResult requires. The callback checks the permission again rather than
     * reading the result map, so a grant of either fine or coarse location counts.
     */
    private final ActivityResultLauncher<String[]> locationPermission =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                if (hasLocationPermission()) {
                    setLocation(true);
                } else {
                    setChecked(locationSwitch, false);
                }
            });

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        TopBar topBar = view.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.setting));
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this);

        pushSwitch = view.findViewById(R.id.tb_push);
        locationSwitch = view.findViewById(R.id.tb_location);
        lowSpeedSwitch = view.findViewById(R.id.tb_low_speed);
        takeTripSwitch = view.findViewById(R.id.tb_take_trip);
        celsiusSwitch = view.findViewById(R.id.tb_celsius);
        versionText = view.findViewById(R.id.tv_version);
        view.findViewById(R.id.btn_personal_info).setOnClickListener(this);
        view.findViewById(R.id.btn_favorite).setOnClickListener(this);
        view.findViewById(R.id.btn_about_app).setOnClickListener(this);
        view.findViewById(R.id.btn_about_k_friends).setOnClickListener(this);

        // The stored states are set before the listeners are attached, so opening the screen
        // writes or uploads nothing.
        showStoredSettings();
        for (CompoundButton button : new CompoundButton[]{pushSwitch, locationSwitch, lowSpeedSwitch, takeTripSwitch, celsiusSwitch}) {
            button.setOnCheckedChangeListener(this);
        }
        // Shows the installed version name; checkVersion may later append a newer one.
        versionText.setText(getString(R.string.setting_version, AppUtils.getVersionName(requireContext())));

        // Both requests are asynchronous, and their answers may change the switches or the version
        // line after the view is returned.
        loadMemberSetting();
        checkVersion();
        AnalyticsTracker.getInstance().trackScreen(requireActivity(), "setting");
        return view;
    }

    private void showStoredSettings() {
        AppPreferences preferences = AppPreferences.getInstance();
        setChecked(pushSwitch, preferences.isPushEnabled());
        // Location shows as on only if the preference is on and a location permission is still
        // granted; a permission revoked in the system settings shows as off.
        setChecked(locationSwitch, preferences.isLocationEnabled() && hasLocationPermission());
        setChecked(lowSpeedSwitch, preferences.getBoolean(KEY_LOW_SPEED, false));
        setChecked(takeTripSwitch, preferences.getBoolean(KEY_TAKE_TRIP, true));
        setChecked(celsiusSwitch, preferences.getBoolean(KEY_CELSIUS, true));
    }

    /** Checks a switch without reacting to it as a user change. */
    private void setChecked(CompoundButton button, boolean checked) {
        // The listener is detached so that onCheckedChanged does not write preferences or upload
        // again; this is used for stored values, server values and reverts.
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse location is enough.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The member's push and location settings as the server keeps them. */
    private void loadMemberSetting() {
        String memberNo = AppPreferences.getInstance().getMemberNo();
        // Without a member number there is no server read, and the switches keep their local
        // values.
        if (TextUtils.isEmpty(memberNo)) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", memberNo);
        params.put("osType", "android");
        RequestHelper.addCommonParams(requireContext(), params);
        ApiClient.getService().getMemberSetting(params).enqueue(new Callback<SettingData>() {
            @Override
            public void onResponse(Call<SettingData> call, Response<SettingData> response) {
                SettingData data = response.body();
                // The response can arrive after the fragment has left its activity; only a
                // successful body whose result is "Y" is used.
                if (!isAdded() || !response.isSuccessful() || data == null || !"Y".equals(data.result)) {
                    return;
                }
                // A null field leaves the local preference untouched; "Y" gives true and any other
                // value gives false.
                if (data.isPush != null) {
                    AppPreferences.getInstance().setPushEnabled("Y".equals(data.isPush));
                }
                if (data.isLocation != null) {
                    AppPreferences.getInstance().setLocationEnabled("Y".equals(data.isLocation));
                }
                // Redraws the switches from the preferences just written, without triggering
                // uploads.
                showStoredSettings();
            }

            @Override
            public void onFailure(Call<SettingData> call, Throwable t) {
            }
        });
    }

    /**
     * Sends one setting as value "Y" or "N"; nothing is sent without a member number.
     */
    private void uploadSetting(String item, boolean enabled) {
        String memberNo = AppPreferences.getInstance().getMemberNo();
        if (TextUtils.isEmpty(memberNo)) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", memberNo);
        params.put("item", item);
        params.put("value", enabled ? "Y" : "N");
        params.put("osType", "android");
        // Taken now, because requireContext would throw if the fragment were detached when the
        // response arrives; restoreSetting uses it to restart or stop location.
        Context context = requireContext().getApplicationContext();
        ApiClient.getService().updateMemberSetting(params).enqueue(new Callback<SettingUpdateData>() {
            @Override
            public void onResponse(Call<SettingUpdateData> call, Response<SettingUpdateData> response) {
                // Any non-successful HTTP status puts back the previous value, !enabled; a
                // successful one is taken as accepted without reading its body. Example: push
                // turned on, server answers 500, then restoreSetting("push", false) sets the
                // preference false and unchecks the switch.
                if (!response.isSuccessful()) {
                    restoreSetting(context, item, !enabled);
                }
            }

            @Override
            public void onFailure(Call<SettingUpdateData> call, Throwable t) {
                restoreSetting(context, item, !enabled);
            }
        });
    }

    /** Puts back a setting the server did not take, so the switch shows what the server keeps. */
    private void restoreSetting(Context context, String item, boolean kept) {
        // Any item other than "push" is treated as location.
        if ("push".equals(item)) {
            AppPreferences.getInstance().setPushEnabled(kept);
            setChecked(pushSwitch, kept);
            return;
        }
        // Reverting location also starts or stops the updates and the sampler again.
        applyLocation(context, kept);
        setChecked(locationSwitch, kept);
    }

    private void checkVersion() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("osType", "android");
        ApiClient.getService().checkVersion(params).enqueue(new Callback<VersionData>() {
            @Override
            public void onResponse(Call<VersionData> call, Response<VersionData> response) {
                VersionData data = response.body();
                if (!isAdded() || !response.isSuccessful() || data == null || !"Y".equals(data.result)) {
                    return;
                }
                String current = AppUtils.getVersionName(requireContext());
                // update is set only when both version strings are non-empty and compareVersions
                // ranks the server version above the installed one.
                update = !TextUtils.isEmpty(current) && !TextUtils.isEmpty(data.version) && AppUtils.compareVersions(data.version, current) > 0;
                if (update) {
                    // The installed version stays first, with the server version after the arrow.
                    versionText.setText(getString(R.string.setting_version, current) + " → " + data.version);
                }
            }

            @Override
            public void onFailure(Call<VersionData> call, Throwable t) {
            }
        });
    }

    /**
     * Applied locally first, then uploaded; if the server refuses, restoreSetting undoes it later.
     */
    private void setLocation(boolean enabled) {
        applyLocation(requireContext(), enabled);
        uploadSetting("location", enabled);
    }

    /** Keeps the location setting and starts or stops the location updates and sampler with it. */
    private static void applyLocation(Context context, boolean enabled) {
        AppPreferences.getInstance().setLocationEnabled(enabled);
        if (enabled) {
            AddressUtils.getInstance().startLocationUpdates(context);
            GpsWorker.schedule(context);
        } else {
            AddressUtils.getInstance().stopLocationUpdates();
            GpsWorker.cancel(context);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppPreferences preferences = AppPreferences.getInstance();
        int id = button.getId();
        if (id == R.id.tb_push) {
            preferences.setPushEnabled(isChecked);
            uploadSetting("push", isChecked);
        } else if (id == R.id.tb_location) {
            // Turning on without permission leaves the switch checked while the request is shown;
            // the launcher callback then applies the setting or unchecks the switch. Turning off
            // never asks for permission.
            if (isChecked && !hasLocationPermission()) {
                locationPermission.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            } else {
                setLocation(isChecked);
            }
        } else if (id == R.id.tb_low_speed) {
            // The last three switches are stored on the device only and never uploaded.
            preferences.putBoolean(KEY_LOW_SPEED, isChecked);
        } else if (id == R.id.tb_take_trip) {
            preferences.putBoolean(KEY_TAKE_TRIP, isChecked);
        } else if (id == R.id.tb_celsius) {
            preferences.putBoolean(KEY_CELSIUS, isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        if (id == R.id.btn_personal_info) {
            intent = new Intent(requireContext(), PersonalInformationActivity.class);
        } else if (id == R.id.btn_favorite) {
            intent = new Intent(requireContext(), FavoriteEditActivity.class);
        } else if (id == R.id.btn_about_app) {
            // Passes the current update flag as the extra "update".
            intent = new Intent(requireContext(), AboutVisitKoreaAppActivity.class).putExtra("update", update);
        } else if (id == R.id.btn_about_k_friends) {
            intent = new Intent(requireContext(), AboutKFriendsActivity.class);
        } else {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onTopBarClickListener(View view) {
        // A click on R.id.btn_1 pops this fragment off the parent's back stack; other top bar
        // clicks do nothing.
        if (view.getId() == R.id.btn_1) {
            getParentFragmentManager().popBackStack();
        }
    }
}
