/*
 * Turns HTML text into Spanned text for TextViews, using HtmlCompat from Android N and the older
 * Html call below it.
 */
package app.support;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HtmlUtils {
  public static final Map spanCache = new LinkedHashMap();

  @SuppressWarnings("deprecation")
  public static Spanned fromHtml(String text) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        ? HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        : Html.fromHtml(text);
  }

  public static void setColoredText(TextView textView, String color, String label, String value) {
    // For color "#d32f2f", label "Name" and value "Bob" this builds <font
    // color=#d32f2f>Name</font> Bob. The value goes in as is, so any tags in it are parsed too.
    String textHtml = "<font color=" + color + ">"
        + label
        + "</font>"
        + " "
        + value;
    textView.setText(fromHtml(textHtml));
  }
}
