/*
 * Shows one card from a serialized list passed in the "card" extra, at the position given by
 * "index", and lists the other cards so the user can switch. The image, name and balance come from
 * the selected entry, and the rest go to CardListAdapter. Tapping one of them looks up its number
 * in the full list and returns that list position as "index" with RESULT_OK. A missing list or
 * index closes the screen at once; finish and back both suppress the transition animation.
 */
package com.calvirio.eng.Ui.VkRewards.NamaneCard;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.rewards.adapter.CardListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.NamaneCardDao;
import com.calvirio.eng.Ui.Base.TopBar;

import com.calvirio.eng.Ui.Common.BaseActivity;

import java.util.ArrayList;

public class NamaneHistory2Activity extends BaseActivity {
    public Activity activity;
    public TopBar topBar;
    public ImageView cardImage;
    public TextView cardName;
    public RecyclerView recyclerView;
    public TextView cardBalance;
    /**
     * Raw list of NamaneCardDao entries from the caller; positions in this list, not adapter
     * positions, are what is returned.
     */
    public ArrayList cards = null;
    public int selectedIndex = -1;
    public CardListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.namane_history2);
        activity = this;
        cards = (ArrayList) getIntent().getSerializableExtra("card");
        selectedIndex = getIntent().getIntExtra("index", -1);
        topBar = findViewById(IdRes.topBar);
        topBar.setTitle(StringRes.namane_card_transaction);
        topBar.setTopbarMode(0);
        topBar.setOnTopBarListener(v -> onBackClicked(v));
        recyclerView = findViewById(IdRes.recyclerView);
        cardImage = findViewById(IdRes.cardImage);
        cardName = findViewById(IdRes.cardName);
        cardBalance = findViewById(IdRes.cardBalance);
        findViewById(IdRes.btnCardSwitch).setOnClickListener(v -> onCloseClicked(v));
        // This check runs before anything reads cards, so a missing extra only closes the screen.
        if (cards == null || selectedIndex == -1) {
            finish();
            return;
        }
        bindCardInfo();
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void bindCardInfo() {
        Glide.with(activity)
                .load(DrawableRes.namane_card_image)
                .placeholder(DrawableRes.namane_card_placeholder)
                .centerCrop()
                .into(cardImage);

        cardName.setText(((NamaneCardDao) cards.get(selectedIndex)).ipaCrdName);
        cardBalance.setText(String.format("%s", ((NamaneCardDao) cards.get(selectedIndex)).ipaCrdBallance));
    }

    private void setupList() {
        adapter = new CardListAdapter(activity);

        for (int i = 0; i < cards.size(); i++) {
            // The selected card is skipped. Example: with 3 cards and selectedIndex 1, the adapter
            // gets entries 0 and 2.
            if (i == selectedIndex) continue;
            adapter.addItem((NamaneCardDao) cards.get(i));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnCardClickListener(iapCdno -> {
            selectCard(iapCdno);
        });
    }

    private void selectCard(String iapCdno) {
        for (int i = 0; i < cards.size(); i++) {
            // Matching by card number maps a tap in the shortened adapter list back to a position
            // in the caller's list. The first match wins, and if nothing matches the screen stays
            // open.
            if (((NamaneCardDao) cards.get(i)).iapCdno.equals(iapCdno)) {
                Intent intent = new Intent();
                intent.putExtra("index", i);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }
    }
}
