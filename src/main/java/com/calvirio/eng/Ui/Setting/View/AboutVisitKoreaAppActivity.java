/*
 * Shows an about screen for the app with its version, a button that opens the app's store page and
 * a button that opens a web site chosen by the app's language resource. A boolean "update" extra
 * in the launching intent decides which of two version layouts is visible. The same root and
 * emulator message check as the other settings screens runs on every resume.
 */
package com.calvirio.eng.Ui.Setting.View;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;

public class AboutVisitKoreaAppActivity extends BaseActivity implements View.OnClickListener
{
    private TopBar         topBar;

    /**
     * Exactly one of these two layouts is visible, chosen once in onCreate from the "update"
     * extra.
     */
    private View            updateVersionLayout;
    private View            appVersionLayout;

    private TextView        versionText;

    private View            updateButton;
    private View            websiteButton;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_visitkorea_app_layout);

        topBar = findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.about_visitkorea_app));
        topBar.setTopbarMode(0);
        topBar.setOnTopBarListener(this::onBackClicked);

        updateVersionLayout = findViewById(R.id.layout_update_version);
        appVersionLayout = findViewById(R.id.layout_app_version);

        versionText = findViewById(R.id.tv_version);

        updateButton = findViewById(R.id.btn_update);
        websiteButton = findViewById(R.id.btn_website);

        updateButton.setOnClickListener(this);
        websiteButton.setOnClickListener(this);

        String versionString = DeviceUtils.getAppVersion(this);

        // When no version string is available, the text view keeps whatever the layout gives it;
        // otherwise a version of 2.1.0 shows as "VER 2.1.0".
        if (!TextUtils.isEmpty(versionString))
        {
            versionText.setText(String.format("VER %s", versionString));
        }

        // A missing extra counts as false, so a plain launch shows the normal version layout and
        // hides the update one.
        if (getIntent().getBooleanExtra("update", false))
        {
            updateVersionLayout.setVisibility(View.VISIBLE);
            appVersionLayout.setVisibility(View.GONE);
        }
        else
        {
            updateVersionLayout.setVisibility(View.GONE);
            appVersionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        RootBeer rootBeer = new RootBeer(this);

        // Same order as the other screens: RootBeer.isRooted() first, and the emulator message only when it
        // returns false.
        if (rootBeer.isRooted())
        {
            DialogUtils.showMessage(this, R.string.rooted_message);
        }
        else if (DeviceUtils.isEmulator())
        {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }

        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_update)
        {
            String appPackageName = getPackageName();

            // The market scheme opens the store app directly. If no activity handles it, the
            // ActivityNotFoundException branch sends the user to the store's web page for the same
            // package id instead.
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            }
            catch (ActivityNotFoundException e)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
        else if (v.getId() == R.id.btn_website)
        {
            // The English page is the default, so any language value other than "en", "jp" or "cn"
            // still opens a page; "jp", for example, replaces it with the Japanese page.
            String url = "http://english.travel-site.example/index.html";

            switch (getString(R.string.language))
            {
                case "en":
                    url = "http://english.travel-site.example/index.html";
                    break;
                case "jp":
                    url = "http://japanese.travel-site.example/index.html";
                    break;
                case "cn":
                    url = "http://chinese.travel-site.example/index.html";
                    break;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }


    private void onBackClicked(View v)
    {
        finish();
    }

}
