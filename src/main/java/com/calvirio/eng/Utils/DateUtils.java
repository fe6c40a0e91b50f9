package com.calvirio.eng.Utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvirio.eng.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.support.HtmlUtils;

/**
 * Text helpers of the content screens: dates, HTML, links, "read more" truncation, and the names
 * of content types and place categories.
 */
public class DateUtils {

    /** Content type ids in the order their filters are listed. */
    public static final String[] contentTypeIds = {"76", "78", "85", "75", "80", "79", "82", "77"};

    private static final String[] INPUT_DATE_PATTERNS = {
            "yyyyMMddHHmmss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd", "yyyy.MM.dd", "yyyyMMdd"};
    private static final String DEFAULT_MORE_COLOR = "#4785F0";

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss", the save date of an offline item. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * A server or stored date ("20240105093000", "2024-01-05", "2024-01-05 09:30:00", ...) shown as
     * "Jan 05, 2024" in the app's language. Text that is not a date comes back unchanged.
     */
    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String trimmed = date.trim();
        for (String pattern : INPUT_DATE_PATTERNS) {
            if (pattern.replace("'", "").length() != trimmed.length()) {
                continue;
            }
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setLenient(false);
            try {
                Date parsed = in.parse(trimmed);
                if (parsed != null) {
                    return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(parsed);
                }
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        // A longer timestamp ("2024-01-05T09:30:00+09:00") is shown by its date part.
        if (trimmed.length() > 10 && trimmed.charAt(4) == '-') {
            String day = formatDate(trimmed.substring(0, 10));
            if (!day.equals(trimmed.substring(0, 10))) {
                return day;
            }
        }
        return trimmed;
    }

    public static CharSequence fromHtml(String html) {
        return html == null ? "" : HtmlUtils.fromHtml(html);
    }

    public static CharSequence toHtml(String html) {
        return fromHtml(html);
    }

    public static CharSequence formatHtml(String html) {
        return fromHtml(html);
    }

    public static CharSequence format(String html) {
        return fromHtml(html);
    }

    /** HTML text whose links are clickable; plain web addresses in it become links too. */
    public static CharSequence formatText(String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(HtmlUtils.fromHtml(text));
        // Linkify drops existing link spans, so it only runs on text that has none.
        if (spannable.getSpans(0, spannable.length(), URLSpan.class).length == 0) {
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
        }
        return spannable;
    }

    /** A web address as a clickable link; an HTML anchor is kept as it is. */
    public static CharSequence makeLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("<")) {
            return formatText(url);
        }
        String text = url.trim();
        String target = text.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? text : "http://" + text;
        SpannableString link = new SpannableString(text);
        link.setSpan(new URLSpan(target), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return link;
    }

    /** "label value" with the label in the given colour. */
    public static void setColoredText(TextView textView, String color, String label, String value) {
        HtmlUtils.setColoredText(textView, color, TextUtils.htmlEncode(nonNull(label)), TextUtils.htmlEncode(nonNull(value)));
    }

    public static void setLabeledText(TextView textView, String color, String label, String value) {
        setColoredText(textView, color, label, value);
    }

    /**
     * Cuts the text to maxLines lines ending in "... more" (the "more" part in the given colour).
     * With expandOnClick a tap on "more" shows the whole text. The view's tag keeps the full text
     * while it is cut; a caller that sets new text clears the tag first. Before the view is laid
     * out the cut waits for its first layout.
     */
    public static void ellipsize(final TextView textView, final int maxLines, final String more,
                                 final boolean expandOnClick, final String color) {
        if (textView.getLayout() == null) {
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (textView.getLayout() != null) {
                        ellipsize(textView, maxLines, more, expandOnClick, color);
                    }
                }
            });
            return;
        }
        final CharSequence full = textView.getTag() instanceof CharSequence
                ? (CharSequence) textView.getTag() : textView.getText();
        Layout layout = textView.getLayout();
        if (maxLines <= 0 || layout.getLineCount() <= maxLines) {
            return;
        }
        textView.setTag(full);
        String suffixMore = more == null ? "" : more;
        String ellipsis = "... ";
        int end = Math.min(layout.getLineEnd(maxLines - 1), full.length());
        int cut = Math.max(0, end - ellipsis.length() - suffixMore.length());
        while (cut > 0 && Character.isWhitespace(full.charAt(cut - 1))) {
            cut--;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(full.subSequence(0, cut));
        builder.append(ellipsis);
        int moreStart = builder.length();
        builder.append(suffixMore);
        builder.setSpan(new ForegroundColorSpan(parseColor(color)), moreStart, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (expandOnClick) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    textView.setTag(null);
                    textView.setMaxLines(Integer.MAX_VALUE);
                    textView.setText(full);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, moreStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(builder);
    }

    public static void setReadMore(TextView textView, int maxLines, String more, boolean expandOnClick) {
        ellipsize(textView, maxLines, more, expandOnClick, DEFAULT_MORE_COLOR);
    }

    public static void addReadMore(TextView textView, int maxLines, String more, boolean expandOnClick) {
        ellipsize(textView, maxLines, more, expandOnClick, DEFAULT_MORE_COLOR);
    }

    /** The name of a content type id ("76" = tourist attractions); "" when unknown. */
    public static String getContentTypeName(Context context, String contentTypeId) {
        int resId = contentTypeNameRes(contentTypeId);
        return resId == 0 ? "" : context.getString(resId);
    }

    /**
     * The name of a place category code (cat1/cat2/cat3, e.g. "A02010100"), taken from its most
     * specific known prefix; "" when unknown.
     */
    public static String getCategoryName(Context context, String categoryCode) {
        if (TextUtils.isEmpty(categoryCode)) {
            return "";
        }
        String code = categoryCode.trim().toUpperCase(Locale.US);
        int resId = 0;
        if (code.length() >= 5) {
            resId = categoryRes(code.substring(0, 5));
        }
        if (resId == 0 && code.length() >= 3) {
            resId = categoryRes(code.substring(0, 3));
        }
        return resId == 0 ? "" : context.getString(resId);
    }

    /**
     * The Korea-map pin of a map link's type ("ATTRACTION", "FOOD", "82", a content type name in the
     * app's language, ...): the content type id whose places the map shows, 0 when none matches.
     */
    public static int getMapType(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        String key = type.trim().toUpperCase(Locale.US);
        for (String id : contentTypeIds) {
            if (id.equals(key) || getContentTypeName(context, id).toUpperCase(Locale.US).equals(key)) {
                return Integer.parseInt(id);
            }
        }
        switch (key) {
            case "ATTRACTION":
            case "ATTRACTIONS":
            case "TOUR":
            case "TOURIST":
                return 76;
            case "CULTURE":
            case "CULTURAL":
                return 78;
            case "FESTIVAL":
            case "FESTIVALS":
            case "EVENT":
            case "EVENTS":
                return 85;
            case "LEISURE":
            case "LEPORTS":
            case "SPORTS":
                return 75;
            case "ACCOMMODATION":
            case "STAY":
            case "HOTEL":
                return 80;
            case "SHOPPING":
                return 79;
            case "FOOD":
            case "RESTAURANT":
                return 82;
            case "TRANSPORT":
            case "TRANSPORTATION":
                return 77;
            default:
                return 0;
        }
    }

    private static int contentTypeNameRes(String contentTypeId) {
        if (contentTypeId == null) {
            return 0;
        }
        switch (contentTypeId.trim()) {
            case "75":
                return R.string.utils_content_type_75;
            case "76":
                return R.string.utils_content_type_76;
            case "77":
                return R.string.utils_content_type_77;
            case "78":
                return R.string.utils_content_type_78;
            case "79":
                return R.string.utils_content_type_79;
            case "80":
                return R.string.utils_content_type_80;
            case "82":
                return R.string.utils_content_type_82;
            case "85":
                return R.string.utils_content_type_85;
            default:
                return 0;
        }
    }

    private static int categoryRes(String prefix) {
        switch (prefix) {
            case "A01":
                return R.string.utils_category_A01;
            case "A02":
                return R.string.utils_category_A02;
            case "A0201":
                return R.string.utils_category_A0201;
            case "A0202":
                return R.string.utils_category_A0202;
            case "A0203":
                return R.string.utils_category_A0203;
            case "A0204":
                return R.string.utils_category_A0204;
            case "A0205":
                return R.string.utils_category_A0205;
            case "A0206":
                return R.string.utils_category_A0206;
            case "A0207":
                return R.string.utils_category_A0207;
            case "A0208":
                return R.string.utils_category_A0208;
            case "A03":
                return R.string.utils_category_A03;
            case "A04":
                return R.string.utils_category_A04;
            case "A05":
                return R.string.utils_category_A05;
            case "B02":
                return R.string.utils_category_B02;
            case "C01":
                return R.string.utils_category_C01;
            default:
                return 0;
        }
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.parseColor(DEFAULT_MORE_COLOR);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
