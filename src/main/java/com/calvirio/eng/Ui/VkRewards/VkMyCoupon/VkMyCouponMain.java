/*
 * Shows the member's VK coupons in two tabs, "MY COUPON" and "NEW COUPON", and reloads them from
 * the server on every resume. loadCoupons sends the member number, the language and the OS type,
 * and turns each returned coupon item into a string map. It fills registeredCoupons from regList
 * and newCoupons from unregList, and sets each tab's count. After the response it marks the
 * selected tab and swaps in the matching fragment. Tab clicks change selectedTab and swap
 * fragments directly, without reloading. The add button opens AddCouponPopActivity, and returning
 * from it triggers onResume and so a fresh load.
 */
package com.calvirio.eng.Ui.VkRewards.VkMyCoupon;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import com.calvirio.eng.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvirio.eng.Network.Response.VKCouponData;
import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;
import com.calvirio.eng.Ui.Base.TopBar;

import app.user.UserSession;

import com.calvirio.eng.api.service.ApiClient;

import com.calvirio.eng.Ui.Common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.calvirio.eng.Ui.VkRewards.VkMyCoupon.MyCouponFragment;
import com.calvirio.eng.Ui.VkRewards.VkMyCoupon.NewCouponFragment;

import app.support.AnalyticsTracker;
import app.support.StateNotifier;

import app.support.AnalyticsTracker;

public class VkMyCouponMain extends BaseActivity implements View.OnClickListener, TopBar.TopBarListener {
    public final String tag = getClass().getSimpleName();
    /**
     * Index 0 is the "my coupon" tab and index 1 the "new coupon" tab; selectedTab and selectTab
     * both index into this array by those positions.
     */
    public TextView[] tabViews;
    /**
     * Only 0 or 1 is ever assigned. It survives reloads, so a response redraws whichever tab the
     * user last chose. A fresh instance starts on tab 0.
     */
    public int selectedTab = 0;
    public Activity activity;
    public TopBar topBar;
    public StateNotifier sessionState;
    public HorizontalScrollView tabScrollView;
    public TextView addButton;
    /**
     * Raw list whose elements are HashMap<String, String>, one per entry of the response's
     * regList, keyed by the item's field names.
     */
    public ArrayList registeredCoupons = new ArrayList();
    /**
     * Same map shape as registeredCoupons, filled from the response's unregList.
     */
    public ArrayList newCoupons = new ArrayList();

    public AnalyticsTracker tracker = new AnalyticsTracker();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vk_my_coupon_main);
        activity = this;

        topBar = findViewById(R.id.top_bar);
        sessionState = StateNotifier.getInstance();
        tabScrollView = findViewById(R.id.tab_scroll);

        // The two tab views are fixed in size here; the loops below rely on tabViews.length being
        // 2.
        tabViews = new TextView[2];
        tabViews[0] = findViewById(R.id.txt_coupon_my);
        tabViews[1] = findViewById(R.id.txt_coupon_new);

        for(int i=0; i<tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
        }
        // Marks the first tab as selected before any data arrives, so the tab bar shows a
        // selection while the first load is pending.
        tabViews[selectedTab].setSelected(true);

        addButton = findViewById(R.id.txtAdd);

        topBar.setTitle("VK COUPONS");
        topBar.setTopbarMode(1);
        topBar.setTintColor(Color.BLACK);
        topBar.setOnTopBarListener(this);

        addButton.setOnClickListener(this);

        // Records a screen view under the "vkc" name through the shared tracker instance, once per
        // creation and not per resume.
        AnalyticsTracker tr = AnalyticsTracker.getInstance();
        tr.trackScreen(this, "vkc");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the load here rather than in onCreate refreshes the lists after returning from
        // AddCouponPopActivity or any other screen.
        loadCoupons();
    }

    /**
     * Retrofit runs the request asynchronously, so the lists are still empty or stale when this
     * method returns. On Android, Retrofit delivers the callback on the main thread, which allows
     * onResponse to touch views directly. Overlapping resumes can start more than one request, and
     * each response rebuilds both lists.
     */
    public final void loadCoupons() {
        Map<String,String> params = new HashMap<>();
        params.put("memberNo", UserSession.LoginInfoHolder.getMemberNo());
        // The value comes from a string resource, so it follows the device's locale configuration.
        params.put("lang", getString(R.string.vk_coupon_current_lang));
        params.put("osType", "android");

        Call<VKCouponData> vkCouponCall = ApiClient.getService().getVkCoupons(params);
        vkCouponCall.enqueue(new Callback<VKCouponData>() {
            @Override
            public void onResponse(Call<VKCouponData> call, Response<VKCouponData> response) {
                // The result flag is compared case-insensitively, so "y" also counts as success.
                // When the HTTP call fails or the flag differs, the lists and tab counts from the
                // previous load are left as they were.
                if (response.isSuccessful() && "Y".equalsIgnoreCase(response.body().result)) {
                    // An empty list from the server empties its tab too, instead of keeping the
                    // coupons and the count of the last load.
                    registeredCoupons.clear();
                    newCoupons.clear();
                    tabViews[0].setText("MY COUPON 0");
                    tabViews[1].setText("NEW COUPON 0");
                    // 등록된 쿠폰
                    if(response.body().regList != null && !response.body().regList.isEmpty()) {
                        registeredCoupons.clear();

                        // Each server item is copied field by field into a map with a key of the
                        // same name; the maps are what this activity keeps.
                        ArrayList<VkCouponItemDao> registeredCouponsJson = response.body().regList;
                        for(int i = 0; i < registeredCouponsJson.size(); i++) {
                            VkCouponItemDao vkCouponItemDao = registeredCouponsJson.get(i);
                            HashMap<String, String> newData = new HashMap<String, String>();
                            newData.put("vkCouponId", vkCouponItemDao.vkCouponId);
                            newData.put("vkCouponTitle", vkCouponItemDao.vkCouponTitle);
                            newData.put("vkCouponText", vkCouponItemDao.vkCouponText);
                            newData.put("vkCouponThumbImgUrl", vkCouponItemDao.vkCouponThumbImgUrl);
                            newData.put("vkCouponImgUrl", vkCouponItemDao.vkCouponImgUrl);
                            newData.put("vkCouponDetailImgUrl", vkCouponItemDao.vkCouponDetailImgUrl);
                            newData.put("vkCouponStartDt", vkCouponItemDao.vkCouponStartDt);
                            newData.put("vkCouponEndDt", vkCouponItemDao.vkCouponEndDt);
                            newData.put("vkCouponRegAbleDt", vkCouponItemDao.vkCouponRegAbleDt);
                            newData.put("vkCouponUsedAbleDt", vkCouponItemDao.vkCouponUsedAbleDt);
                            newData.put("vkCouponEnabledYn", vkCouponItemDao.vkCouponEnabledYn);
                            newData.put("vkCouponInputYn", vkCouponItemDao.vkCouponInputYn);
                            newData.put("vkCouponLocationPushYn", vkCouponItemDao.vkCouponLocationPushYn);
                            String vkCouponPartnerYn = vkCouponItemDao.vkCouponPartnerYn;
                            newData.put("vkCouponPartnerYn", vkCouponPartnerYn);
                            String ktoCouponType = vkCouponItemDao.ktoCouponType;
                            newData.put("ktoCouponType", ktoCouponType);
                            newData.put("vkCouponSavePoint", vkCouponItemDao.vkCouponSavePoint);
                            newData.put("vkCouponSubtractPoint", vkCouponItemDao.vkCouponSubtractPoint);
                            newData.put("vkCouponTotal", vkCouponItemDao.vkCouponTotal);
                            newData.put("vkCouponRemainCnt", vkCouponItemDao.vkCouponRemainCnt);
                            // The code type is kept only when vkCouponPartnerYn is exactly "Y" and
                            // ktoCouponType is exactly "PARTNER", both compared case-sensitively.
                            // For example, "Y" with "PARTNER" copies vkCouponCodeType, while "Y"
                            // with "partner" stores "".
                            newData.put("vkCouponCodeType", (vkCouponPartnerYn.equals("Y") && ktoCouponType.equals("PARTNER")) ? vkCouponItemDao.vkCouponCodeType : "");
                            newData.put("vkCouponLang", vkCouponItemDao.vkCouponLang);
                            newData.put("vkCouponRegId", vkCouponItemDao.vkCouponRegId);
                            newData.put("vkCouponRegDt", vkCouponItemDao.vkCouponRegDt);
                            newData.put("vkCouponCodeId", vkCouponItemDao.vkCouponCodeId);
                            newData.put("vkCouponNumber", vkCouponItemDao.vkCouponNumber);

                            registeredCoupons.add(newData);
                        }

                        // The label shows the size of the server list, e.g. three items give "MY
                        // COUPON 3".
                        tabViews[0].setText("MY COUPON " + registeredCouponsJson.size());
                    }

                    // 신규 발행 가능한 쿠폰
                    if(response.body().unregList != null && !response.body().unregList.isEmpty()) {
                        newCoupons.clear();

                        ArrayList<VkCouponItemDao> newCouponsJson = response.body().unregList;
                        Log.e(tag, "newCouponsJson: " + newCouponsJson);

                        for(int i = 0; i < newCouponsJson.size(); i++) {
                            VkCouponItemDao vkCouponItemDao = newCouponsJson.get(i);
                            HashMap<String, String> newData = new HashMap<String, String>();
                            newData.put("vkCouponId", vkCouponItemDao.vkCouponId);
                            newData.put("vkCouponTitle", vkCouponItemDao.vkCouponTitle);
                            newData.put("vkCouponText", vkCouponItemDao.vkCouponText);
                            newData.put("vkCouponThumbImgUrl", vkCouponItemDao.vkCouponThumbImgUrl);
                            newData.put("vkCouponImgUrl", vkCouponItemDao.vkCouponImgUrl);
                            newData.put("vkCouponDetailImgUrl", vkCouponItemDao.vkCouponDetailImgUrl);
                            newData.put("vkCouponStartDt", vkCouponItemDao.vkCouponStartDt);
                            newData.put("vkCouponEndDt", vkCouponItemDao.vkCouponEndDt);
                            newData.put("vkCouponRegAbleDt", vkCouponItemDao.vkCouponRegAbleDt);
                            newData.put("vkCouponUsedAbleDt", vkCouponItemDao.vkCouponUsedAbleDt);
                            newData.put("vkCouponEnabledYn", vkCouponItemDao.vkCouponEnabledYn);
                            newData.put("vkCouponInputYn", vkCouponItemDao.vkCouponInputYn);
                            newData.put("vkCouponLocationPushYn", vkCouponItemDao.vkCouponLocationPushYn);
                            String vkCouponPartnerYn = vkCouponItemDao.vkCouponPartnerYn;
                            newData.put("vkCouponPartnerYn", vkCouponPartnerYn);
                            String ktoCouponType = vkCouponItemDao.ktoCouponType;
                            newData.put("ktoCouponType", ktoCouponType);
                            newData.put("vkCouponSavePoint", vkCouponItemDao.vkCouponSavePoint);
                            newData.put("vkCouponSubtractPoint", vkCouponItemDao.vkCouponSubtractPoint);
                            newData.put("vkCouponTotal", vkCouponItemDao.vkCouponTotal);
                            newData.put("vkCouponRemainCnt", vkCouponItemDao.vkCouponRemainCnt);
                            // Same partner rule as for registered coupons: any other combination
                            // stores an empty code type.
                            newData.put("vkCouponCodeType", (vkCouponPartnerYn.equals("Y") && ktoCouponType.equals("PARTNER")) ? vkCouponItemDao.vkCouponCodeType : "");
                            newData.put("vkCouponLang", vkCouponItemDao.vkCouponLang);
                            newData.put("vkCouponRegId", vkCouponItemDao.vkCouponRegId);
                            newData.put("vkCouponRegDt", vkCouponItemDao.vkCouponRegDt);
                            newData.put("vkCouponCodeId", vkCouponItemDao.vkCouponCodeId);
                            newData.put("vkCouponNumber", vkCouponItemDao.vkCouponNumber);
                            newData.put("vkCouponStartDt", vkCouponItemDao.vkCouponStartDt);
                            newData.put("vkCouponEndDt", vkCouponItemDao.vkCouponEndDt);

                            newCoupons.add(newData);
                        }

                        // A list of five unregistered items gives "NEW COUPON 5"; an empty or
                        // missing list leaves the "NEW COUPON 0" set above.
                        tabViews[1].setText("NEW COUPON " + newCouponsJson.size());
                    }
                }
                // This runs for every HTTP response, successful or not, so the fragment is
                // replaced even when the lists were not updated. A fresh fragment instance is
                // built on each load rather than reusing the current one.
                selectTab(selectedTab);
                if (selectedTab == 0) {
                    // commitAllowingStateLoss lets the transaction go through when the response
                    // arrives after the activity has saved its state. In that case the change may
                    // be lost if the activity is later restored.
                    getSupportFragmentManager().beginTransaction().replace(R.id.vk_coupon_fragment_container, MyCouponFragment.newInstance()).commitAllowingStateLoss();
                } else if (selectedTab == 1) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.vk_coupon_fragment_container, NewCouponFragment.newInstance()).commitAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(Call<VKCouponData> vkCouponDataApiCall, Throwable t) {
                // No fragment is swapped and the lists stay as they were; only the network error
                // dialog from BaseActivity is shown.
                dialogHelper.showNetworkError();
            }
        });
    }

    /**
     * Clears the selected state on every tab and then sets it on one, so exactly one tab looks
     * selected. Only 0 and 1 are valid indexes, because the array holds two views.
     */
    public void selectTab(int index) {
        for(int i=0; i<tabViews.length; i++) {
            tabViews[i].setSelected(false);
        }
        tabViews[index].setSelected(true);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        // Opening the popup does not change the lists itself; the reload happens when this
        // activity resumes.
        if (view.getId() == R.id.txtAdd) {
            Intent pop = new Intent(activity, AddCouponPopActivity.class);
            activity.startActivity(pop);
            return;

        } else if (view.getId() == R.id.txt_coupon_my) {
            // Tapping the tab that is already shown does nothing, which avoids rebuilding a
            // fragment that is already displayed.
            if (selectedTab == 0) return;
            selectedTab = 0;
            selectTab(0);
            getSupportFragmentManager().beginTransaction().replace(R.id.vk_coupon_fragment_container, MyCouponFragment.newInstance()).commitAllowingStateLoss();
            return;

        } else if (view.getId() == R.id.txt_coupon_new) {
            // Same guard as for the first tab; the new fragment is created only on an actual
            // switch.
            if (selectedTab == 1) return;
            selectedTab = 1;
            selectTab(1);
            getSupportFragmentManager().beginTransaction().replace(R.id.vk_coupon_fragment_container, NewCouponFragment.newInstance()).commitAllowingStateLoss();
            return;
        }
    }

    @Override
    public void onTopBarClickListener(View view) {
        // Any click reported by the top bar closes this screen, whichever top bar view was tapped.
        finish();
    }

}
