/*
 * Shows one exchange rate row. After inflation it binds its four text views, requests the rate
 * list with the app language and common parameters, and on a non-empty reply stores it and fills
 * the row through updateRateView. The row's currency comes from the saved currency code when there
 * is one, otherwise from the app language, and a saved code with no entry in the list falls back
 * to the language choice. An empty reply, a request failure or an exception while filling hides
 * the whole view. exchangeData is shared between the callback and the two getters.
 */
package com.calvirio.eng.Ui.Recommend.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvirio.eng.Network.Response.ExchageKebData;
import com.calvirio.eng.Network.Response.dao.NationDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.country.CountryNameResolver;
import com.calvirio.eng.Utils.country.model.CurrencyRate;
import app.support.AppPreferences;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.WeatherApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recommend exchange rate view
 */
public class ExchangeView extends RelativeLayout {

    /**
     * Kept from the constructor so updateRateView can hand it to CountryNameResolver.
     */
    private Context context;

    private TextView numberText;
    private TextView countryText;
    private TextView rateText;
    private TextView krwText;

    /**
     * Null until a reply with at least one entry arrives; the getters below read it without a
     * check.
     */
    private ExchageKebData exchangeData;

    public ExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_exchage_row, this);
    }

    /**
     * The outer try covers exceptions thrown while building or enqueuing the request; errors
     * inside the callback are handled there.
     */
    private void loadRates() {
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("lang", getResources().getString(R.string.language));
            RequestHelper.addCommonParams(getContext(), params);
            WeatherApi.getInstance().getExchangeRates(params)
                    .enqueue(new Callback<ExchageKebData>() {
                        @Override
                        public void onResponse(Call<ExchageKebData> call, Response<ExchageKebData> response) {
                            ExchageKebData data = response.body();
                            // A null body or an empty list hides the row instead of leaving it
                            // blank.
                            if (data != null && !data.nationList.isEmpty()) {
                                exchangeData = data;
                                ExchangeView.this.setVisibility(VISIBLE);

                                // updateRateView can throw, for example when exchangeAmt is not a
                                // number and Float.valueOf fails; the row is then hidden rather
                                // than left half filled.
                                try {
                                    updateRateView();
                                } catch (Exception e) {
                                    ExchangeView.this.setVisibility(GONE);
                                }
                            } else {
                                ExchangeView.this.setVisibility(GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ExchageKebData> call, Throwable t) {
                            ExchangeView.this.setVisibility(GONE);
                        }
                    });

        } catch (Exception e) {
            ExchangeView.this.setVisibility(GONE);
        }
    }

    /**
     * Returns early while no data is loaded, so calling it before the first reply leaves the text
     * views untouched.
     */
    public void updateRateView() {
        if (exchangeData == null || exchangeData.nationList.isEmpty()) {
            return;
        }

        // With no saved currency code, a default is picked from the app language: "cn" gives CNY,
        // "jp" gives "JPY 100", and anything else gives USD.
        if (TextUtils.isEmpty(AppPreferences.getInstance().getCurrencyCode())) {
            String language = getContext().getResources().getString(R.string.language);

            String code;
            switch (language) {
                case "cn":
                    code = "CNY";
                    break;
                case "jp":
                    code = "JPY 100";
                    break;
                default:
                    code = "USD";
                    break;
            }

            // The first entry whose currencyUnit equals the chosen code fills the row, then the
            // loop stops; with no equal entry the row keeps its previous text.
            for (NationDao dao : exchangeData.nationList) {
                if (code.equals(dao.currencyUnit)) {
                    // Formats with grouping and two decimals, e.g. an exchangeAmt of "1350.5"
                    // becomes "1,350.50".
                    krwText.setText(String.format("%,.2f", Float.valueOf(dao.exchangeAmt)));
                    // Drops a "Republic of " prefix and upper-cases the rest, e.g. "Republic of
                    // Korea" becomes "KOREA".
                    countryText.setText(dao.nationEng.replace("Republic of ", "").toUpperCase());
                    // Units quoted per 100, such as "JPY 100", show 100 in the number field and
                    // the bare code in the rate field; other units show 1 and the unit as given.
                    switch (code) {
                        case "JPY 100":
                            numberText.setText("100");
                            rateText.setText("JPY");
                            break;
                        case "IDR 100":
                            numberText.setText("100");
                            rateText.setText("IDR");
                            break;
                        case "VND 100":
                            numberText.setText("100");
                            rateText.setText("VND");
                            break;
                        default:
                            numberText.setText("1");
                            rateText.setText(dao.currencyUnit);
                            break;
                    }

                    break;
                }
            }
        } else {

            String userCode = AppPreferences.getInstance().getCurrencyCode();
            // The saved code is resolved to a CurrencyRate. Its currency unit is compared with
            // each entry, and its nation name labels the row.
            CurrencyRate userCurr = CountryNameResolver.from(context).resolve(userCode);

            String code = userCurr.getCurrencyUnit();

            boolean match = false;

            // This loop has no break, so when several entries carry the same unit, the last one's
            // amount is what stays shown; match records that at least one was found.
            for (NationDao dao : exchangeData.nationList) {
                if (dao != null && !TextUtils.isEmpty(dao.currencyUnit)
                        && code.equals(dao.currencyUnit)) {
                    krwText.setText(String.format("%,.2f", Float.valueOf(dao.exchangeAmt)));
                    countryText.setText(userCurr.getNationName().replace("Republic of ", "").toUpperCase());
                    switch (code) {
                        case "JPY 100":
                            numberText.setText("100");
                            rateText.setText("JPY");
                            break;
                        case "IDR 100":
                            numberText.setText("100");
                            rateText.setText("IDR");
                            break;
                        case "VND 100":
                            numberText.setText("100");
                            rateText.setText("VND");
                            break;
                        default:
                            numberText.setText("1");
                            rateText.setText(dao.currencyUnit);
                            break;
                    }

                    match = true;
                }
            }

            // A saved code with no entry in the list falls back to the same language-based default
            // as the first branch.
            if (!match) {
                String language = getContext().getResources().getString(R.string.language);

                String langCode;
                switch (language) {
                    case "cn":
                        langCode = "CNY";
                        break;
                    case "jp":
                        langCode = "JPY 100";
                        break;
                    default:
                        langCode = "USD";
                        break;
                }

                for (NationDao dao : exchangeData.nationList) {
                    if (langCode.equals(dao.currencyUnit)) {
                        krwText.setText(String.format("%,.2f", Float.valueOf(dao.exchangeAmt)));
                        countryText.setText(dao.nationEng.replace("Republic of ", "").toUpperCase());
                        switch (langCode) {
                            case "JPY 100":
                                numberText.setText("100");
                                rateText.setText("JPY");
                                break;
                            case "IDR 100":
                                numberText.setText("100");
                                rateText.setText("IDR");
                                break;
                            case "VND 100":
                                numberText.setText("100");
                                rateText.setText("VND");
                                break;
                            default:
                                numberText.setText("1");
                                rateText.setText(dao.currencyUnit);
                                break;
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Both getters read exchangeData directly, so a reply with entries must have arrived first.
     */
    public String getExchageDate() {
        return exchangeData.exchangeDate;
    }

    public ArrayList<NationDao> getNationList() {
        return exchangeData.nationList;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The text views must be bound before loadRates, since its callback writes into them
        // through updateRateView.
        krwText = findViewById(R.id.tv_krw);
        rateText = findViewById(R.id.tv_rate);
        numberText = findViewById(R.id.tv_number);
        countryText = findViewById(R.id.tv_country);

        loadRates();
    }
}
