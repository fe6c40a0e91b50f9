/*
 * Lets the user pick favorite categories from a grid of checkboxes, enabling submit once at least
 * three are checked. On start it restores earlier choices from preferences. On submit it stores
 * one Y or N per checkbox as a comma-joined string and, when a login id exists, also sends the
 * choices to the server, with a retry dialog on network failure. All three layout scans walk the
 * same rows in the same order, so the position of each stored flag maps to the same checkbox.
 */
package com.calvirio.eng.Ui.Setting.View;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.IntroApi;
import com.calvirio.eng.Network.Response.MyFavoriteSaveData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.Logger;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.View.CheckView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks from CheckBox widgets and from CheckView clicks both end in the same recount, so either
 * kind of input keeps the submit button in step.
 */
public class FavoriteEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CheckView.OnCheckViewClickListener
{
    private RelativeLayout        topLayout;

    private ImageView            closeButton;
    private Button                submitButton;

    private TextView            titleText;


    @Override
    @SuppressLint("StringFormatInvalid")
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_edit_layout);

        topLayout = findViewById(R.id.layout_topbar);

        closeButton = findViewById(R.id.btn_close);
        submitButton = findViewById(R.id.btn_submit);

        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // set status bar height
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)topLayout.getLayoutParams();
        // The top bar is pushed down by the status bar height that BaseActivity provides, so it is
        // not drawn under the status bar.
        layoutParams.setMargins(0, statusBarHeight, 0, 0);

        // Title
        titleText = findViewById(R.id.title);

        String titleString;

        // With no stored user name, the title is formatted with an empty string in place of the
        // name.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserName()))
        {
            titleString = String.format(getString(R.string.user_info_guide_2_title), AppPreferences.getInstance().getUserName());
        }
        else
        {
            titleString = String.format(getString(R.string.user_info_guide_2_title), "");
        }

        titleText.setText(titleString);

        // Restored checks do not enable the button: restoreCategoryChecks checks each box before
        // attaching this activity as its listener, so the button stays disabled until the user
        // changes a box.
        submitButton.setEnabled(false);

        restoreCategoryChecks();
    }

    @Override
    protected void onResume()
    {
        RootBeer rootBeer = new RootBeer(this);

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
    public void onCheckChanged(boolean check)
    {
        // The recount never reads buttonView, so passing null only triggers a full count of the
        // checked boxes.
        this.onCheckedChanged(null, check);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only CheckBox children sitting directly in a LinearLayout row directly under the
        // category layout are counted; boxes nested deeper are ignored.
        LinearLayout parentLayout = findViewById(R.id.layout_categroy);

        int checkCount = 0;
        int count = parentLayout.getChildCount();

        for (int i=0; i<count; i++)
        {
            if (parentLayout.getChildAt(i) instanceof LinearLayout)
            {
                LinearLayout linearLayout = (LinearLayout)parentLayout.getChildAt(i);

                int childCount = linearLayout.getChildCount();

                for(int j=0; j<childCount; j++)
                {
                    if (linearLayout.getChildAt(j) instanceof CheckBox)
                    {
                        CheckBox childView = (CheckBox)linearLayout.getChildAt(j);

                        if (childView.isChecked())
                        {
                            checkCount++;
                        }
                    }
                }
            }
        }

        // For example, two checked boxes leave submit disabled and a third enables it; unchecking
        // one disables it again.
        if (checkCount >= 3)
        {
            submitButton.setEnabled(true);
        }
        else
        {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_close)
        {
            finish();
        }
        else if (v.getId() == R.id.btn_submit)
        {
            saveFavorites();
        }
    }


    /**
     * Stores the checked categories and, for a logged-in user, sends them to the server.
     */
    private void saveFavorites()
    {
        // The list holds a flag for every checkbox, checked or not, so index i always refers to
        // the i-th box in traversal order.
        ArrayList<String> favoriteList = new ArrayList<>();

        LinearLayout parentLayout = findViewById(R.id.layout_categroy);

        int checkCount = 0;
        int count = parentLayout.getChildCount();

        for (int i=0; i<count; i++)
        {
            if (parentLayout.getChildAt(i) instanceof LinearLayout)
            {
                LinearLayout linearLayout = (LinearLayout)parentLayout.getChildAt(i);

                int childCount = linearLayout.getChildCount();

                for(int j=0; j<childCount; j++)
                {
                    if (linearLayout.getChildAt(j) instanceof CheckBox)
                    {
                        CheckBox childView = (CheckBox)linearLayout.getChildAt(j);

                        if (childView.isChecked())
                        {
                            Logger.debug("CATE_TEST", String.format("TAG_ID : %s, CHECK : %s", childView.getTag(), "Y"));

                            favoriteList.add("Y");

                            checkCount++;
                        }
                        else
                        {
                            Logger.debug("CATE_TEST", String.format("TAG_ID : %s, CHECK : %s", childView.getTag(), "N"));

                            favoriteList.add("N");
                        }
                    }
                }
            }
        }

        // The count is checked again here, so a submit with fewer than three checks shows a hint
        // and saves nothing.
        if (checkCount < 3)
        {
            Toast.makeText(this, R.string.setting_category, Toast.LENGTH_SHORT).show();
            return;
        }

        // Save
        String favoriteString = TextUtils.join(",", favoriteList);

        AppPreferences.getInstance().setFavoriteCategories(favoriteString);

        // 로그인 유저 정보 전송
        if (TextUtils.isEmpty(AppPreferences.getInstance().getLoginId()))
        {
            // Without a login id, the choices stay local only and the screen closes at once.
            finish();
        }
        else
        {
            Map<String, String> map = new LinkedHashMap<>();

            // Keys are numbered from 1, so the first box becomes interest1_yn; LinkedHashMap keeps
            // them in box order, ahead of the lang entry.
            for (int i=0; i<favoriteList.size(); i++)
            {
                String key = String.format("interest%s_yn", (i+1));
                String value = favoriteList.get(i);

                map.put(key, value);
            }

            map.put("lang", getResources().getString(R.string.language));

            RequestHelper.addCommonParams(this, map);

            // The request runs asynchronously; the screen stays open until the callback sees a
            // successful answer.
            IntroApi.getService().saveMyFavorite(map).enqueue(new Callback<MyFavoriteSaveData>()
            {
                @Override
                public void onResponse(Call<MyFavoriteSaveData> call, Response<MyFavoriteSaveData> response)
                {
                    // A retry shows the loading overlay; every answer takes it down again.
                    FavoriteEditActivity.this.loadingHelper.dismissLoading();
                    // Only an HTTP success with a body whose result is "Y" logs the analytics
                    // event and closes the screen; any other answer leaves the screen open with no
                    // message.
                    if (response.isSuccessful() && response.body() != null && "Y".equals(response.body().result))
                    {
                        AnalyticsTracker.getInstance().logEvent(FavoriteEditActivity.this, "tutorial_02_next");

                        finish();
                    }
                }

                @Override
                public void onFailure(Call<MyFavoriteSaveData> call, Throwable t)
                {
                    FavoriteEditActivity.this.loadingHelper.dismissLoading();

                    // The dialog's finish button closes every activity in this task; its retry
                    // button resends the same request.
                    DialogUtils.showConfirmDialog(FavoriteEditActivity.this, "", getString(R.string.network_error), getString(R.string.finish), getString(R.string.retry),
                            () ->
                            {
                                finishApp();
                            },
                            () ->
                            {
                                retry(call);
                            });
                }

                private void finishApp()
                {
                    ActivityCompat.finishAffinity(FavoriteEditActivity.this);
                }

                private void retry(Call<MyFavoriteSaveData> cloned)
                {
                    FavoriteEditActivity.this.loadingHelper.showLoading();

                    // A Retrofit call can run only once, so a fresh clone is enqueued with this
                    // same callback, and a second failure shows the dialog again.
                    cloned.clone().enqueue(this);
                }
            });
        }
    }

    /**
     * Checks the boxes marked "Y" in preferences and attaches this activity as each box's
     * listener.
     */
    private void restoreCategoryChecks()
    {
        LinearLayout parentLayout = findViewById(R.id.layout_categroy);

        // select category
        String favoriteString = AppPreferences.getInstance().getFavoriteCategories();

        // One entry per checkbox, in the same order; a missing entry (nothing saved yet) or any
        // value other than "Y" leaves that box as the layout defines it.
        ArrayList<String> favoriteList = new ArrayList<>(Arrays.asList(favoriteString.split(",")));

        int favoriteIndex = 0;
        int count = parentLayout.getChildCount();

        for (int i=0; i<count; i++)
        {
            if (parentLayout.getChildAt(i) instanceof LinearLayout)
            {
                LinearLayout linearLayout = (LinearLayout)parentLayout.getChildAt(i);

                int childCount = linearLayout.getChildCount();

                for(int j=0; j<childCount; j++)
                {
                    if (linearLayout.getChildAt(j) instanceof CheckBox)
                    {
                        CheckBox childView = (CheckBox)linearLayout.getChildAt(j);

                        if (favoriteIndex < favoriteList.size() && "Y".equals(favoriteList.get(favoriteIndex)))
                        {
                            childView.setChecked(true);
                        }

                        childView.setOnCheckedChangeListener(this);

                        // The index advances for every checkbox, matched or not, so each saved
                        // flag stays aligned with its box.
                        favoriteIndex++;
                    }
                }
            }
        }
    }
}
