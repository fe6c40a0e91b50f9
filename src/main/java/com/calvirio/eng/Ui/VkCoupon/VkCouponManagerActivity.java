/*
 * Hosts the coupon screen. It shows a top bar with back navigation, two tabs, a count label and an
 * add button. Each tab maps to its own CouponListFragment, and both fragments are created once in
 * onCreate. setupTabs shows the first fragment, then swaps the fragment in one container whenever
 * a tab is selected. The add button opens AddCouponActivity, and updateCouponCount sets the count
 * label text.
 */
package com.calvirio.eng.Ui.VkCoupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.DateUtils;

public class VkCouponManagerActivity extends BaseActivity {

    private TopBar topBar;
    private TabLayout tabLayout;
    private TextView couponCountView;
    /**
     * The fragments are built with arguments 0 and 1, which match tab positions 0 and 1, and the
     * same two instances are reused on every tab switch.
     */
    private CouponListFragment availableFragment;
    private CouponListFragment unavailableFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vk_coupon_manager_layout);

        topBar = findViewById(R.id.topbar);
        tabLayout = findViewById(R.id.tab_tours);
        couponCountView = findViewById(R.id.tv_coupon_count);

        topBar.setTitle(R.string.coupon);
        topBar.setTopbarMode(0);
        topBar.setOnTopBarListener(this::onTopBarBack);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.AVAILABLE)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.NOT_AVAILABLE)));

        availableFragment = CouponListFragment.newInstance(0);
        unavailableFragment = CouponListFragment.newInstance(1);
        setupTabs();

        findViewById(R.id.btn_add_coupon).setOnClickListener(this::onAddCouponClicked);
    }


    private void setupTabs() {
        // The tabs are added before the listener, so tab 0 is put into the container here rather
        // than through onTabSelected. commitAllowingStateLoss lets the swap go through even after
        // the activity's state has been saved, at the cost of the change possibly not being
        // restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.tabs_coupon_container, availableFragment).commitAllowingStateLoss();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the first tab added (available); any other position gets the
                // unavailable list. replace removes whichever fragment was in the container
                // before.
                CouponListFragment f = tab.getPosition() == 0 ? availableFragment : unavailableFragment;
                if (f != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.tabs_coupon_container, f).commitAllowingStateLoss();
                } else {
                    finish();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void onTopBarBack(View v) {
        finish();
    }

    private void onAddCouponClicked(View v) {
        startActivity(new Intent(this, AddCouponActivity.class));
    }

    public void updateCouponCount(int c) {
        // Zero shows the fixed no-coupon string instead of a number. Any other value, negatives
        // included, goes to DateUtils.setColoredText together with the coupon label.
        if (c == 0) {
            couponCountView.setText(R.string.no_coupon);
        } else {
            DateUtils.setColoredText(couponCountView, "#000000", String.valueOf(c), getString(R.string.coupon));
        }
    }
}
