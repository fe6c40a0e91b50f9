package com.calvirio.eng.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.support.AppUtils;

/**
 * Device facts and set-up: the emulator check, the app's language, runtime permissions, the app
 * version and a list-choice dialog.
 */
public class DeviceUtils {

    /** Asked for on Android 10 and later: location only (shared pictures need no permission there). */
    public static final String[] PERMISSIONS_ANDROID_10 = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Asked for before Android 10: location and storage for saved pictures. */
    public static final String[] PERMISSIONS_LEGACY = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The permissions this device's Android version needs. */
    public static final String[] requiredPermissions =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PERMISSIONS_ANDROID_10 : PERMISSIONS_LEGACY;

    public interface SelectListener {
        /** An item was picked. */
        void onItemSelected(int which);

        /** The item became the checked one (lists with a checked item only). */
        void onItemChecked(int which);

        /** The dialog was closed without a pick. */
        void onCancel();
    }

    /** True on the Android emulator and the common emulator images. */
    public static boolean isEmulator() {
        String fingerprint = nonNull(Build.FINGERPRINT);
        String model = nonNull(Build.MODEL);
        String product = nonNull(Build.PRODUCT);
        String hardware = nonNull(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || nonNull(Build.MANUFACTURER).contains("Genymotion")
                || (nonNull(Build.BRAND).startsWith("generic") && nonNull(Build.DEVICE).startsWith("generic"))
                || product.equals("google_sdk")
                || product.startsWith("sdk")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox");
    }

    /**
     * Applies the language ("en", "ja", "zh", "zh_TW", ...) to the context's resources and returns
     * a context that uses it (for attachBaseContext).
     */
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String language) {
        Context localized = AppUtils.setLocale(context, toAppLanguage(language));
        Locale locale = Locale.getDefault();
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (!locale.equals(configuration.locale)) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return localized;
    }

    public static Context applyLanguage(Context context, String language) {
        return setLocale(context, language);
    }

    /** The permissions of the list not granted yet. */
    public static List<String> getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** The app's version name; "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        String version = AppUtils.getVersionName(context);
        return version == null ? "" : version;
    }

    /**
     * A list dialog. With a checked index (0 or more) the list shows that item checked and a tap
     * checks and picks the tapped item; with -1 a tap just picks it. The pick closes the dialog.
     */
    public static void showSelectDialog(Activity activity, String title, String message, String[] items,
                                        int checkedIndex, final SelectListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A message would replace the list in an AlertDialog, so it goes into the title line.
        if (!TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) {
            builder.setTitle(message);
        }
        if (checkedIndex >= 0) {
            builder.setSingleChoiceItems(items, checkedIndex, (dialog, which) -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemChecked(which);
                    listener.onItemSelected(which);
                }
            });
        } else {
            builder.setItems(items, (dialog, which) -> {
                if (listener != null) {
                    listener.onItemSelected(which);
                }
            });
        }
        builder.setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        builder.show();
    }

    /** "zh_TW" / "zh-HK" become "tw", any other "xx_YY" its language part "xx". */
    private static String toAppLanguage(String language) {
        if (language == null) {
            return null;
        }
        String[] parts = language.trim().split("[_-]");
        if (parts.length > 1 && "zh".equalsIgnoreCase(parts[0])
                && ("TW".equalsIgnoreCase(parts[1]) || "HK".equalsIgnoreCase(parts[1]) || "Hant".equalsIgnoreCase(parts[1]))) {
            return "tw";
        }
        return parts[0].toLowerCase(Locale.US);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
