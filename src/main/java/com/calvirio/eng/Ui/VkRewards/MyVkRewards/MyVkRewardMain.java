/*
 * Shows the member's reward coupons as a swipeable card pager, with details of the selected card
 * below it. Each time the screen resumes, loadRewards fetches the coupon list. An empty list keeps
 * the empty state; otherwise setupPager builds the pager and shows card 0. Selecting a page calls
 * showCoupon and updates selectedIndex, which the use and history buttons read to choose what they
 * pass on. rewardData and selectedIndex are the state shared by the network callback, the pager
 * callback and the click handlers.
 */
package com.calvirio.eng.Ui.VkRewards.MyVkRewards;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.calvirio.eng.api.service.ApiClient;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.rewards.adapter.MyRewardsAdapter;

import com.calvirio.eng.Ui.Common.BaseActivity;

import app.user.UserSession;

import app.support.AnalyticsTracker;
import app.support.DialogUtils;
import app.support.HtmlUtils;
import app.support.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.calvirio.eng.Network.Response.MyVkRewardData;
import com.calvirio.eng.Ui.Base.TopBar;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyVkRewardMain extends BaseActivity implements View.OnClickListener, TopBar.TopBarListener {
    public Activity activity;
    public TopBar topBar;

    public View couponLayout;
    public View emptyLayout;
    public TextView couponCountText;
    public TextView couponNameText;
    public TextView maskedCodeText;
    public TextView balanceText;
    public TextView emptyAddButton;
    public TextView addCouponButton;

    public MyRewardsAdapter adapter;
    /**
     * Null until the first successful load; the use button reads it, and that button is only made
     * visible after a load that returns coupons.
     */
    public MyVkRewardData rewardData;
    public ViewPager2 viewPager;
    /**
     * Position of the card now shown; it is reset to 0 each time the pager is rebuilt.
     */
    public int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityMyVkRewardMain);
        activity    = this;

        topBar          = findViewById(IdRes.topBar);
        viewPager       = findViewById(IdRes.pager);
        couponLayout    = findViewById(IdRes.llCoupon);
        emptyLayout     = findViewById(IdRes.empty);
        couponCountText = findViewById(IdRes.tvCouponStatus);
        couponNameText  = findViewById(IdRes.name);
        maskedCodeText  = findViewById(IdRes.code);
        balanceText     = findViewById(IdRes.balance);
        emptyAddButton  = findViewById(IdRes.addCoupon);
        addCouponButton = findViewById(IdRes.btnUseCoupon);

        topBar.setTitle("MY VK REWARDS");
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this::handleTopBarClick);
        topBar.setButtonBackground(2, DrawableRes.topBarManageIcon);

        // Starts in the empty state; the real state is chosen once loadRewards gets a response.
        couponLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyAddButton.setVisibility(View.VISIBLE);
        addCouponButton.setVisibility(View.GONE);

        findViewById(IdRes.btnAddCoupon).setOnClickListener(this);
        findViewById(IdRes.btnShowHistory).setOnClickListener(this);
        emptyAddButton.setOnClickListener(this);
        addCouponButton.setOnClickListener(this);

        AnalyticsTracker.getInstance().trackScreen(this, "reward");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the foreground, including on return from the add,
        // manage, use and history screens started here.
        loadRewards();
    }

    private void handleTopBarClick(View view){
        // The left button closes with no transition animation; the right button opens the manage
        // screen.
        if (view.getId() == IdRes.topBarLeftButton){
            finish();
            overridePendingTransition(0, 0);
        }
        else if (view.getId() == IdRes.topBarRightButton){
            startActivity(new Intent(activity, MyVkRewardManager.class));
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Either add button opens the same add coupon screen.
        if (view.getId() == IdRes.addCoupon || view.getId() == IdRes.btnAddCoupon) {
            intent = new Intent(activity, MyVkRewardAddCoupon.class);
        } else if (view.getId() == IdRes.btnUseCoupon) {
            // Passes only the coupon on the card now selected, so rewardData must already hold a
            // non-empty list.
            intent = new Intent(activity, MyVkRewardUse.class).putExtra("coupon", rewardData.availableList.get(selectedIndex));
        } else if (view.getId() == IdRes.btnShowHistory) {
            // History gets the whole available list plus the selected position.
            intent = new Intent(activity, MyVkRewardHistory.class).putExtra("coupon", rewardData.availableList).putExtra("index", selectedIndex);
        } else {
            return;
        }
        startActivity(intent);
    }

    public final void loadRewards() {
        // The request is keyed by the session's member number, the app language code and a fixed
        // OS type; LinkedHashMap keeps that insertion order.
        loading.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.instance.getMemberNo());
        params.put("lang", getString(StringRes.langCode));
        params.put("osType", "android");

        ApiClient.getService().requestMyVkReward(params).enqueue(new Callback<MyVkRewardData>() {
            @Override
            public void onResponse(Call<MyVkRewardData> call, Response<MyVkRewardData> response) {
                loading.hide();
                // Needs both an HTTP success and a result of y in any case; anything else falls
                // through to the retry dialog.
                if (response.isSuccessful() && "y".equalsIgnoreCase(response.body().result)) {
                    rewardData = response.body();
                    // With no coupons, the empty state is restored and the no-coupon count text is
                    // shown instead of building the pager.
                    if (rewardData.availableList.isEmpty()) {
                        couponLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyAddButton.setVisibility(View.VISIBLE);
                        addCouponButton.setVisibility(View.GONE);

                        couponCountText.setText(StringRes.noCouponCount);
                    } else {
                        couponLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        emptyAddButton.setVisibility(View.GONE);
                        addCouponButton.setVisibility(View.VISIBLE);

                        setupPager();
                    }
                } else {
                    // Cancel leaves through back navigation, and retry sends the same request
                    // again. A Retrofit Call can run only once, hence clone(), and passing this
                    // reuses this same callback for the new attempt.
                    DialogUtils.showConfirmDialog(activity, "", getString(StringRes.networkErrorMessage), getString(StringRes.cancel), getString(StringRes.retry), () -> {
                        activity.onBackPressed();
                    }, () -> {
                        loading.show();
                        call.clone().enqueue(this);
                    });
                }
            }

            @Override
            public void onFailure(Call<MyVkRewardData> call, Throwable error) {
                loading.hide();
                // Transport failures get the same cancel-or-retry dialog as a rejected response.
                DialogUtils.showConfirmDialog(activity, "", getString(StringRes.networkErrorMessage), getString(StringRes.cancel), getString(StringRes.retry), () -> {
                    activity.onBackPressed();
                }, () -> {
                    loading.show();
                    call.clone().enqueue(this);
                });
            }
        });
    }

    public final void setupPager() {
        // For example, three coupons give the number 3 in black followed by the count suffix
        // string.
        if (rewardData.availableList.isEmpty()) {
            couponCountText.setText(StringRes.noCouponCount);
        } else {
            HtmlUtils.setColoredText(couponCountText, "#000000", String.valueOf(rewardData.availableList.size()), getString(StringRes.couponCountSuffix));
        }
        // A new adapter is built on every load, so the pager always reflects the latest
        // rewardData.
        adapter = new MyRewardsAdapter(activity);
        adapter.setData(rewardData);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeps two pages laid out on each side of the current one, so the neighbouring cards are
        // ready when swiped to.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // With clipping off and 60dp of side padding, the neighbouring cards show at the edges;
        // the transformer adds a 30dp gap between cards.
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(ViewUtils.dpToPx(60), ViewUtils.dpToPx(5), ViewUtils.dpToPx(60), ViewUtils.dpToPx(5));
        viewPager.setPageTransformer(new MarginPageTransformer(ViewUtils.dpToPx(30)));

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Details are redrawn first, then selectedIndex is updated for the click handlers.
                showCoupon(position);
                selectedIndex = position;
            }
        });
        // On tablets the pager height becomes 1.5 times 170dp converted to pixels. The cast
        // requires the pager's parent to be a LinearLayout.
        if (isTablet) {
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) lp;
            vlp.height = (int) (ViewUtils.dpToPx(170) * 1.5);
            viewPager.setLayoutParams(vlp);
        }
        // Reset so the selection and the details match the first card of the new adapter.
        selectedIndex = 0;
        showCoupon(0);
    }

    public final void showCoupon(int position) {
        // A coupon whose code is "0" is shown as a placeholder card: the details and history
        // button are hidden, and the no-coupon view and add button appear.
        if ("0".equals(rewardData.availableList.get(position).couponCode)) {
            couponNameText.setVisibility(View.INVISIBLE);
            maskedCodeText.setVisibility(View.INVISIBLE);
            balanceText.setVisibility(View.INVISIBLE);
            emptyAddButton.setVisibility(View.VISIBLE);
            addCouponButton.setVisibility(View.GONE);

            findViewById(IdRes.btnShowHistory).setVisibility(View.GONE);
            findViewById(IdRes.couponDetail).setVisibility(View.GONE);
            findViewById(IdRes.noCouponView).setVisibility(View.VISIBLE);
        } else {
            couponNameText.setVisibility(View.VISIBLE);
            maskedCodeText.setVisibility(View.VISIBLE);
            balanceText.setVisibility(View.VISIBLE);
            emptyAddButton.setVisibility(View.GONE);
            addCouponButton.setVisibility(View.VISIBLE);

            findViewById(IdRes.btnShowHistory).setVisibility(View.VISIBLE);
            findViewById(IdRes.couponDetail).setVisibility(View.VISIBLE);
            findViewById(IdRes.noCouponView).setVisibility(View.GONE);

            couponNameText.setText(rewardData.availableList.get(position).couponName);
            // Only the first and last group of the code stay readable
            String[] split = addDashes(rewardData.availableList.get(position).couponCode).split("-");
            maskedCodeText.setText(String.format("%s-****-****-%s", split[0], split[3]));
            // The balance uses the default locale's grouping separators and a trailing p, so 12500
            // gives 12,500p where commas group digits.
            balanceText.setText(String.format("%,dp", Integer.valueOf(rewardData.availableList.get(position).conBalanceAmount)));
        }
    }

    // Inserts a dash after every group of four characters, except at the end
    public static String addDashes(String arg) {
        if (arg == null) return null;
        // The lookahead skips a group that ends the string, so 12345678 gives 1234-5678 and 123456
        // gives 1234-56; a null input returns null.
        return arg.replaceAll(".{4}(?!$)", "$0" + '-');
    }

    @Override
    public void onTopBarClickListener(View view) {

    }
}
