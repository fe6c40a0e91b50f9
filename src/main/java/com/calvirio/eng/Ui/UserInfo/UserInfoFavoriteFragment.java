/*
 * Builds one checkbox per entry of R.array.favorite_categories, two to a row, each checked from
 * the stored comma-joined Y/N list. The done button is enabled only while at least MIN_CHECKED
 * boxes are ticked. save writes the Y/N list back in array order. For a user without a login id it
 * then ends onboarding at once; otherwise it sends the profile and the categories and ends
 * onboarding when the categories call answers or fails. The host UserInfoSettingActivity moves
 * between pages and finishes the flow.
 */
package com.calvirio.eng.Ui.UserInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvirio.eng.Network.Response.MyFavoriteSaveData;
import com.calvirio.eng.Network.Response.UserInfoData;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.country.CountryNameResolver;
import com.calvirio.eng.Utils.country.model.CurrencyRate;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.IntroApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Onboarding page 2: the travel categories the user likes (R.array.favorite_categories), at least
 * three. They are stored as one "Y"/"N" per category in the array's order, the form the settings
 * screen reads and edits. A signed-in user's profile and categories are also sent to the server
 * (interestN_yn); onboarding ends either way, since everything is kept on the device.
 */
public class UserInfoFavoriteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Minimum number of ticked categories; both the done button and save check it.
     */
    static final int MIN_CHECKED = 3;

    /**
     * Boxes in array order: the i-th box is the i-th Y/N entry and the (i+1)-th interest
     * parameter.
     */
    private final List<CheckBox> categoryBoxes = new ArrayList<>();
    private TextView titleText;
    private View doneButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info_favorite, container, false);
        titleText = view.findViewById(R.id.title);
        doneButton = view.findViewById(R.id.btn_submit);
        LinearLayout categoryLayout = view.findViewById(R.id.layout_categroy);

        String[] categories = getResources().getStringArray(R.array.favorite_categories);
        // Stored entries pair with categories by index. A list shorter than the array leaves the
        // remaining boxes unchecked, and any entry other than "Y" counts as unchecked.
        List<String> stored = Arrays.asList(AppPreferences.getInstance().getFavoriteCategories().split(","));
        LinearLayout row = null;
        for (int i = 0; i < categories.length; i++) {
            // Even indices start a new horizontal row, so 5 categories give rows of 2, 2 and 1.
            if (i % 2 == 0) {
                row = new LinearLayout(requireContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                categoryLayout.addView(row);
            }
            CheckBox box = new CheckBox(requireContext());
            box.setText(categories[i]);
            box.setChecked(i < stored.size() && "Y".equals(stored.get(i)));
            // Every toggle recounts the ticked boxes, keeping the done button in step with them.
            box.setOnCheckedChangeListener((button, isChecked) -> updateDoneButton());
            // A zero width with weight 1 splits each row evenly among its boxes.
            row.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            categoryBoxes.add(box);
        }

        view.findViewById(R.id.btn_previous).setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // Sets the button's first state from the stored choices.
        updateDoneButton();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // the name may have been given on the page before
        titleText.setText(getString(R.string.user_info_guide_2_title, AppPreferences.getInstance().getUserName()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_previous) {
            ((UserInfoSettingActivity) requireActivity()).goPrevious();
        } else if (view.getId() == R.id.btn_submit) {
            save();
        }
    }

    private int checkedCount() {
        int count = 0;
        for (CheckBox box : categoryBoxes) {
            if (box.isChecked()) {
                count++;
            }
        }
        return count;
    }

    private void updateDoneButton() {
        doneButton.setEnabled(checkedCount() >= MIN_CHECKED);
    }

    private void save() {
        // Repeats the button's rule in case save is reached with fewer boxes ticked.
        if (checkedCount() < MIN_CHECKED) {
            return;
        }
        List<String> favorites = new ArrayList<>();
        for (CheckBox box : categoryBoxes) {
            favorites.add(box.isChecked() ? "Y" : "N");
        }
        // The local copy is written before any network call, so the choice is kept whatever the
        // server answers.
        AppPreferences.getInstance().setFavoriteCategories(TextUtils.join(",", favorites));
        AnalyticsTracker.getInstance().logEvent(requireContext(), "tutorial_02_next");

        // Without a login id nothing is sent and onboarding ends straight away.
        if (TextUtils.isEmpty(AppPreferences.getInstance().getLoginId())) {
            finishOnboarding();
            return;
        }
        loader.show();
        // Started without waiting for it; its answer is ignored and does not hold up onboarding.
        sendUserInfo();
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < favorites.size(); i++) {
            // Parameters are numbered from 1 in box order: boxes Y, N, Y give interest1_yn=Y,
            // interest2_yn=N and interest3_yn=Y.
            params.put("interest" + (i + 1) + "_yn", favorites.get(i));
        }
        params.put("lang", getString(R.string.language));
        RequestHelper.addCommonParams(requireContext(), params);
        // Success and failure both end onboarding; the response body is not read.
        IntroApi.getService().saveMyFavorite(params).enqueue(new Callback<MyFavoriteSaveData>() {
            @Override
            public void onResponse(Call<MyFavoriteSaveData> call, Response<MyFavoriteSaveData> response) {
                finishOnboarding();
            }

            @Override
            public void onFailure(Call<MyFavoriteSaveData> call, Throwable t) {
                finishOnboarding();
            }
        });
    }

    /** The profile of the page before, for a signed-in user; its answer is not waited for. */
    private void sendUserInfo() {
        AppPreferences preferences = AppPreferences.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        params.put("nation", preferences.getNation());
        CurrencyRate country = CountryNameResolver.getInstance(requireContext()).findByName(preferences.getNation());
        // A nation name the resolver does not know sends an empty continent.
        params.put("continent", country == null ? "" : country.getContinent());
        params.put("gender", preferences.getGender());
        params.put("jobCode", preferences.getJobCode());
        params.put("nationCode", preferences.getNationCode());
        params.put("langSe", preferences.getLangSe());
        RequestHelper.addCommonParams(requireContext(), params);
        IntroApi.getService().updateUserInfo(params).enqueue(new Callback<UserInfoData>() {
            @Override
            public void onResponse(Call<UserInfoData> call, Response<UserInfoData> response) {
            }

            @Override
            public void onFailure(Call<UserInfoData> call, Throwable t) {
            }
        });
    }

    private void finishOnboarding() {
        if (loader != null) {
            loader.hide();
        }
        // Callbacks can arrive after the fragment has left its activity; this check keeps
        // requireActivity from throwing in that case.
        if (isAdded()) {
            ((UserInfoSettingActivity) requireActivity()).finishWithOk();
        }
    }
}
