/*
 * Fills the form from AppPreferences and lets the user pick the birth year and the country from
 * single-choice dialogs built by DeviceUtils.showSelectDialog. Whether Next is enabled is
 * recomputed after every change of gender, year or country. The year list is built from the
 * current year, and the country list comes from CountryNameResolver. When no country has been
 * chosen yet, the country dialog reads the host UserInfoSettingActivity's location field.
 * saveAndGoNext writes the answers back to AppPreferences and asks the host for the next page.
 */
package com.calvirio.eng.Ui.UserInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvirio.eng.R;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.Utils.country.CountryNameResolver;
import com.calvirio.eng.Utils.country.model.CurrencyRate;

import java.util.Calendar;
import java.util.List;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.ViewUtils;
import base.BaseFragment;

/**
 * Onboarding page 1: name (optional), gender, birth year and home country. "Next" stays off until
 * gender, year and country are chosen; it stores them the way the settings screen does (the year
 * as the age, the country's name as the nation with its code) and moves to the next page. The
 * country list starts at the country the device is in, once the host has found it.
 */
public class UserInfoProfileFragment extends BaseFragment implements View.OnClickListener {

    private EditText userNameInput;
    private RadioGroup sexRadioGroup;
    private TextView ageText;
    private TextView countryText;
    private View nextButton;
    /**
     * Year choices as text, newest first, so a dialog index maps straight to the label shown.
     */
    private String[] years;
    /**
     * Countries in resolver order; dialog indices map into this list.
     */
    private List<CurrencyRate> countries;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info_profile, container, false);
        userNameInput = view.findViewById(R.id.user_name);
        sexRadioGroup = view.findViewById(R.id.radio_sex);
        ageText = view.findViewById(R.id.tv_age);
        countryText = view.findViewById(R.id.tv_country);
        nextButton = view.findViewById(R.id.btn_next);

        years = buildYearOptions();
        countries = CountryNameResolver.getInstance(requireContext()).getCountries();

        userNameInput.setText(AppPreferences.getInstance().getUserName());
        // A stored gender other than "M" or "F" leaves both buttons unchecked, which keeps Next
        // disabled.
        if ("M".equals(AppPreferences.getInstance().getGender())) {
            sexRadioGroup.check(R.id.male);
        } else if ("F".equals(AppPreferences.getInstance().getGender())) {
            sexRadioGroup.check(R.id.famale);
        }
        // The stored age is shown as it is; the year dialog preselects it only if it matches one
        // of the listed years.
        ageText.setText(AppPreferences.getInstance().getAge());
        countryText.setText(AppPreferences.getInstance().getNation());

        sexRadioGroup.setOnCheckedChangeListener((group, checkedId) -> updateNextButton());
        view.findViewById(R.id.btn_age).setOnClickListener(this);
        view.findViewById(R.id.btn_country).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Sets the first state of Next from the filled-in values.
        updateNextButton();
        return view;
    }

    /** The current year and the 99 before it, newest first. */
    private static String[] buildYearOptions() {
        // For a current year Y the options run Y, Y−1, … Y−99, 100 in all.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] options = new String[100];
        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(year - i);
        }
        return options;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_age) {
            // Takes focus away from the name field before each dialog, so no field stays focused
            // behind it.
            userNameInput.clearFocus();
            showYearDialog();
        } else if (id == R.id.btn_country) {
            userNameInput.clearFocus();
            showCountryDialog();
        } else if (id == R.id.btn_next) {
            saveAndGoNext();
        }
    }

    private void showYearDialog() {
        int checked = -1;
        for (int i = 0; i < years.length; i++) {
            // contentEquals compares with the label's CharSequence directly. With no match,
            // checked stays −1 and nothing is preselected; with several matches, the last one
            // wins.
            if (years[i].contentEquals(ageText.getText())) {
                checked = i;
            }
        }
        DeviceUtils.showSelectDialog(requireActivity(), getString(R.string.user_info_birth_year), null, years, checked,
                new DeviceUtils.SelectListener() {
                    @Override
                    public void onItemSelected(int which) {
                        ageText.setText(years[which]);
                        updateNextButton();
                    }

                    @Override
                    public void onItemChecked(int which) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void showCountryDialog() {
        final String[] names = new String[countries.size()];
        // the country chosen before, else the one the device is in
        String current = countryText.getText().toString();
        String here = ((UserInfoSettingActivity) requireActivity()).location;
        int checked = -1;
        for (int i = 0; i < countries.size(); i++) {
            CurrencyRate country = countries.get(i);
            names[i] = country.getName();
            // With no country chosen yet, the row whose code equals the host's location, ignoring
            // case, is preselected; otherwise the row whose name equals the current label is. With
            // several matches, the last one is kept.
            if (TextUtils.isEmpty(current) ? country.getCode().equalsIgnoreCase(here) : names[i].equals(current)) {
                checked = i;
            }
        }
        DeviceUtils.showSelectDialog(requireActivity(), getString(R.string.user_info_country), null, names, checked,
                new DeviceUtils.SelectListener() {
                    @Override
                    public void onItemSelected(int which) {
                        countryText.setText(names[which]);
                        updateNextButton();
                    }

                    @Override
                    public void onItemChecked(int which) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void updateNextButton() {
        // The name is not required; gender, year and country are.
        nextButton.setEnabled(sexRadioGroup.getCheckedRadioButtonId() != View.NO_ID
                && !TextUtils.isEmpty(ageText.getText()) && !TextUtils.isEmpty(countryText.getText()));
    }

    private void saveAndGoNext() {
        AppPreferences preferences = AppPreferences.getInstance();
        // An empty name keeps whatever name was stored before; a given name is trimmed.
        if (!TextUtils.isEmpty(userNameInput.getText())) {
            preferences.setUserName(userNameInput.getText().toString().trim());
        }
        // Next is enabled only with a gender checked, so any checked id other than male is stored
        // as "F".
        preferences.setGender(sexRadioGroup.getCheckedRadioButtonId() == R.id.male ? "M" : "F");
        preferences.setAge(ageText.getText().toString());
        // The country is looked up by its shown name. When the resolver finds no match, the nation
        // name is still stored but the earlier nation code is left as it was.
        CurrencyRate country = CountryNameResolver.getInstance(requireContext()).findByName(countryText.getText().toString());
        preferences.setNation(countryText.getText().toString());
        if (country != null) {
            preferences.setNationCode(country.getCode());
        }
        // Hides the keyboard the name field may have opened before the page changes.
        ViewUtils.hideKeyboard(requireContext(), userNameInput);
        AnalyticsTracker.getInstance().logEvent(requireContext(), "tutorial_01_next");
        ((UserInfoSettingActivity) requireActivity()).goNext();
    }
}
