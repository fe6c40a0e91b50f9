/*
 * Fetches visitor statistics for one content id and draws them as three optional bar groups:
 * gender, age and country. setContentId calls setNetwork, which hides the view, records the
 * request as currentCall and, when a successful response carries result "Y", stores the body and
 * calls bindData. A callback from any call other than currentCall is ignored, so a slower earlier
 * request cannot overwrite newer data. bindData shows each group only when its list has enough
 * entries, and sizes the bars through layout weights in setBarWeights.
 */
package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvirio.eng.Network.Response.InsightData;
import com.calvirio.eng.Network.Response.dao.GenderDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.country.CountryNameResolver;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.InsightApiService;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsightView extends FrameLayout {

    private InsightData insightData;
    /**
     * The latest request started; both callbacks compare against it to drop stale results.
     */
    private Call<InsightData> currentCall;

    private TextView  maleText, femaleText, ageText1, ageText2, ageText3, countryText1, countryText2, countryText3;
    private View      maleBar, femaleBar, ageBar1a, ageBar1b, ageBar2a, ageBar2b, countryBar1a, countryBar1b, countryBar2a, countryBar2b;

    public InsightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * Maps "10" through "60" to positions 0 to 5 of the ages string array; any other value, null
     * included, falls back to position 1, the same label as "20".
     */
    private String getAgeLabel(String age) {
        String[] labels = getResources().getStringArray(R.array.ages);

        // 연령대 라벨
        if ("10".equals(age)) {
            return labels[0];
        } else if ("20".equals(age)) {
            return labels[1];
        } else if ("30".equals(age)) {
            return labels[2];
        } else if ("40".equals(age)) {
            return labels[3];
        } else if ("50".equals(age)) {
            return labels[4];
        } else if ("60".equals(age)) {
            return labels[5];
        }

        return labels[1];
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.insight_view_layout, this);
    }

    private void bindData() {
        // 성별
        if (insightData.genderList.size() > 1) {
            findViewById(R.id.grap_gender).setVisibility(View.VISIBLE);

            int male = 0, female;
            // The percentage is parsed and floored, so "62.7" gives male 62 and female 38; with no
            // "M" entry male stays 0 and female becomes 100, and with several the last one wins.
            for (GenderDao genderDao : insightData.genderList) {
                if ("M".equals(genderDao.sex))
                    male = (int) Math.floor(Double.valueOf(genderDao.percentage));
            }
            female = 100 - male;

            maleText.setText(male + "%");
            femaleText.setText(female + "%");

            setBarWeights(maleBar, femaleBar, male, female);
        } else {
            findViewById(R.id.grap_gender).setVisibility(View.GONE);
        }

        // 나이
        if (insightData.ageList.size() > 2) {
            // The age and country groups each need at least three entries, and only the first
            // three are shown.
            findViewById(R.id.grap_age).setVisibility(View.VISIBLE);

            ageText1.setText(getAgeLabel(insightData.ageList.get(0).age));
            ageText2.setText(getAgeLabel(insightData.ageList.get(1).age));
            ageText3.setText(getAgeLabel(insightData.ageList.get(2).age));

            float num1 = Float.valueOf(insightData.ageList.get(0).totalCount);
            float num2 = Float.valueOf(insightData.ageList.get(1).totalCount);
            float num3 = Float.valueOf(insightData.ageList.get(2).totalCount);

            // The second and third counts become truncated percentages of the first: counts 200,
            // 150 and 50 give bar1 75 and bar2 25. A first count of 0 makes the quotient infinite
            // or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
            int   bar1 = (int) (num2 / num1 * 100);
            int   bar2 = (int) (num3 / num1 * 100);

            setBarWeights(ageBar1a, ageBar1b, bar1, 100 - bar1);
            setBarWeights(ageBar2a, ageBar2b, bar2, 100 - bar2);
        } else {
            findViewById(R.id.grap_age).setVisibility(View.GONE);
        }

        // 국가
        if (insightData.countryList.size() > 2) {
            // Country codes are turned into display names through the shared resolver instance.
            CountryNameResolver nameResolver = CountryNameResolver.getInstance(getContext());
            findViewById(R.id.grap_country).setVisibility(View.VISIBLE);

            countryText1.setText(nameResolver.findByCode(insightData.countryList.get(0).countryCode).getName());
            countryText2.setText(nameResolver.findByCode(insightData.countryList.get(1).countryCode).getName());
            countryText3.setText(nameResolver.findByCode(insightData.countryList.get(2).countryCode).getName());

            float num1 = Float.valueOf(insightData.countryList.get(0).totalCount);
            float num2 = Float.valueOf(insightData.countryList.get(1).totalCount);
            float num3 = Float.valueOf(insightData.countryList.get(2).totalCount);

            // Same scaling as the age bars, relative to the first country's count.
            int   bar3 = (int) (num2 / num1 * 100);
            int   bar4 = (int) (num3 / num1 * 100);

            setBarWeights(countryBar1a, countryBar1b, bar3, 100 - bar3);
            setBarWeights(countryBar2a, countryBar2b, bar4, 100 - bar4);
        } else {
            findViewById(R.id.grap_country).setVisibility(View.GONE);
        }
    }

    /**
     * Both bars must sit in a LinearLayout, since their params are cast to
     * LinearLayout.LayoutParams. The weights are crossed: percentA 75 and percentB 25 give barA
     * weight 25 and barB weight 75, and the two views share space in that ratio.
     */
    private void setBarWeights(View barA, View barB, int percentA, int percentB) {
        LinearLayout.LayoutParams layoutParamsA = (LinearLayout.LayoutParams) barA.getLayoutParams();
        layoutParamsA.weight = percentB;
        barA.setLayoutParams(layoutParamsA);

        LinearLayout.LayoutParams layoutParamsB = (LinearLayout.LayoutParams) barB.getLayoutParams();
        layoutParamsB.weight = percentA;
        barB.setLayoutParams(layoutParamsB);
    }

    private void setNetwork(String contentId) {
        // Kept hidden until a good response arrives, so a failed or rejected request leaves the
        // view hidden.
        setVisibility(GONE);

        // LinkedHashMap keeps the insertion order of the query parameters; the map is then passed
        // to addCommonParams.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang",       getResources().getString(R.string.language));
        params.put("content_id", contentId);
        RequestHelper.addCommonParams(getContext(), params);

        Call<InsightData> call = InsightApiService.getService(30).getInsight(params);
        currentCall = call;
        call.enqueue(new Callback<InsightData>() {
            @Override
            public void onResponse(Call<InsightData> call, Response<InsightData> response) {
                // A callback for a superseded call returns without touching the view or
                // insightData.
                if (call != currentCall) return;
                // Needs both an HTTP success code and a body result of "Y"; anything else hides
                // the view.
                if (response.isSuccessful() && "Y".equals(response.body().result)) {
                    setVisibility(View.VISIBLE);
                    insightData = response.body();
                    bindData();
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(Call<InsightData> call, Throwable t) {
                if (call != currentCall) return;
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        // Runs only when the view is inflated from XML, after the constructor has added the child
        // layout, so these lookups find the labels and bars.
        super.onFinishInflate();

        maleText  = findViewById(R.id.tv_grap_sex_1);
        femaleText = findViewById(R.id.tv_grap_sex_2);
        ageText1 = findViewById(R.id.tv_grap_age_1);
        ageText2 = findViewById(R.id.tv_grap_age_2);
        ageText3 = findViewById(R.id.tv_grap_age_3);
        countryText1 = findViewById(R.id.tv_grap_country_1);
        countryText2 = findViewById(R.id.tv_grap_country_2);
        countryText3 = findViewById(R.id.tv_grap_country_3);

        maleBar  = findViewById(R.id.grap_sex_1);
        femaleBar = findViewById(R.id.grap_sex_2);
        ageBar1a = findViewById(R.id.grap_age_2_1);
        ageBar1b = findViewById(R.id.grap_age_2_2);
        ageBar2a = findViewById(R.id.grap_age_3_1);
        ageBar2b = findViewById(R.id.grap_age_3_2);
        countryBar1a = findViewById(R.id.grap_country_2_1);
        countryBar1b = findViewById(R.id.grap_country_2_2);
        countryBar2a = findViewById(R.id.grap_country_3_1);
        countryBar2b = findViewById(R.id.grap_country_3_2);

    }

    /**
     * Each call starts a separate request, and earlier requests are not cancelled. Only the
     * response to the latest request decides what is shown.
     */
    public void setContentId (String contentId) {
        setNetwork(contentId);
    }
}
