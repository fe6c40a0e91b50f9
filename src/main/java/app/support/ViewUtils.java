/*
 * Static helpers for tablet detection, converting dp to pixels, the soft keyboard and view sizes.
 * The density used by both dpToPx forms is read once from the system Resources when the class
 * loads, not from any activity's configuration.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ViewUtils {

  public static final AtomicInteger nextId = new AtomicInteger(1);
  public static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
  public static final float density = displayMetrics.density;

  public static boolean isTablet(Context context) {
    int sizeLayout =
        context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

    // The && means the cast to Activity happens only for a large or larger screen; there, a
    // Context that is not an Activity throws ClassCastException.
    return sizeLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE && isLandMdpi(
        (Activity) context);
  }

  private static boolean isLandMdpi(Activity act) {

    // 160 = mdpi
    DisplayMetrics dm = new DisplayMetrics();
    act.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int densityDpi = dm.densityDpi;

    // Densities that are not listed, such as DENSITY_XXHIGH, give false.
    return densityDpi == DisplayMetrics.DENSITY_DEFAULT
        || densityDpi == DisplayMetrics.DENSITY_HIGH
        || densityDpi == DisplayMetrics.DENSITY_MEDIUM
        || densityDpi == DisplayMetrics.DENSITY_TV
        || densityDpi == DisplayMetrics.DENSITY_XHIGH;
  }

  public static int dpToPx(int dp) {
    // This truncates: at density 1.5, 3 dp is 4.5 and gives 4.
    return (int) (dp * density);
  }

  public static void hideKeyboard(Context ctx, View input) {
    InputMethodManager imm = (InputMethodManager) ctx
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (null != imm) {
      input.clearFocus();
      imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
  }

  /** For sizes given in fractions of a dp; rounded to the nearest pixel, at least 1. */
  public static int dpToPx(float dp) {
    // At density 1.5, 2.5 dp is 3.75 and rounds to 4, while 0.2 dp is 0.3, rounds to 0 and is
    // raised to 1.
    return Math.max(1, Math.round(dp * density));
  }

  public static int dp(int dp) {
    // The int argument picks the truncating int form.
    return dpToPx(dp);
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int screenWidth(Context context) {
    return getScreenWidth(context);
  }

  /** Hides the keyboard that was opened for this view. */
  public static void hideKeyboard(View input) {
    hideKeyboard(input.getContext(), input);
  }

  public static void setWidth(View view, int width) {
    // The view must already have layout params; passing them back to setLayoutParams makes the
    // view lay out again.
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = width;
    view.setLayoutParams(params);
  }

  public static void setViewWidth(Context context, View view, int width) {
    setWidth(view, width);
  }

  public static void setHeight(View view, int height) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.height = height;
    view.setLayoutParams(params);
  }
}
