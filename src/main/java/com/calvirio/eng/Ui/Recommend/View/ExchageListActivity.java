/*
 * Shows a two-way currency converter over a list of exchange rates, which calculateRate treats as
 * amounts of KRW. The list comes from the launching intent, or from the exchange API when the
 * intent lacks a date or list. Either path sorts the list so a synthetic Korea/KRW entry comes
 * first, hands it to ExchangeAdapter and then calls init. init wires the two amount fields and
 * picks a default or saved currency for side 1, while side 2 stays at index 0. Choosing a nation,
 * from the main list or from the bottom-sheet NationAdapter, updates selectedIndex1 or
 * selectedIndex2 and calls calculateRate, which stores selectedRate: the amount of side 2 worth
 * one unit of side 1. Typing in either amount field converts into the other with that shared rate.
 */
package com.calvirio.eng.Ui.Recommend.View;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.ExchageKebData;
import com.calvirio.eng.Network.Response.dao.NationDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.country.CountryNameResolver;
import com.calvirio.eng.Utils.country.model.CurrencyRate;
import com.calvirio.eng.adapter.ExchangeAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.WeatherApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the two nation rows and the sheet buttons, as the
 * ExchangeAdapter selection listener and as the top bar listener; the fields below are shared by
 * those callbacks and the two TextWatchers.
 */
public class ExchageListActivity  extends BaseActivity implements View.OnClickListener, ExchangeAdapter.OnNationSelectListener, TopBar.TopBarListener {

    private TopBar topBar;

    private RecyclerView nationList;

    /**
     * Sorted list from sortNations, so index 0 is the synthetic KRW entry. The same list backs
     * ExchangeAdapter and every NationAdapter, so a position in any of them is an index into this
     * list.
     */
    private ArrayList<NationDao> nations;

    private ExchangeAdapter adapter;

    /**
     * Amount in the first currency; amount2 holds the same value in the second currency, and
     * watcher1 and watcher2 link the two through selectedRate.
     */
    private EditText amount1;

    private EditText amount2;


    /**
     * Built once in setupBottomSheet and reused for both sides; onClick puts a new NationAdapter
     * into sheetList each time it opens.
     */
    private BottomSheetDialog sheetDialog;

    private BottomSheetBehavior sheetBehavior;

    private RecyclerView sheetList;

    private TextView nation1Name;

    private TextView nation2Name;

    private TextView unit1Text;

    private TextView unit2Text;

    private View layout1;

    private View layout2;

    /**
     * Positions in nations of the two chosen currencies. init never changes selectedIndex2, so
     * side 2 starts at 0, the KRW entry.
     */
    private int selectedIndex1 = 0;

    private int selectedIndex2 = 0;

    /**
     * Amount of side 2 per single unit of side 1. It is boxed and stays null until init finds its
     * default nation or calculateRate runs; watcher1 multiplies by it and watcher2 divides by it.
     */
    private Float selectedRate;

    private TextView dateText;

    /**
     * Each watcher is attached to its field only while that field has focus (see init), so setText
     * on the other field does not start a chain of updates back and forth.
     */
    private TextWatcher watcher1;

    private TextWatcher watcher2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchage_list_layout);
        // 상단 바 설정
        topBar = findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.title_exchange));
        topBar.setTopbarMode(1);

        topBar.setOnTopBarListener(this);

        nationList = findViewById(R.id.list);
        nationList.setLayoutManager(new LinearLayoutManager(this));
        dateText = findViewById(R.id.tv_date);

        // The caller may pass the list together with its date. The network is skipped only when
        // both are present; otherwise loadExchanges fetches them and runs the same setup on
        // success.
        Intent intent = getIntent();
        if (intent != null) {
            nations = intent.getParcelableArrayListExtra("exchange");
            String date = intent.getStringExtra("exchangeDate");
            if(TextUtils.isEmpty(date) || nations == null || nations.isEmpty()){
                loadExchanges();
            } else{
                dateText.setText(date);
                nations = sortNations(nations);
                adapter = new ExchangeAdapter(nations);
                nationList.setAdapter(adapter);
                init();
            }
        } else {
            loadExchanges();
        }

        // Runs on every path, even while loadExchanges is still waiting, so the sheet exists
        // before any click on the nation rows can arrive.
        setupBottomSheet();
    }

    @Override
    protected void onResume() {
        // The check runs on every resume, not only at creation. A rooted device gets the rooted
        // message, and the emulator message is shown only when the device is not reported as
        // rooted.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();
    }

    @Override
    public void onTopBarClickListener(View v) {
        // Any top bar click closes the screen.
        finish();
    }

    private void loadExchanges() {
        // The exchange request sends the app language under "lang", plus whatever
        // RequestHelper.addCommonParams adds. It runs asynchronously: progress is shown here and
        // hidden in each callback.
        progress.show();

        Map<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("lang", getResources().getString(R.string.language));
        RequestHelper.addCommonParams(this, paramMap);
        WeatherApi.getInstance().getExchange(paramMap).enqueue(new Callback<ExchageKebData>() {
            @Override
            public void onResponse(Call<ExchageKebData> call, Response<ExchageKebData> res) {
                progress.hide();
                // A non-successful HTTP status closes the screen. A successful response with no
                // body only hides progress and leaves the list empty.
                if (res.isSuccessful()) {
                    if (res.body() != null) {
                        nations = res.body().nationList;
                        String date = res.body().exchangeDate;
                        // Same test as in onCreate, but there is nothing left to fall back on, so
                        // a missing date or an empty list closes the screen.
                        if(TextUtils.isEmpty(date) || nations == null || nations.isEmpty()){
                            finish();
                        } else{
                            dateText.setText(date);
                            nations = sortNations(nations);
                            adapter = new ExchangeAdapter(nations);
                            nationList.setAdapter(adapter);
                            init();
                        }
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ExchageKebData> call, Throwable t) {
                progress.hide();
                // Offers to close or retry. Retry clones the call, because a Retrofit Call can be
                // executed only once, and enqueues the clone with this same callback, so the
                // dialog comes back after each new failure.
                DialogUtils.showDialog(ExchageListActivity.this, "", getString(R.string.network_error), getString(R.string.finish), getString(R.string.retry),
                        () -> finishActivity(),
                        () -> retryRequest(call));
            }

            private void finishActivity() {
                finish();
            }

            private void retryRequest(Call<ExchageKebData> call) {
                progress.show();
                call.clone().enqueue(this);
            }
        });
    }

    private void setupBottomSheet() {
        // Inflated with no parent; the dialog supplies one in setContentView, and that parent is
        // the view BottomSheetBehavior.from takes below.
        View view = getLayoutInflater().inflate(R.layout.bottom_exchage_menu, null);
        view.findViewById(R.id.btn_select).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        sheetDialog = new BottomSheetDialog(this);
        sheetDialog.setContentView(view);

        sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A sheet swiped away reaches STATE_HIDDEN; it is set back to collapsed and the
                // dialog is dismissed, the same pair of steps the cancel and select buttons use.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    sheetDialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {


            }
        });

        sheetList = view.findViewById(R.id.list);
        sheetList.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void onNationSelected(NationDao nation, int index) {
        // Called by ExchangeAdapter with a row of nations and its index, and it only ever changes
        // side 1. Removing "100" makes "JPY 100" show as "JPY". The amount resets to 1 to match
        // the per-unit rate that calculateRate writes into amount2.
        String currency = nation.currencyUnit.replace("100", "").trim();
        unit1Text.setText(currency);
        amount1.setText("1");
        nation1Name.setText(nation.nationEng);
        selectedIndex1 = index;
        calculateRate();
        // The chosen unit is kept for the next init, except KRW.
        if (!"KRW".equals(nation.currencyUnit)) {
            AppPreferences.getInstance().saveCurrency(nation.currencyUnit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening either row builds a fresh NationAdapter, so no row starts highlighted, and
            // its side records which field the choice goes to.
            case R.id.layout_nation1:
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                sheetDialog.show();
                sheetList.setAdapter(new NationAdapter(0, nations));
                break;
            case R.id.layout_nation2:
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                sheetDialog.show();
                sheetList.setAdapter(new NationAdapter(1, nations));
                break;
            case R.id.btn_cancel:
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                sheetDialog.dismiss();
                break;
            case R.id.btn_select:
                // The cast holds because NationAdapter is the only adapter ever set on sheetList.
                // Both outcomes close the sheet, but only a tapped row is applied, through
                // selectNation with the adapter's side and position.
                NationAdapter adapter = (NationAdapter) sheetList.getAdapter();
                NationDao nation = adapter.getSelectedNation();
                if (nation != null) {
                    selectNation(nation, adapter.side, adapter.getSelectedPosition());
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    sheetDialog.dismiss();
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    sheetDialog.dismiss();
                }

                break;

        }
    }

    /**
     * side 0 updates the first currency and index, and side 1 the second. Any other side leaves
     * both as they were; the amount of side 1 goes back to 1 and the rate is recalculated.
     */
    public void selectNation(NationDao nation, int side, int index) {
        if (side == 0) {
            selectedIndex1 = index;
            nation1Name.setText(nation.nationEng);
            unit1Text.setText(nation.currencyUnit.replace("100", "").trim());
            // As in onNationSelected, only side 1 saves its unit, and never KRW.
            if (!"KRW".equals(nation.currencyUnit)) {
                AppPreferences.getInstance().saveCurrency(nation.currencyUnit);
            }
        } else if (side == 1) {
            selectedIndex2 = index;
            nation2Name.setText(nation.nationEng);
            unit2Text.setText(nation.currencyUnit.replace("100", "").trim());
        }
        // The rate shown is for one unit of side 1, so side 1 shows 1 again (as onNationSelected does).
        amount1.setText("1");
        calculateRate();

    }

    private void init() {
        // 위젯 설정
        nation1Name = findViewById(R.id.nation_1);
        nation2Name = findViewById(R.id.nation_2);

        unit1Text = findViewById(R.id.unit_1);
        unit2Text = findViewById(R.id.unit_2);

        amount1 = findViewById(R.id.exchange_1);
        amount2 = findViewById(R.id.exchange_2);

        // The watchers are added and removed on focus instead of once. That way only the field
        // being typed in drives the other. With both attached at all times, each setText would
        // trigger the other watcher in turn.
        amount1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    amount1.addTextChangedListener(watcher1);
                } else {
                    amount1.removeTextChangedListener(watcher1);
                }
            }
        });

        amount2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    amount2.addTextChangedListener(watcher2);
                } else {
                    amount2.removeTextChangedListener(watcher2);
                }
            }
        });

        // Commas are stripped first because both fields hold grouped text. Example: with
        // selectedRate 1300.5, typing "2" gives 2 × 1300.5, and amount2 shows "2,601.00". Text
        // that still will not parse, such as ".", blanks amount2.
        watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    String value = s.toString().replaceAll(",", "");
                    try {
                        String currency = String.format("%,.2f", Double.valueOf(value) * selectedRate);
                        amount2.setText(currency);
                    } catch (NumberFormatException e) {
                        amount2.setText("");
                    }
                } else {
                    amount2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The inverse of watcher1: the side-2 amount is divided by selectedRate, so "2,601.00"
        // with 1300.5 gives "2.00" in amount1.
        watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    String value = s.toString().replaceAll(",", "");
                    try {
                        String currency = String.format("%,.2f", Double.valueOf(value) / selectedRate);
                        amount1.setText(currency);
                    } catch (NumberFormatException e) {
                        amount1.setText("");
                    }
                } else {
                    amount1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        layout1 = findViewById(R.id.layout_nation1);
        layout2 = findViewById(R.id.layout_nation2);

        // 리스너 설정
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        // From here on the main list reports taps through onNationSelected, so adapter must
        // already exist when init runs.
        adapter.setOnNationSelectListener(this);

        // 기본값 설정
        if(TextUtils.isEmpty(AppPreferences.getInstance().getSavedCurrency())) {
            String currency = null;
            switch (getResources().getString(R.string.language)){
                case "jp":
                    currency = "JPY 100";
                    break;
                case "cn":
                    currency = "CNY";
                    break;
                default:
                    currency = "USD";
                    break;
            }
            // The first matching nation sets side 1 and the method returns. If no nation matches,
            // side 1's texts and selectedRate are left unset.
            for (NationDao nation : nations) {

                if (currency.equals(nation.currencyUnit)) {
                    // amount2 shows the rate as quoted, and selectedRate is that figure per single
                    // unit. Example: "JPY 100" with exchangeAmt "905.12" shows "905.12",
                    // selectedRate is 905.12 / 100 = 9.0512, and amount1 becomes "100" below, so
                    // both fields agree at 100 × 9.0512.
                    amount2.setText(String.format("%,.2f", Float.valueOf(nation.exchangeAmt)));
                    selectedRate = Float.valueOf(amount2.getText()
                            .toString()
                            .replaceAll(",", "")) / quotedUnits(currency);
                    // Side 1 shows this nation, so the rate is computed from it.
                    selectedIndex1 = nations.indexOf(nation);
                    // The shown name has "Republic of " removed and is upper-cased.
                    nation1Name.setText(nation.nationEng
                            .replace("Republic of ", "")
                            .toUpperCase());



                    // Per-100 units show 100 in amount1 and their bare code, which matches amount2
                    // holding the quoted price of 100 units; every other unit shows 1.
                    switch (currency) {
                        case "JPY 100":
                            amount1.setText("100");
                            unit1Text.setText("JPY");
                            break;
                        case "IDR 100":
                            amount1.setText("100");
                            unit1Text.setText("IDR");
                            break;
                        case "VND 100":
                            amount1.setText("100");
                            unit1Text.setText("VND");
                            break;
                        default:
                            amount1.setText("1");
                            unit1Text.setText(nation.currencyUnit);
                            break;
                    }

                    return;
                }
            }
        }else{
            // The saved unit goes through CountryNameResolver. Its getUnit result, not the stored
            // string, is matched against nations, and the side-1 name also comes from the
            // resolver.
            String currency = AppPreferences.getInstance().getSavedCurrency();
            boolean shouldSaved = false;
            CurrencyRate rate = CountryNameResolver.getInstance(this).resolve(currency);
            currency = rate.getUnit();

            // This loop has no break, so if several nations share the unit the last one wins;
            // shouldSaved records whether any matched.
            for (NationDao nation : nations) {

                if (currency.equals(nation.currencyUnit)) {
                    amount2.setText(String.format("%,.2f", Float.valueOf(nation.exchangeAmt)));
                    selectedRate = Float.valueOf(amount2.getText()
                            .toString()
                            .replaceAll(",", "")) / quotedUnits(currency);
                    // Side 1 shows this nation, so the rate is computed from it.
                    selectedIndex1 = nations.indexOf(nation);
                    shouldSaved = true;
                    nation1Name.setText(
                            rate.getNationName()
                                    .replace("Republic of ", "")
                                    .toUpperCase()
                    );

                    switch (currency) {
                        case "JPY 100":
                            amount1.setText("100");
                            unit1Text.setText("JPY");
                            break;
                        case "IDR 100":
                            amount1.setText("100");
                            unit1Text.setText("IDR");
                            break;
                        case "VND 100":
                            amount1.setText("100");
                            unit1Text.setText("VND");
                            break;
                        default:
                            amount1.setText("1");
                            unit1Text.setText(nation.currencyUnit);
                            break;
                    }

                }
            }
            // No nation carries the resolved unit, so the same language default as the first
            // branch is used, stopping at the first match.
            if(!shouldSaved){

                switch (getResources().getString(R.string.language)){
                    case "jp":
                        currency = "JPY 100";
                        break;
                    case "cn":
                        currency = "CNY";
                        break;
                    default:
                        currency = "USD";
                        break;
                }

                for (NationDao nation : nations) {
                    if (currency.equals(nation.currencyUnit)) {
                        amount2.setText(String.format("%,.2f", Float.valueOf(nation.exchangeAmt)));
                        selectedRate = Float.valueOf(amount2.getText()
                                .toString()
                                .replaceAll(",", "")) / quotedUnits(currency);
                        // Side 1 shows this nation, so the rate is computed from it.
                        selectedIndex1 = nations.indexOf(nation);
                        nation1Name.setText(
                                nation.nationEng
                                        .replace("Republic of ", "")
                                        .toUpperCase()
                        );
                        switch (currency) {
                            case "JPY 100":
                                amount1.setText("100");
                                unit1Text.setText("JPY");
                                break;
                            case "IDR 100":
                                amount1.setText("100");
                                unit1Text.setText("IDR");
                                break;
                            case "VND 100":
                                amount1.setText("100");
                                unit1Text.setText("VND");
                                break;
                            default:
                                amount1.setText("1");
                                unit1Text.setText(nation.currencyUnit);
                                break;
                        }
                        break;
                    }
                }
            }

        }


    }

    // 한국, USD, JPY, CNY 순서로 두고 나머지는 영문 국가명 순으로 정렬
    private ArrayList<NationDao> sortNations(List<NationDao> list) {
        // At loop index 0 a synthetic Korea entry is added, with unit "KRW" and exchangeAmt "1",
        // so the result starts with KRW even for an empty input. The loop runs size + 1 times and
        // reads list.get(i - 1) for every later step.
        int i = 0;
        NationDao tmp;
        Hashtable<Integer, NationDao> nationMap = new Hashtable<>();
        ArrayList<NationDao> rtnList = new ArrayList<>();
        ArrayList<NationDao> etcList = new ArrayList<>();

        for (i = 0; i < list.size() + 1; i++) {
            if (i == 0) {
                List<NationDao> nationList = new ArrayList<>();
                tmp = new NationDao();
                tmp.exchangeAmt = "1";
                tmp.currencyUnit = "KRW";
                tmp.nationEng = "Korea";
                tmp.nationKor = "한국";
                nationList.add(tmp);
                nationMap.put(0, nationList.get(0));
            } else if (list.get(i - 1).currencyUnit.equals("USD")) {
                nationMap.put(1, list.get(i - 1));
            } else if (list.get(i - 1).currencyUnit.equals("JPY 100")) {
                nationMap.put(2, list.get(i - 1));
            } else if (list.get(i - 1).currencyUnit.equals("CNY")) {
                nationMap.put(3, list.get(i - 1));
            } else {
                etcList.add(copyNation(list.get(i - 1)));
            }
        }

        // Hashtable keys come back in no set order, so they are sorted, and keys of absent
        // currencies are simply not there. Example: input [EUR, CNY, USD] gives KRW, USD, CNY,
        // EUR.
        List<Integer> keyList = new ArrayList<>(nationMap.keySet());
        Collections.sort(keyList);

        Collections.sort(etcList, new NationNameComparator());

        for (int key : keyList) {
            rtnList.add(nationMap.get(key));
        }

        rtnList.addAll(etcList);

        return rtnList;
    }

    /** Units with a space, like "JPY 100", are quoted per 100 units; the others per unit. */
    private static float quotedUnits(String currencyUnit) {
        return currencyUnit.split(" ").length > 1 ? 100f : 1f;
    }

    // 100 단위 통화는 1 단위 기준으로 환산하여 환율 계산
    private void calculateRate() {

        String rate;
        // When side 2 is KRW, the rate is side 1's exchangeAmt, divided by 100 for a per-100 unit
        // and kept to 3 decimals: "905.12" for JPY 100 becomes "9.051". KRW to KRW gives "1", and
        // any other unit is formatted to 2 decimals.
        if ("KRW".equals(adapter.getNation(selectedIndex2).currencyUnit)) {
            if (adapter.getNation(selectedIndex1).currencyUnit.split(" ").length > 1) {
                rate = String.format("%,.3f", Double.valueOf(adapter.getNation(selectedIndex1).exchangeAmt.replaceAll(",", "")) / 100);
            } else if ("KRW".equals(adapter.getNation(selectedIndex1).currencyUnit)) {
                rate = "1";
            } else {
                rate = String.format("%,.2f", Float.valueOf(adapter.getNation(selectedIndex1).exchangeAmt));
            }
        } else {
            // Otherwise both quotes are stripped of commas, brought to per-unit and divided.
            // Example: side 1 USD "1,300.50" against side 2 JPY 100 "905.12" gives 1300.50 /
            // 9.0512, shown as "143.683".
            String nat1Rate = adapter.getNation(selectedIndex1).exchangeAmt.replaceAll(",", "");
            String nat2Rate = adapter.getNation(selectedIndex2).exchangeAmt.replaceAll(",", "");

            String subUnit, subUnit2;
            if (adapter.getNation(selectedIndex1).currencyUnit.split(" ").length > 1) {
                subUnit = String.valueOf(Double.valueOf(nat1Rate) / 100);
            } else {
                subUnit = nat1Rate;
            }
            if (adapter.getNation(selectedIndex2).currencyUnit.split(" ").length > 1) {
                subUnit2 = String.valueOf(Double.valueOf(nat2Rate) / 100);
            } else {
                subUnit2 = nat2Rate;
            }

            rate = String.format("%,.3f", Double.valueOf(subUnit) / Double.valueOf(subUnit2));
        }
        // amount2 shows the rate, which pairs with the "1" that onNationSelected and selectNation
        // put in amount1. selectedRate is parsed back from this text, so it carries the 2- or
        // 3-decimal rounding.
        amount2.setText(rate);
        selectedRate = Float.valueOf(rate.replaceAll(",", ""));
    }

    private NationDao copyNation(NationDao nationDao) {
        // Copies only exchangeAmt, currencyUnit, nationEng and nationKor into a new object, so
        // etcList entries are separate from the input list's objects.
        NationDao nation = new NationDao();
        nation.exchangeAmt = nationDao.exchangeAmt;
        nation.currencyUnit = nationDao.currencyUnit;
        nation.nationEng = nationDao.nationEng;
        nation.nationKor = nationDao.nationKor;
        return nation;
    }

    /**
     * Single-choice list shown in the bottom sheet. A tap only highlights a row; the choice takes
     * effect when btn_select reads getSelectedNation, getSelectedPosition and side.
     */
    public class NationAdapter extends RecyclerView.Adapter<NationAdapter.NationViewHolder> {

        /**
         * The constructor assigns the activity's nations list itself, so positions here are the
         * same indexes that selectedIndex1 and selectedIndex2 hold.
         */
        public List<NationDao> nations = new ArrayList<>();

        /**
         * -1 means no row has been chosen yet, and getSelectedNation then returns null.
         */
        public int selectedPosition = -1;

        public int side = 0;

        public NationAdapter(int side, List<NationDao> nations) {
            this.side = side;
            this.nations = nations;
        }

        @Override
        public void onBindViewHolder(@NonNull NationViewHolder holder, int position) {
            // Each row reads as unit then name: a "JPY 100" unit shows "JPY", and "Republic of "
            // is removed from the name.
            holder.nameText.setText(
                    String.format("%s  -  %s",
                            nations.get(position).currencyUnit.replace("100", "").trim(),
                            nations.get(position).nationEng.replace("Republic of ", "")
                    )
            );
            // Only the selected row gets the light grey background. Every other row is set back to
            // white, because recycled views keep their last colour.
            if (position == selectedPosition) {
                holder.itemView.setBackgroundColor(Color.parseColor("#FBFBFB"));
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
        }

        @NonNull
        @Override
        public NationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ExchageListActivity.this).inflate(R.layout.view_item, parent, false);
            NationViewHolder holder = new NationViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return nations.size();
        }

        public NationDao getSelectedNation() {
            if (selectedPosition != -1) {
                return nations.get(selectedPosition);
            }
            return null;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        class NationViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;

            public NationViewHolder(@NonNull View v) {
                super(v);
                nameText = v.findViewById(R.id.text);
                itemView.setOnClickListener(view -> onItemClick(view));
            }

            private void onItemClick(View view) {
                // getAdapterPosition returns -1 (NO_POSITION) while the adapter is mid-update,
                // which reads as no selection. notifyDataSetChanged rebinds every row, so the old
                // highlight is cleared.
                selectedPosition = getAdapterPosition();
                notifyDataSetChanged();
            }
        }


    }

    /**
     * Orders by nationEng using String.compareTo, which is case-sensitive and compares by
     * character code, so capital letters sort before lower-case ones.
     */
    private class NationNameComparator implements Comparator<NationDao> {
        @Override
        public int compare(NationDao o1, NationDao o2) {
            return o1.nationEng.compareTo(o2.nationEng);
        }
    }
}
