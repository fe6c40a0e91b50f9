/*
 * An about screen that shows the app's version and one of two panels, chosen by the "update"
 * intent extra. The market button opens this app's store listing. If no app handles the market:
 * scheme, it opens the store's web page instead. The website button opens the URL from the app
 * config. The top bar is in mode 1, with a back button shown and the right-hand button hidden, and
 * any top bar click closes the screen.
 */
package com.calvirio.eng.Ui.Setting;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvirio.eng.Ui.Base.TopBar;

import app.support.AppUtils;
import config.AppConfig;
import com.calvirio.eng.Ui.Common.BaseActivity;

public class AboutVisitKoreaAppActivity extends BaseActivity implements View.OnClickListener {

    public TopBar topBar;
    public View updateView;
    public View defaultView;
    public TextView versionText;
    public View marketButton;
    public View websiteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (LayoutRes.aboutVisitKoreaApp);

        topBar = (TopBar) findViewById (IdRes.topBar);
        topBar.setTitle (getString (StringRes.aboutTitle));
        topBar.setTopbarMode (1);
        // The lambda ignores which top bar button was pressed, so every button that reports a
        // click finishes the activity.
        topBar.setOnTopBarListener (v -> closeScreen (v));

        updateView = findViewById (IdRes.updateView);
        defaultView = findViewById (IdRes.defaultView);
        versionText = (TextView) findViewById (IdRes.versionText);
        marketButton = findViewById (IdRes.marketButton);
        websiteButton = findViewById (IdRes.websiteButton);

        marketButton.setOnClickListener (this);
        websiteButton.setOnClickListener (this);

        String currentVersion = AppUtils.getVersionName (this);
        // TextUtils.isEmpty is true for both null and "", and in that case the layout's own text
        // stays. A version name of "1.2" shows as "VER 1.2".
        if (!TextUtils.isEmpty (currentVersion))
        {
            versionText.setText (String.format ("VER %s", currentVersion));
        }

        // A missing extra reads as false, so the default panel shows.
        boolean isUpdate = getIntent ().getBooleanExtra ("update", false);

        // Exactly one panel is visible. The other is GONE, so it takes no space in the layout.
        if (isUpdate)
        {
            updateView.setVisibility (View.VISIBLE);
            defaultView.setVisibility (View.GONE);
        }
        else
        {
            updateView.setVisibility (View.GONE);
            defaultView.setVisibility (View.VISIBLE);
        }
    }

    @Override
    public void onClick (View v)
    {
        if (v.getId () == IdRes.marketButton)
        {
            // The package name is the id the store uses for this app's listing.
            final String applicationName = getPackageName();
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + applicationName)));
            }
            catch(final ActivityNotFoundException anfe)
            {
                // Reached when no installed app handles market: URIs. The same id goes into the
                // https store page, which a browser can open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id="
                                + applicationName)));
            }
        }
        else if (v.getId () == IdRes.websiteButton)
        {
            // The target comes from the shared AppConfig instance, not from a resource.
            startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (AppConfig.instance.getWebsiteUrl ())));
        }
    }

    private void closeScreen (View v)
    {
        finish ();
    }
}
