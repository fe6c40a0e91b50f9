/*
 * Shows one notice from the launching intent and lets the user close it, open its link, or hide it
 * for a day. onCreate picks the notice kind from the first boolean flag that is true, then fills
 * the title, period, HTML body and image. It stores the id and link in fields that onClick reads
 * later. A missing parcel or an unknown kind closes the screen before anything is shown. Every
 * exit path, including back, goes through close(), so the caller always gets RESULT_OK.
 */
package com.calvirio.eng.Ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.DisasterDao;
import com.calvirio.eng.Network.Response.dao.NormalDao;
import com.calvirio.eng.Network.Response.dao.WebLinkDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;

import app.support.AppPreferences;
import app.support.HtmlUtils;

/**
 * One launch notice, queued by app.support.NoticeListBuilder: a disaster notice, a normal notice
 * or a notice with a link (opened in the browser), each under its own pair of extras ("disaster_notice" +
 * "disaster_notice_data", "normal_notice" + "normal_notice_data", "weblink_normal_notice" +
 * "weblink_normal_notice_data"). "Don't show today" records the notice as checked until the same
 * time tomorrow ("id:expiryMillis", the form NoticeListBuilder reads). Every way out returns to the
 * caller, which then shows the next notice.
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The L suffix makes the whole product a long.
     */
    static final long HIDE_PERIOD_MS = 24L * 60 * 60 * 1000;

    /**
     * Null when the parcel carries no id. In that case the hide-today button is set to GONE, so
     * onClick never builds a "null:…" entry from it.
     */
    private Integer noticeId;
    /**
     * Set only for link notices. For the other kinds it stays null, which hides the more button
     * and leaves the image without a click listener.
     */
    private String linkUrl;
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        Intent intent = getIntent();
        String startDate;
        String endDate;
        String content;
        String imgUrl;
        // The flags are tested in this order, so a disaster flag wins if several are set. A set
        // flag whose parcel is missing closes the screen instead of falling through to the next
        // kind.
        if (intent.getBooleanExtra("disaster_notice", false)) {
            DisasterDao notice = intent.getParcelableExtra("disaster_notice_data");
            if (notice == null) {
                close();
                return;
            }
            noticeId = notice.getNoticeId();
            title = notice.getTitle();
            startDate = notice.getStartDate();
            endDate = notice.getEndDate();
            content = notice.getContent();
            imgUrl = notice.getImgUrl();
            ((TextView) findViewById(R.id.notice_kind)).setText(R.string.notice_kind_disaster);
        } else if (intent.getBooleanExtra("normal_notice", false)) {
            NormalDao notice = intent.getParcelableExtra("normal_notice_data");
            if (notice == null) {
                close();
                return;
            }
            noticeId = notice.getNoticeId();
            title = notice.getTitle();
            startDate = notice.getStartDate();
            endDate = notice.getEndDate();
            content = notice.getContent();
            imgUrl = notice.getImgUrl();
            ((TextView) findViewById(R.id.notice_kind)).setText(R.string.notice);
        } else if (intent.getBooleanExtra("weblink_normal_notice", false)) {
            WebLinkDao notice = intent.getParcelableExtra("weblink_normal_notice_data");
            if (notice == null) {
                close();
                return;
            }
            noticeId = notice.getNoticeId();
            title = notice.getTitle();
            startDate = notice.getStartDate();
            endDate = notice.getEndDate();
            content = notice.getContent();
            imgUrl = notice.getImgUrl();
            linkUrl = notice.getLinkUrl();
            ((TextView) findViewById(R.id.notice_kind)).setText(R.string.notice);
        } else {
            close();
            return;
        }

        ((TextView) findViewById(R.id.notice_title)).setText(title);
        TextView periodText = findViewById(R.id.notice_period);
        // The line is hidden only when both dates are empty. If just one is present, the missing
        // one is passed as "", so a start date with no end still shows its half of the format.
        if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            periodText.setVisibility(View.GONE);
        } else {
            periodText.setText(getString(R.string.notice_period,
                    startDate == null ? "" : startDate, endDate == null ? "" : endDate));
        }
        TextView contentText = findViewById(R.id.notice_content);
        // Empty or null content gives an empty text and skips the HTML parsing.
        contentText.setText(TextUtils.isEmpty(content) ? "" : HtmlUtils.fromHtml(content));

        ImageView imageView = findViewById(R.id.notice_image);
        // Glide loads the image asynchronously and is tied to this activity. Without a URL, the
        // image view is removed from the layout.
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(imgUrl).into(imageView);
        }

        View moreButton = findViewById(R.id.btn_notice_more);
        // The image gets a click listener only in the link case, so tapping the image of a notice
        // without a link does nothing.
        if (TextUtils.isEmpty(linkUrl)) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }
        findViewById(R.id.btn_hide_today).setVisibility(noticeId == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_hide_today).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_hide_today) {
            // For example, id 42 tapped at time t stores "42:" + (t + 86,400,000). The expiry is
            // taken from the device clock at the moment of the tap.
            AppPreferences.getInstance().addNoticeCheck(noticeId + ":" + (System.currentTimeMillis() + HIDE_PERIOD_MS));
            close();
        } else if (id == R.id.btn_notice_more || id == R.id.notice_image) {
            // If no installed app handles ACTION_VIEW, the exception is caught. Either way the
            // notice then closes.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
            } catch (ActivityNotFoundException e) {
                // no app on the device opens web links: the notice just closes
            }
            close();
        } else if (id == R.id.btn_close) {
            close();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through close() so the caller gets RESULT_OK here too, not the default
        // cancelled result.
        close();
    }

    private void close() {
        // The same result is set on every path, so the caller cannot tell how the notice was left.
        setResult(RESULT_OK);
        finish();
    }
}
