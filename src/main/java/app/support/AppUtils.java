/*
 * Static helpers for shared app chores: applying a language to a Context, reading the package
 * version and signing hash, reading a WebView cookie, getting strings from JSON and maps with ""
 * as the default, hashing, comparing days, trimming sets and comparing version names. None of
 * these methods keeps state of its own. setLocale does change process-wide state, because it sets
 * the JVM default Locale.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import res.StringRes;

public abstract class AppUtils {

  public static Context setLocale(Context context, String locale) {
    // A null or empty code falls back to the language_code string resource.
    if (TextUtils.isEmpty(locale)) {
      locale = context.getString(StringRes.language_code);
    }

    Locale newLocale;
    // The code "tw" becomes Chinese with region TW, and "cn" becomes plain Chinese. Both "ja" and
    // "jp" become Japanese, and any other code is used as the language just as given.
    if ("tw".equals(locale)) {
      newLocale = new Locale("zh", "TW");
    } else if ("cn".equals(locale)) {
      newLocale = new Locale("zh");
    } else if ("ja".equals(locale) || "jp".equals(locale)) {
      newLocale = new Locale("ja");
    } else {
      newLocale = new Locale(locale);
    }

    Context retVal = context;
    int sdkVersion = Build.VERSION.SDK_INT;
    Locale.setDefault(newLocale);

    // From Android N the new configuration goes into a fresh Context, which callers must use in
    // place of the one they passed. Older versions update the passed context's Resources in place
    // and return that same context.
    if (sdkVersion >= Build.VERSION_CODES.N) {
      Configuration conf = context.getResources().getConfiguration();
      conf.setLocale(newLocale);
      conf.setLayoutDirection(newLocale);
      retVal = context.createConfigurationContext(conf);
    } else {
      Resources res = context.getResources();
      Configuration conf = res.getConfiguration();
      conf.locale = newLocale;
      conf.setLayoutDirection(newLocale);
      res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    return retVal;
  }

  public static String getVersionName(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // This fixed fallback is returned only when the package manager cannot find this package;
      // getVersionCode does the same with its own fixed text.
      return "5.0.5";
    }
  }

  @SuppressWarnings("deprecation")
  public static String getVersionCode(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return "" + packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return "4114";
    }
  }

  public static String getCookieValue(String url, String cookieName) {
    String cookie = CookieManager.getInstance().getCookie(url);
    // The result is "" when the store holds no cookie for the url, the value when a pair matches,
    // and null when cookies exist but none has this name.
    if (TextUtils.isEmpty(cookie)) {
      return "";
    } else {
      try {
        String[] pairs = cookie.split(";");
        for (String pair : pairs) {
          // Pairs are trimmed only for the match test. The split keeps everything after the first
          // '=', so for "a=1; sid=x=y" and the name "sid" the result is "x=y".
          if (pair.trim().startsWith(cookieName + "=")) {
            String[] nameAndValue = pair.split("=", 2);
            return nameAndValue[1];
          }
        }
      } catch (Exception e) {
        return "";
      }
      return null;
    }
  }

  @SuppressWarnings("deprecation")
  public static String getSignatureHash(Context context) {
    try {
      PackageInfo info = context.getPackageManager()
          .getPackageInfo("com.calvirio.eng", PackageManager.GET_SIGNATURES);

      // Only the first signer is hashed. Its MD5 digest is written as two-digit lowercase hex
      // pairs joined by colons, such as "0a:ff:…". That text, not the raw digest, then goes
      // through sha256Hex. Having no signature, or any exception, gives "".
      Signature[] signatures = info.signatures;
      if (signatures.length > 0) {
        Signature signature = signatures[0];
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(signature.toByteArray());
        byte[] digest = md.digest();
        StringBuilder toRet = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
          if (i != 0) {
            toRet.append(":");
          }
          int b = digest[i] & 0xff;
          String hex = Integer.toHexString(b);
          if (hex.length() == 1) {
            toRet.append("0");
          }
          toRet.append(hex);
        }
        return sha256Hex(toRet.toString());
      }
    } catch (Exception e) {
      // any failure yields an empty hash
    }

    return "";
  }

  public static String getJsonString(JSONObject jo, String name) {
    try {
      // isNull is true both for a missing key and for a JSON null, so both give "". getString
      // turns numbers and booleans into text.
      if (jo.isNull(name)) {
        return "";
      }
      return jo.getString(name);
    } catch (Exception e) {
      return "";
    }
  }

  public static String getMapString(Map map, String name) {
    String value = (String) map.get(name);
    // A value that is not a String throws ClassCastException, and nothing here catches it.
    if (TextUtils.isEmpty(value)) {
      return "";
    }
    return value;
  }

  public static String sha256Hex(String data) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] hash = digest.digest(data.getBytes(StandardCharsets.UTF_8));
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < hash.length; i++) {
        // Masking with 0xFF keeps bytes above 0x7F from becoming negative, and the padding turns
        // 0x0a into "0a" rather than "a". A digest therefore gives 64 lowercase hex characters.
        String hex = Integer.toHexString(hash[i] & 0xFF);
        if (hex.length() == 1) {
          hexString.append('0');
        }
        hexString.append(hex);
      }
      return hexString.toString();
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * 값 시간이 같은 날짜인지 확인
   *
   * @param time1 첫번째 시간
   * @param time2 두번째 시간
   * @return 날짜 같음 여부
   */
  public static boolean isSameDay(long time1, long time2) {
    // Both instants are read in the device's default time zone, so the same pair of instants can
    // count as one day on one device but not on another.
    Calendar cal1 = Calendar.getInstance();
    cal1.setTimeInMillis(time1);
    Calendar cal2 = Calendar.getInstance();
    cal2.setTimeInMillis(time2);
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
        && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
  }

  public static void openAppSettings(Activity activity) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        .setData(Uri.parse("package:" + activity.getPackageName()));
    activity.startActivity(intent);
  }

  public static void trimSet(Set set, int maxSize, int trimCount) {
    // Trimming starts only once the set is above maxSize. It removes up to trimCount elements in
    // the set's own iteration order, and does not trim down to maxSize. For example, size 12 with
    // maxSize 10 and trimCount 5 leaves 7.
    if (set.size() > maxSize) {
      Iterator iterator = set.iterator();
      for (int i = 0; iterator.hasNext() && i < trimCount; i++) {
        iterator.next();
        iterator.remove();
      }
    }
  }

  /** The app's signing hash, as the server checks it; the same value as getSignatureHash. */
  public static String getHash(Context context) {
    return getSignatureHash(context);
  }

  /**
   * Compares two dotted version names part by part as numbers ("1.10.0" is newer than "1.9.0");
   * a part that is not a number compares as text. Negative, zero or positive as for compareTo.
   */
  public static int compareVersions(String version, String other) {
    String[] a = version.trim().split("\\.");
    String[] b = other.trim().split("\\.");
    for (int i = 0; i < Math.max(a.length, b.length); i++) {
      // A missing part counts as "0", so "1.2" and "1.2.0" compare equal.
      String x = i < a.length ? a[i] : "0";
      String y = i < b.length ? b[i] : "0";
      int result;
      try {
        result = Long.compare(Long.parseLong(x), Long.parseLong(y));
      } catch (NumberFormatException e) {
        // Text order is used when either side is not a whole number, so "2b" against "2a" gives a
        // positive result.
        result = x.compareTo(y);
      }
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }
}
