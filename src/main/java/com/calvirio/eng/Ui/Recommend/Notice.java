/*
 * Shows a notice page in a WebView, loading the URL that RequestHelper.getUrl builds from the
 * noticeUrl of the NoticeData in the "notice" extra. If that data or its URL is missing, the
 * activity finishes before anything loads. On every resume it checks for a rooted device or an
 * emulator and shows a message without closing. Both the OK button and the top bar close the
 * screen.
 */
package com.calvirio.eng.Ui.Recommend;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.NoticeData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.api.RequestHelper;

public class Notice extends BaseActivity implements View.OnClickListener, TopBar.TopBarListener {

    private TopBar topBar;
    private View okButton;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_layout);
        NoticeData noticeData = getIntent().getParcelableExtra("notice");

        topBar = findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.notice));
        topBar.setTopbarMode(0);
        topBar.setOnTopBarListener(this);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(Notice.this);

        webView = findViewById(R.id.web);
        // Remote WebView content debugging is turned on only when the app is built as debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // All settings are applied before loadUrl, so the first page load already uses them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort( true );
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);

        if(noticeData != null && !TextUtils.isEmpty(noticeData.noticeUrl)) {
            webView.loadUrl(RequestHelper.getUrl(Notice.this, noticeData.noticeUrl));
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        // The check runs on every resume, so the message can appear again after returning to this
        // screen. A rooted device gets its message instead of the emulator one.
        RootBeer rootBeer = new RootBeer(Notice.this);
        if (rootBeer.isRooted()) {
            DialogUtils.showMessage(Notice.this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(Notice.this, R.string.emulator_message);
        }
        super.onResume();
    }

    @Override
    public void onTopBarClickListener(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
