/*
 * Shows an about screen with a top bar that closes it and a single button that opens a fixed web
 * page through an ACTION_VIEW intent, leaving the choice of app to the system. Each time the
 * screen resumes, it checks for a rooted device and then for an emulator, and shows a message
 * dialog for the first check that matches.
 */
package com.calvirio.eng.Ui.Setting.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;

public class AboutKFriendsActivity extends BaseActivity implements View.OnClickListener
{
    private TopBar         topBar;

    private View            websiteButton;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_k_friends_layout);

        topBar = findViewById(R.id.topbar);
        topBar.setTitle("ABOUT K FRIENDS");
        topBar.setTopbarMode(0);
        // The top bar's action is wired to onBackClicked, which only finishes this activity and
        // returns to the previous screen.
        topBar.setOnTopBarListener(this::onBackClicked);

        websiteButton = findViewById(R.id.btn_website);
        websiteButton.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        RootBeer rootBeer = new RootBeer(this);

        // The rooted message is shown when RootBeer.isRooted() returns true. The emulator check runs only
        // otherwise, so at most one dialog appears per resume.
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
        // Only the website button is registered with this listener, so any other id falls through
        // with no effect.
        if (v.getId() == R.id.btn_website)
        {
            String url = "https://friends.travel-site.example/";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }


    private void onBackClicked(View v)
    {
        finish();
    }

}
