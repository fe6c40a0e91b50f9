/*
 * Shows one event screen chosen by the integer "CODE" extra and returns a URL to the caller
 * through setResult. onCreate looks up the extra's position in the eventCodes resource array. It
 * uses that position to pick the title, image and code URL from parallel arrays, so those arrays
 * must keep the same order and length. Each settings button ends the screen with a "URL" extra:
 * the configured base URL plus either a per-button suffix or the event's code URL. The close
 * button ends it with no result.
 */
package com.calvirio.eng.Ui.Welcome;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.R;

import app.config.AppConfig;
import com.calvirio.eng.Ui.Common.BaseActivity;

public class Welcome extends BaseActivity implements View.OnClickListener {

    /**
     * Index into the event resource arrays. It stays -1 until onCreate finds the code, and in that
     * case onCreate finishes before any array is read.
     */
    public int selectedIndex = -1;
    public String[] suffixes;
    public String[] codeUrls;
    public ImageView imageView;   // 직접 멤버로 선언
    public TextView titleText;


    /**
     * Finishes without calling setResult, so the caller receives Android's default RESULT_CANCELED
     * and no URL.
     */
    private void close(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        String baseURL =   AppConfig.current.getBaseUrl();

        // Six buttons map to fixed positions 0 to 5 of eventSuffixes whatever the chosen event is;
        // for example the gift button returns the base URL followed by suffixes[2].
        if (view.getId() == R.id.settingLocationBtn) {
            intent.putExtra("URL", baseURL+suffixes[0]);
            setResult(RESULT_OK,intent);


        } else if (view.getId() ==   R.id.settingWelcomeBtn) {
            intent.putExtra("URL", baseURL+suffixes[1]);
            setResult(RESULT_OK,intent);


        } else if (view.getId() ==   R.id.settingGiftBtn) {
            intent.putExtra("URL", baseURL+suffixes[2]);
            setResult(RESULT_OK,intent);
        } else if (view.getId() ==   R.id.settingNoticeBtn) {
            intent.putExtra("URL", baseURL+suffixes[3]);
            setResult(RESULT_OK,intent);
        } else if (view.getId() ==   R.id.settingRecommendBtn) {
            intent.putExtra("URL", baseURL+suffixes[4]);
            setResult(RESULT_OK,intent);
        } else if (view.getId() ==   R.id.settingCouponBtn) {
            intent.putExtra("URL", baseURL+suffixes[5]);
            setResult(RESULT_OK,intent);
        } else if (view.getId() ==   R.id.settingFooterBtn) {
            // Footer and heart buttons both return the event-specific path from eventCodeUrls at
            // selectedIndex.
            intent.putExtra("URL", baseURL+codeUrls[selectedIndex]);
            setResult(RESULT_OK,intent);
        }else if (view.getId() ==   R.id.settingHeartBtn) {
            intent.putExtra("URL", baseURL+codeUrls[selectedIndex]);
            setResult(RESULT_OK,intent);
        }
        // Runs for every click, so the screen closes right after a result is set.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting_welcom);


        titleText = findViewById(R.id.settingWelcomeTitle);
        // The heart button is also the image target, so the event image is drawn into the same
        // view that returns the code URL.
        imageView = findViewById(R.id.settingHeartBtn);

        findViewById(R.id.settingLocationBtn).setOnClickListener(this);
        findViewById(R.id.settingWelcomeBtn).setOnClickListener(this);
        findViewById(R.id.settingGiftBtn).setOnClickListener(this);
        findViewById(R.id.settingNoticeBtn).setOnClickListener(this);
        findViewById(R.id.settingRecommendBtn).setOnClickListener(this);
        findViewById(R.id.settingCouponBtn).setOnClickListener(this);
        findViewById(R.id.settingFooterBtn).setOnClickListener(this);
        findViewById(R.id.settingHeartBtn).setOnClickListener(this);

        findViewById(R.id.settingWelcomCloseBtn).setOnClickListener(this::close);


        int code = getIntent().getIntExtra("CODE", -1);
        if (code == -1) { finish(); } // 전달 오류 시 바로 닫기 등 처리
        int[] eventCodes = getResources().getIntArray(R.array.eventCodes);
        for (int i = 0; i < eventCodes.length; i++) {
            if (code == eventCodes[i]) { selectedIndex = i; break; }
        }


        // A code absent from eventCodes leaves selectedIndex at -1; returning here keeps the array
        // lookups below from indexing with -1.
        if (selectedIndex == -1){finish(); return;}

        suffixes = getResources().getStringArray(R.array.eventSuffixes);
        codeUrls = getResources().getStringArray(R.array.eventCodeUrls);

        String[] eventTitles = getResources().getStringArray(R.array.eventTitles);

        String title =    eventTitles[selectedIndex];
        titleText.setText(title);


        // The resource id is read before recycle() and Glide receives only that int, so the
        // TypedArray is no longer needed once the load is queued; a missing entry yields id 0.
        TypedArray eventImages = getResources().obtainTypedArray(R.array.eventImages);


        Glide.with(this)
                .load(eventImages.getResourceId(selectedIndex, 0))
                .placeholder(R.drawable.logo)
                .centerCrop()
                .into(imageView);
        eventImages.recycle();


    }


}
