/*
 * Lets the user reorder stored recommendation entries and change related options, then saves them
 * when confirmed. onCreate reads the weather and snaps extras. initLists then loads every stored
 * RecommendItem, splits them into two drag-sortable lists, and calls initButtons to restore three
 * expand/collapse button groups from AppPreferences. Changes stay in the adapters, the three etc
 * flags and the toggles until OK is pressed. onClick then writes new positions, entry 12, the chat
 * setting and the flags, and returns RESULT_OK. A click on cancel finishes without saving.
 */
package com.calvirio.eng.Ui.Recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.WeaterData;
import com.calvirio.eng.Network.Response.dao.FeedListDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.View.ItemMoveCallback;
import com.calvirio.eng.Utils.View.DividerItemDecoration;
import com.calvirio.eng.Utils.database.RecommendManager;
import com.calvirio.eng.Utils.database.model.RecommendItem;
import com.calvirio.eng.Utils.WeatherUtils;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.Logger;
import app.support.ViewUtils;
import com.calvirio.eng.adapter.RecommendAdapter;

import java.util.ArrayList;

public class EditRecommendctivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView listView;
    private RecyclerView listView2;

    /**
     * Holds the top list in the order the user has dragged it; onClick reads this order back to
     * assign positions starting at 2.
     */
    private RecommendAdapter adapter;
    /**
     * Holds the lower list in dragged order; its items get positions starting at 7 when saved.
     */
    private RecommendAdapter adapter2;
    private ItemTouchHelper touchHelper;
    private ItemTouchHelper touchHelper2;

    /**
     * Read from the "weater" extra and used without a null check, so the caller must supply it
     * with area code, temperature and weather code.
     */
    private WeaterData weather;
    /**
     * Must hold at least three entries, since onCreate loads images from indices 0, 1 and 2.
     */
    private ArrayList<FeedListDao> snaps;

    private View btnEtc1;
    private View btnEtc11;
    private View btnEtc12;

    private View btnEtc2;
    private View btnEtc21;
    private View btnEtc22;

    private View btnEtc3;
    private View btnEtc31;
    private View btnEtc32;

    /**
     * Each flag is true while its main button shows and its two sub buttons are hidden, and false
     * while the group is expanded. The flags reach AppPreferences only when OK is pressed.
     */
    private boolean etcFlag1 = true;
    private boolean etcFlag2 = true;
    private boolean etcFlag3 = true;

    /**
     * Expands group 1: the main button hides and both sub buttons appear. Groups 2 and 3 below
     * follow the same pattern.
     */
    private void showEtc1Sub(View view) {
        etcFlag1 = false;
        btnEtc1.setVisibility(View.GONE);
        btnEtc11.setVisibility(View.VISIBLE);
        btnEtc12.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses group 1 again; it is reached by clicking the first sub button of the group.
     */
    private void showEtc1Main(View view) {
        etcFlag1 = true;
        btnEtc1.setVisibility(View.VISIBLE);
        btnEtc11.setVisibility(View.GONE);
        btnEtc12.setVisibility(View.GONE);
    }

    private void showEtc2Sub(View view) {
        etcFlag2 = false;
        btnEtc2.setVisibility(View.GONE);
        btnEtc21.setVisibility(View.VISIBLE);
        btnEtc22.setVisibility(View.VISIBLE);
    }

    private void showEtc2Main(View view) {
        etcFlag2 = true;
        btnEtc2.setVisibility(View.VISIBLE);
        btnEtc21.setVisibility(View.GONE);
        btnEtc22.setVisibility(View.GONE);
    }

    private void showEtc3Sub(View view) {
        etcFlag3 = false;
        btnEtc3.setVisibility(View.GONE);
        btnEtc31.setVisibility(View.VISIBLE);
        btnEtc32.setVisibility(View.VISIBLE);
    }

    private void showEtc3Main(View view) {
        etcFlag3 = true;
        btnEtc3.setVisibility(View.VISIBLE);
        btnEtc31.setVisibility(View.GONE);
        btnEtc32.setVisibility(View.GONE);
    }

    /**
     * Looks up the nine buttons and puts each group in the state saved in AppPreferences. It then
     * wires clicks so a main button expands its group and the first sub button collapses it. No
     * listener is set here on the second sub buttons.
     */
    private void initButtons() {
        btnEtc1 = findViewById(R.id.btn_etc_1);
        btnEtc11 = findViewById(R.id.btn_etc_1_1);
        btnEtc12 = findViewById(R.id.btn_etc_1_2);

        btnEtc2 = findViewById(R.id.btn_etc_2);
        btnEtc21 = findViewById(R.id.btn_etc_2_1);
        btnEtc22 = findViewById(R.id.btn_etc_2_2);

        btnEtc3 = findViewById(R.id.btn_etc_3);
        btnEtc31 = findViewById(R.id.btn_etc_3_1);
        btnEtc32 = findViewById(R.id.btn_etc_3_2);

        // Repeats the body of showEtc1Main or showEtc1Sub inline, so the flag and the visibility
        // start out matching the saved preference.
        if (AppPreferences.getInstance().getEtcFlag1()) {
            etcFlag1 = true;
            btnEtc1.setVisibility(View.VISIBLE);
            btnEtc11.setVisibility(View.GONE);
            btnEtc12.setVisibility(View.GONE);
        } else {
            etcFlag1 = false;
            btnEtc1.setVisibility(View.GONE);
            btnEtc11.setVisibility(View.VISIBLE);
            btnEtc12.setVisibility(View.VISIBLE);
        }

        if (AppPreferences.getInstance().getEtcFlag2()) {
            etcFlag2 = true;
            btnEtc2.setVisibility(View.VISIBLE);
            btnEtc21.setVisibility(View.GONE);
            btnEtc22.setVisibility(View.GONE);
        } else {
            etcFlag2 = false;
            btnEtc2.setVisibility(View.GONE);
            btnEtc21.setVisibility(View.VISIBLE);
            btnEtc22.setVisibility(View.VISIBLE);
        }

        if (AppPreferences.getInstance().getEtcFlag3()) {
            etcFlag3 = true;
            btnEtc3.setVisibility(View.VISIBLE);
            btnEtc31.setVisibility(View.GONE);
            btnEtc32.setVisibility(View.GONE);
        } else {
            etcFlag3 = false;
            btnEtc3.setVisibility(View.GONE);
            btnEtc31.setVisibility(View.VISIBLE);
            btnEtc32.setVisibility(View.VISIBLE);
        }

        btnEtc1.setOnClickListener((view) -> {
            showEtc1Sub(view);
        });

        btnEtc11.setOnClickListener((view) -> {
            showEtc1Main(view);
        });

        btnEtc2.setOnClickListener((view) -> {
            showEtc2Sub(view);
        });

        btnEtc21.setOnClickListener((view) -> {
            showEtc2Main(view);
        });

        btnEtc3.setOnClickListener((view) -> {
            showEtc3Sub(view);
        });

        btnEtc31.setOnClickListener((view) -> {
            showEtc3Main(view);
        });
    }

    /**
     * Must run after setContentView because it looks up both RecyclerViews; it ends by calling
     * initButtons.
     */
    private void initLists() {

        listView = findViewById(R.id.list);
        listView2 = findViewById(R.id.list2);

        // Each adapter gets its own number: 0 for the top list and 1 for the lower one.
        adapter = new RecommendAdapter(EditRecommendctivity.this, 0);
        adapter2 = new RecommendAdapter(EditRecommendctivity.this, 1);

        listView.addItemDecoration(new DividerItemDecoration(EditRecommendctivity.this, ViewUtils.dpToPx(10.0f), R.drawable.divider_empty));
        listView2.addItemDecoration(new DividerItemDecoration(EditRecommendctivity.this, ViewUtils.dpToPx(10.0f), R.drawable.divider_empty));

        // Each helper is attached to a single RecyclerView, so a drag reorders rows within that
        // list only; rows cannot move between the two lists.
        touchHelper = new ItemTouchHelper(new ItemMoveCallback(adapter));
        touchHelper2 = new ItemTouchHelper(new ItemMoveCallback(adapter2));

        touchHelper.attachToRecyclerView(listView);
        touchHelper2.attachToRecyclerView(listView2);

        ArrayList<RecommendItem> items = new ArrayList<>();
        ArrayList<RecommendItem> items2 = new ArrayList<>();
        // getAll must return at least eleven entries, because indices up to 10 are read below.
        // Indices 0 and 1 are not shown in either list, and neither is anything past 10.
        ArrayList<RecommendItem> temp = RecommendManager.getInstance(EditRecommendctivity.this).getAll();

        Logger.debug("MainTest", "Init");
        for (RecommendItem item : temp) {
            Logger.debug("MainTest", item.toString());
        }

        // Stored items 2-6 belong to the first list, 7-10 to the second
        for (int i = 2; i < 7; i++) {
            // The index in temp is taken as the list slot: temp.get(2) becomes the first row of
            // the top list, and temp.get(7) becomes the first row of the lower one.
            items.add(new RecommendItem(temp.get(i).position, temp.get(i).id, temp.get(i).value));
        }

        for (int i = 7; i < 11; i++) {
            items2.add(new RecommendItem(temp.get(i).position, temp.get(i).id, temp.get(i).value));
        }

        adapter.setItems(items);
        adapter2.setItems(items2);

        listView.setAdapter(adapter);
        listView2.setAdapter(adapter2);

        initButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_recommendctivity);
        // Both extras are required: weather is read under the key "weater" and the list under
        // "snaps".
        weather = (WeaterData) getIntent().getSerializableExtra("weater");
        snaps = getIntent().getParcelableArrayListExtra("snaps");
        initLists();

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The snaps toggle starts from stored entry 12, which onClick writes back as Y or N.
        if (RecommendManager.getInstance(EditRecommendctivity.this).isEnabled(12)) {
            ((ToggleButton) findViewById(R.id.btn_snaps)).setChecked(true);
        } else {
            ((ToggleButton) findViewById(R.id.btn_snaps)).setChecked(false);
        }

        if (AppPreferences.getInstance().isChatEnabled()) {
            ((ToggleButton) findViewById(R.id.btn_chat)).setChecked(true);
        } else {
            ((ToggleButton) findViewById(R.id.btn_chat)).setChecked(false);
        }

        ((TextView) findViewById(R.id.tv_location)).setText(WeatherUtils.getAreaName(EditRecommendctivity.this, weather.areaCode).toUpperCase());
        // Shows either the celsius or the fahrenheit field of the temperature with the matching
        // unit sign, chosen by the saved unit preference.
        if (AppPreferences.getInstance().isCelsius()) {
            ((TextView) findViewById(R.id.weather)).setText(String.format("%s ℃", weather.temperature.celsius));
        } else {
            ((TextView) findViewById(R.id.weather)).setText(String.format("%s ℉", weather.temperature.fahrenheit));
        }

        ((TextView) findViewById(R.id.weather)).setCompoundDrawablesWithIntrinsicBounds(0, 0, WeatherUtils.getWeatherIcon(weather.weatherCode), 0);
        // The three preview images come from the first three snaps; Glide shows img_default until
        // each one loads and crops it to fill the view.
        Glide.with(EditRecommendctivity.this).load(snaps.get(0).feedImageUrl).placeholder(R.drawable.img_default).centerCrop().into(((ImageView) findViewById(R.id.iv_item_1)));

        Glide.with(EditRecommendctivity.this).load(snaps.get(1).feedImageUrl).placeholder(R.drawable.img_default).centerCrop().into(((ImageView) findViewById(R.id.iv_item_2)));
        Glide.with(EditRecommendctivity.this).load(snaps.get(2).feedImageUrl).placeholder(R.drawable.img_default).centerCrop().into(((ImageView) findViewById(R.id.iv_item_3)));
    }

    /**
     * Only btn_ok and btn_cancel get this listener. OK saves everything and returns a result;
     * cancel closes the screen and leaves stored data as it was.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_ok) {
            ArrayList<RecommendItem> items = adapter.getItems();
            ArrayList<RecommendItem> items2 = adapter2.getItems();

            Logger.debug("MainTest", "UPDATE");
            // Positions come from display order. If the user drags the row stored at position 4 to
            // the top, it is saved as 2 and the rows that held 2 and 3 move to 3 and 4. The lower
            // list restarts at 7, so the two ranges stay 2 to 6 and 7 to 10.
            int i = 2;
            for (RecommendItem item : items) {
                // Only the position is new; the id and value are kept from the dragged row.
                item = new RecommendItem(i++, item.id, item.value);
                RecommendManager.getInstance(EditRecommendctivity.this).update(item);
            }

            i = 7;
            for (RecommendItem item : items2) {
                item = new RecommendItem(i++, item.id, item.value);
                RecommendManager.getInstance(EditRecommendctivity.this).update(item);
            }
            Logger.debug("MainTest", "UPDATE END");

            // Reloads every stored item only so the new state can be logged.
            items = RecommendManager.getInstance(EditRecommendctivity.this).getAll();
            for (RecommendItem item : items) {
                Logger.debug("MainTest", item.toString());
            }


            // Entry 12 uses 12 as both position and id, and its value is Y when the toggle is on
            // and N otherwise.
            RecommendItem snaps = ((ToggleButton) findViewById(R.id.btn_snaps)).isChecked() ? new RecommendItem(12, 12, "Y") : new RecommendItem(12, 12, "N");
            RecommendManager.getInstance(EditRecommendctivity.this).update(snaps);

            if (((ToggleButton) findViewById(R.id.btn_chat)).isChecked()) {
                AppPreferences.getInstance().setChatEnabled(true);
            } else {
                AppPreferences.getInstance().setChatEnabled(false);
            }

            // Saves the state of each group so initButtons restores it the next time the screen
            // opens.
            if(etcFlag1) {
                AppPreferences.getInstance().setEtcFlag1(true);
            } else {
                AppPreferences.getInstance().setEtcFlag1(false);
            }

            if(etcFlag2) {
                AppPreferences.getInstance().setEtcFlag2(true);
            } else {
                AppPreferences.getInstance().setEtcFlag2(false);
            }

            if(etcFlag3) {
                AppPreferences.getInstance().setEtcFlag3(true);
            } else {
                AppPreferences.getInstance().setEtcFlag3(false);
            }

            // The caller receives RESULT_OK with isEdit set to true; the cancel path finishes
            // without setting a result.
            Intent intent = new Intent();
            intent.putExtra("isEdit", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }


}
