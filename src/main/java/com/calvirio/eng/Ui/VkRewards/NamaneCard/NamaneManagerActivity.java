/*
 * Lets the user browse their Namane cards on two tabs, each backed by its own NamaneCardFragment
 * created with index 0 or 1. The first fragment goes into the container at start, and selecting a
 * tab replaces the container's contents with that tab's fragment. updateCount writes the header
 * count supplied by its caller. The add-card control opens NamaneAddCardActivity.
 */
package com.calvirio.eng.Ui.VkRewards.NamaneCard;

import com.calvirio.eng.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.calvirio.eng.Network.Response.NamaneCardListData;
import com.calvirio.eng.Ui.Base.TopBar;

import com.calvirio.eng.Ui.Common.BaseActivity;

import app.ui.namane.NamaneCardFragment;

import app.support.HtmlUtils;

public class NamaneManagerActivity extends BaseActivity {

    public TopBar topBar;
    public TabLayout tabLayout;
    public TextView countText;

    public NamaneCardFragment firstFragment, secondFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_namane_manager);

        topBar = findViewById(R.id.s_top_layout);
        tabLayout = findViewById(R.id.tab);
        countText = findViewById(R.id.n_manager_count);

        topBar.setTitle("NAMANE CARD");
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this::onBack);

        // TabLayout selects the first tab added automatically, before the listener exists, so
        // setupTabs has to show the first fragment itself.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.nmng_tab_managed)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.nmng_tab_purchased)));

        NamaneCardListData arg = (NamaneCardListData) getIntent().getSerializableExtra("card_data");
        firstFragment = NamaneCardFragment.newInstance(0);
        secondFragment = NamaneCardFragment.newInstance(1);

        setupTabs();

        findViewById(R.id.n_manager_add_card).setOnClickListener(this::onAddCard);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    private void setupTabs() {
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // but the swap can be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.n_manager_container, firstFragment).commitAllowingStateLoss();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both fragments are kept in fields, so switching tabs reuses the same instances
                // instead of creating new ones.
                NamaneCardFragment fragment = (tab.getPosition() == 0) ? firstFragment : secondFragment;
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.n_manager_container, fragment).commitAllowingStateLoss();
                } else {
                    finish();
                }
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    public void updateCount(int count) {
        // Zero shows the "not added" text; any other count, for example 2, shows "2" in black
        // followed by the list title.
        if (count == 0) {
            countText.setText(R.string.namane_not_added);
        } else {
            HtmlUtils.setColoredText(countText, "#000000", String.valueOf(count), getString(R.string.namane_list_title));
        }
    }

    private void onBack(View view) {
        finish();
    }

    private void onAddCard(View view) {
        startActivity(new Intent(this, NamaneAddCardActivity.class));
    }

}
