/*
 * Lets the user view and edit their profile in AppPreferences: name, gender, a year picked from a
 * 100-entry list, country, job and a language choice. onCreate loads the resource arrays and the
 * country resolver, then fills the form from preferences through loadUserInfo. The row buttons
 * open single-choice dialogs, and a pick only changes the text on screen. Save copies the
 * non-empty fields back into preferences; for a user with a stored id it then sends them through
 * submitUserInfo, and either way the screen ends with RESULT_OK. Each resume shows an alert on a
 * rooted device or an emulator and logs a screen view.
 */
package com.calvirio.eng.Ui.Setting.View;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.UserInfoData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.country.CountryNameResolver;
import com.calvirio.eng.Utils.country.model.CurrencyRate;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.IntroApi;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click and radio listener, and onClick tells the buttons apart by view id.
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TopBar topBar;
    private EditText userNameInput;
    private RadioGroup sexRadioGroup;
    private View ageButton;
    private View countryButton;
    private View jobButton;
    private View langSeButton;
    private TextView ageText;
    private TextView countryText;
    private TextView saveButton;
    private TextView jobText;
    private TextView langSeText;
    private String[] ageItems;
    private String[] jobItems;
    private String[] jobCodes;
    private String[] langSeItems;
    // Index into jobItems/jobCodes chosen in the job dialog, -1 if none was picked
    private int selectedJobIndex = -1;
    /**
     * Maps country names to CurrencyRate entries; it fills the country dialog and supplies the
     * continent when submitting.
     */
    private CountryNameResolver countryHelper;

    // The current year and the 99 years before it, newest first
    private String[] buildYearOptions() {
        // The current time is formatted with the default time zone and locale, and the four-digit
        // year is parsed back to an int so the list can count down from it.
        String yearText = new SimpleDateFormat("yyyy").format(Long.valueOf(System.currentTimeMillis()));
        int year = Integer.valueOf(yearText);
        String[] options = new String[100];
        for (int i = 0; i < 100; i++) {
            options[i] = String.valueOf(year - i);
        }
        return options;
    }

    private void onTopBarBack(View ignored) {
        finish();
    }



    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    }

    /**
     * Copies stored values into the form. Age, country and language are shown as stored text, but
     * the job is stored as a code and is turned into its label through the parallel jobCodes and
     * jobItems arrays, so both must be loaded before this runs.
     */
    private void loadUserInfo() {

        userNameInput.setText(AppPreferences.getInstance().getUserName());

        if ("M".equals(AppPreferences.getInstance().getGender())) {
            sexRadioGroup.check(R.id.male);
        } else if ("F".equals(AppPreferences.getInstance().getGender())) {
            sexRadioGroup.check(R.id.famale);
        }

        ageText.setText(AppPreferences.getInstance().getAge());

        countryText.setText(AppPreferences.getInstance().getNation());

        langSeText.setText(AppPreferences.getInstance().getLangSe());

        if (!TextUtils.isEmpty(AppPreferences.getInstance().getJobCode())) {
            int nIndex = 0;
            // There is no break, so if a code appeared twice the label at the later index would
            // win. selectedJobIndex stays at -1 here, so an unchanged job keeps its stored code on
            // save and the job dialog opens with nothing checked.
            for (String jobCode : jobCodes) {
                if (jobCode.equals(AppPreferences.getInstance().getJobCode())) {
                    jobText.setText(jobItems[nIndex]);
                }
                nIndex++;
            }
        }
    }

    /**
     * Sends only values already held in preferences, which is why onClick writes them before
     * calling this; name and age are not in the map. LinkedHashMap keeps the parameters in
     * insertion order.
     */
    private void submitUserInfo() {
        loadingDialog.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getResources().getString(R.string.language));
        params.put("nation", AppPreferences.getInstance().getNation());
        // The continent comes from looking up the stored nation name in the resolver, read back
        // from the map entry just put.
        params.put("continent", countryHelper.findByName(params.get("nation")).getContinent());
        params.put("gender", AppPreferences.getInstance().getGender());
        params.put("jobCode", AppPreferences.getInstance().getJobCode());
        params.put("nationCode", AppPreferences.getInstance().getNationCode());
        params.put("langSe", AppPreferences.getInstance().getLangSe());

        RequestHelper.addCommonParams(this, params);

        // Success and failure end the same way: the loading dialog is dismissed and the caller
        // gets RESULT_OK, whatever the response or error.
        IntroApi.getService().updateUserInfo(params).enqueue(new Callback<UserInfoData>() {
            @Override
            public void onResponse(Call<UserInfoData> call, Response<UserInfoData> response) {
                loadingDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Call<UserInfoData> call, Throwable t) {
                loadingDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Closes the screen without writing anything to preferences.
        if (view.getId() == R.id.btn_3) {
            finish();
        } else if (view.getId() == R.id.btn_age) {
            userNameInput.clearFocus();
            // With -1 no item starts checked. The pick only updates the label, and it reaches
            // preferences only on save.
            DeviceUtils.showSelectDialog(this, "", null, ageItems, -1, new DeviceUtils.SelectListener() {
                @Override
                public void onItemSelected(int which) {
                    ageText.setText(ageItems[which]);
                }
                @Override
                public void onItemChecked(int dismissWhich) {
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (view.getId() == R.id.btn_country) {
            userNameInput.clearFocus();
            final List<CurrencyRate> currencyRateList = countryHelper.getCountries();
            // Names are copied in list order, so the index the dialog returns lines up with the
            // countries array.
            final String[] countries = new String[currencyRateList.size()];
            for (int i=0; i<currencyRateList.size();i++) {
                final CurrencyRate rate = currencyRateList.get(i);
                countries[i] = rate.getName();
            }
            DeviceUtils.showSelectDialog(this, "", null, countries, -1, new DeviceUtils.SelectListener() {
                @Override
                public void onItemSelected(int which) {
                    countryText.setText(countries[which]);
                }

                @Override
                public void onItemChecked(int dismissWhich) {
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (view.getId() == R.id.btn_job) {
            userNameInput.clearFocus();
            // Unlike the other dialogs, this one preselects the job picked earlier in this
            // session. The index is kept so that save can map it to jobCodes.
            DeviceUtils.showSelectDialog(this, "", null, jobItems, selectedJobIndex, new DeviceUtils.SelectListener() {
                @Override
                public void onItemSelected(int which) {
                    jobText.setText(jobItems[which]);
                    selectedJobIndex = which;
                }

                @Override
                public void onItemChecked(int dismissWhich) {
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (view.getId() == R.id.btn_lang_se) {
            userNameInput.clearFocus();
            DeviceUtils.showSelectDialog(this, "", null, langSeItems, -1, new DeviceUtils.SelectListener() {
                @Override
                public void onItemSelected(int which) {
                    langSeText.setText(langSeItems[which]);
                }

                @Override
                public void onItemChecked(int dismissWhich) {
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (view.getId() == R.id.btn_save) {
            // Each text field is written only if non-empty, so clearing a field on screen leaves
            // its old stored value in place.
            if (!TextUtils.isEmpty(userNameInput.getText())) {
                AppPreferences.getInstance().setUserName(userNameInput.getText().toString());
            }

            if (!TextUtils.isEmpty(ageText.getText())) {
                AppPreferences.getInstance().setAge(ageText.getText().toString());
            }

            // Gender is written only when one of the two buttons is checked; if neither is
            // checked, the stored gender stays.
            if (sexRadioGroup.getCheckedRadioButtonId() == R.id.male) {
                AppPreferences.getInstance().setGender("M");
            } else if (sexRadioGroup.getCheckedRadioButtonId() == R.id.famale) {
                AppPreferences.getInstance().setGender("F");
            }

            if (!TextUtils.isEmpty(countryText.getText())) {
                AppPreferences.getInstance().setNation(countryText.getText().toString());
                // The nation code is looked up by the displayed name, and that text comes from the
                // country dialog or the stored nation.
                final CurrencyRate rate = CountryNameResolver.getInstance(this).findByName(countryText.getText().toString());
                AppPreferences.getInstance().setNationCode(rate.getCode());
            }

            if (!TextUtils.isEmpty(langSeText.getText())) {
                AppPreferences.getInstance().setLangSe(langSeText.getText().toString());
            }

            if (selectedJobIndex != -1) {
                AppPreferences.getInstance().setJobCode(jobCodes[selectedJobIndex]);
            }

            // Only signed-in users have their info sent to the server
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserId())) {
                submitUserInfo();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_layout);

        topBar = findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.personal_information));
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this::onTopBarBack);
        
        userNameInput = findViewById(R.id.user_name);
        sexRadioGroup = findViewById(R.id.radio_sex);
        ageButton = findViewById(R.id.btn_age);
        jobButton = findViewById(R.id.btn_job);
        langSeButton = findViewById(R.id.btn_lang_se);

        ageText = findViewById(R.id.tv_age);
        countryButton = findViewById(R.id.btn_country);
        countryText = findViewById(R.id.tv_country);

        jobText = findViewById(R.id.tv_job);
        langSeText = findViewById(R.id.tv_lang_se);
        saveButton = findViewById(R.id.btn_save);
        
        // The arrays and resolver are set up before loadUserInfo, which reads jobCodes and
        // jobItems and would fail on null arrays.
        ageItems = buildYearOptions();
        // jobItems and jobCodes are parallel: index i of the labels matches index i of the codes,
        // in both loading and saving.
        jobItems =  getResources().getStringArray(R.array.jobs);
        jobCodes =  getResources().getStringArray(R.array.job_code);
        langSeItems =  getResources().getStringArray(R.array.lang_se);
        countryHelper = CountryNameResolver.getInstance(this);
        
        loadUserInfo();
        // Listeners are attached after the form is filled, so loading the stored gender does not
        // go through onCheckedChanged.
        sexRadioGroup.setOnCheckedChangeListener(this);
        ageButton.setOnClickListener(this);
        countryButton.setOnClickListener(this);
        jobButton.setOnClickListener(this);
        langSeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        /* 루팅 체크 */
        if (new RootBeer(this).isRooted()) {
            // The alert does not block the screen; super.onResume and the screen-view log still
            // run after it.
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) { /* 에뮬레이터 체크 */
            DialogUtils.showAlert(this, R.string.emulator_message);
        }

        super.onResume();

        // Sent on every resume, not only the first time the screen opens.
        AnalyticsTracker.getInstance().sendScreenView(this, "setting_userinfo");
    }
}
