/*
 * Coupon management screen with two tabs, available and used, each backed by a CouponListFragment
 * created with index 0 or 1. The available fragment is placed in the container at start, and
 * choosing a tab swaps in the matching fragment. setCouponCount fills the count header, and the
 * add button opens the add coupon screen.
 */
package com.calvirio.eng.Ui.VkRewards.MyVkRewards;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.calvirio.eng.Ui.Base.TopBar;

import com.calvirio.eng.Ui.Common.BaseActivity;

import app.rewards.fragment.CouponListFragment;

import app.support.HtmlUtils;

public class MyVkRewardManager extends BaseActivity {
    public TopBar topBar;
    public TabLayout tabLayout;
    public TextView couponCountText;

    public CouponListFragment availableFragment;
    public CouponListFragment usedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityMyVkRewardManager);
        topBar          = findViewById(IdRes.topBar);
        tabLayout       = findViewById(IdRes.tabLayout);
        couponCountText = findViewById(IdRes.tvCouponStatus);

        topBar.setTitle("MY VK REWARDS");
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this::onBackClicked);

        // The tabs are added before the tab listener exists, so selecting the first tab
        // automatically does not run it; setupTabs places the first fragment itself.
        tabLayout.addTab(tabLayout.newTab().setText(getString(StringRes.tabAvailable)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(StringRes.tabUsed)));

        availableFragment = CouponListFragment.newInstance(0);
        usedFragment = CouponListFragment.newInstance(1);

        // Must run after both fragments are created, since it commits availableFragment and its
        // listener switches between the two.
        setupTabs();

        findViewById(IdRes.addCoupon).setOnClickListener(this::onAddCouponClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onAddCouponClicked(View view) {
        startActivity(new Intent(this, MyVkRewardAddCoupon.class));
    }

    public void setCouponCount(int count) {
        // Zero shows the no-coupon string. Any other count shows the number in black plus the
        // suffix string, so 5 gives 5 followed by the suffix.
        if (count == 0) {
            couponCountText.setText(StringRes.noCouponCount);
        } else {
            HtmlUtils.setColoredText(couponCountText, "#000000", String.valueOf(count), getString(StringRes.couponCountSuffix));
        }
    }

    public final void setupTabs() {
        // commitAllowingStateLoss does not throw if the activity state was already saved, but then
        // this change may be lost when the state is restored.
        getSupportFragmentManager().beginTransaction().replace(IdRes.fragmentContainer, availableFragment).commitAllowingStateLoss();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CouponListFragment fragment;
                if (tab.getPosition() == 0){
                    fragment = availableFragment;
                } else {
                    fragment = usedFragment;
                }
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(IdRes.fragmentContainer, fragment).commitAllowingStateLoss();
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
}
