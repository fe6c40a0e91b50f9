/*
 * Runs the rewards screen, which shows a banner pager with dot indicators, a reward coupon
 * summary, a card panel and a VK coupon summary. Each onResume calls loadCouponList, and one
 * server response is passed in turn to showBanners, updateRewardCoupon, updateNamaneCard and
 * updateVkCoupon. When that response carries no card data, checkNamaneUser asks whether the member
 * has joined. It then either fetches the card list or stores joinUrl for the agree-and-join flow.
 * applyNamaneState records the resulting panel state in rewardState, and onClick reads it to
 * choose where a tap on the main panel leads. The shared loadingDialog is shown before each
 * request and hidden in every callback path.
 */
package com.calvirio.eng.Ui.VkRewards;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.rewards.adapter.BannerPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.CouponData;
import com.calvirio.eng.Network.Response.NamaneCardListData;
import com.calvirio.eng.Network.Response.NamaneCardUserCheckData;
import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;
import com.calvirio.eng.Network.Response.dao.VKNamane;
import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Setting.Setting;
import com.calvirio.eng.Ui.VkRewards.MyVkRewards.MyVkRewardMain;
import com.calvirio.eng.Ui.VkRewards.NamaneCard.NamaneAddCardActivity;
import com.calvirio.eng.Ui.VkRewards.NamaneCard.NamaneAgreeActivity;
import com.calvirio.eng.Ui.VkRewards.NamaneCard.NamaneListActivity;
import com.calvirio.eng.Ui.VkRewards.VkMyCoupon.VkMyCouponMain;
import com.calvirio.eng.Ui.Web.NamaneWebActivity;

import com.calvirio.eng.Ui.Common.BaseActivity;

import com.calvirio.eng.api.service.ApiClient;
import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.DialogUtils;

import app.user.UserSession;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks for the main panel, the VK coupon area and both "my rewards" views, and
 * sends them all through onClick by view id.
 */
public class VkRewardMain extends BaseActivity implements View.OnClickListener {
    public Activity activity;
    public TopBar topBar;
    public ViewPager viewPager;
    public BannerPagerAdapter pagerAdapter;
    /**
     * Built by showBanners with one entry per banner, so its length equals the banner count and
     * matches pageDots index for index.
     */
    public View[] pageViews;
    /**
     * The indicator image found inside each pageViews entry; onPageSelected uses it to highlight
     * the dot for the current page.
     */
    public ImageView[] pageDots;
    public LinearLayout dotContainer;

    public TextView rewardCountText;
    public ConstraintLayout rewardCouponLayout;
    public TextView rewardEmptyText;
    public ImageView rewardCouponImage;
    public TextView rewardCouponName;
    public TextView rewardCouponBalance;

    public ImageView vkCouponImage;
    public TextView vkCouponCountText;
    public TextView vkCouponTitle;
    public TextView vkCouponEmptyText;
    public ConstraintLayout myRewardsLayout;
    public ConstraintLayout myRewardsButton;               //VK 리워드 리스트 버튼

    /**
     * Stays -1 until applyNamaneState first runs; while it is -1, onClick ignores taps on the main
     * panel because -1 falls into the default case.
     */
    public int rewardState = -1;
    public View mainPanel;

    /**
     * Set only by checkNamaneUser when the member has not joined; while it is empty, the agree
     * flow is not started and no web page is opened.
     */
    public String joinUrl = "";

    /**
     * Receives the result of NamaneAgreeActivity. Only a RESULT_OK return with a non-empty joinUrl
     * opens the web screen, passing the URL under the "url" extra.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult()
            , result -> {
                if (result.getResultCode() == RESULT_OK) {
                    if (TextUtils.isEmpty(joinUrl)) return;

                    Intent intent = new Intent(VkRewardMain.this, NamaneWebActivity.class);
                    intent.putExtra("url", joinUrl);
                    startActivity(intent);
                }
            });


    @Override
    public void onClick(View view) {
        // The panel's action depends on rewardState. State 0 starts the agree screen, and only
        // when a join URL is known. States 1 and 2 require the stored agreement flag, or else show
        // an alert. With that flag set, state 1 opens card registration and state 2 opens the card
        // list.
        if (view.getId() == IdRes.panelNamaneD) {

            switch (rewardState) {
                case 0:
                    if (TextUtils.isEmpty(joinUrl)) return;
                    resultLauncher.launch(new Intent(activity, NamaneAgreeActivity.class));
                    return;
                case 1:
                    if (!AppPreferences.getInstance().isNamaneAgreed()) {
                        DialogUtils.showAlert(activity, StringRes.popup_desc_23);
                        return;
                    }

                    startActivity(new Intent(activity, NamaneAddCardActivity.class));
                    return;
                case 2:
                    if (!AppPreferences.getInstance().isNamaneAgreed()) {
                        DialogUtils.showAlert(activity, StringRes.popup_desc_23);
                        return;
                    }

                    startActivity(new Intent(activity, NamaneListActivity.class));
                    return;
                default:
                    return;
            }
        }

        // This listener is attached only in updateVkCoupon, so the area responds only after a
        // coupon response has been handled.
        if (view.getId() == IdRes.layoutMyVkCoupon) {
            startActivity(new Intent(activity, VkMyCouponMain.class));
            return;
        }

        // Both the layout and the button lead to the same rewards list screen.
        if (view.getId() == IdRes.btnTxtVkRewardMyButton || view.getId() == IdRes.layoutVkReward) {
            startActivity(new Intent(activity, MyVkRewardMain.class));
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_vk_reward_main);

        activity = this;

        topBar = findViewById(IdRes.topBar);
        topBar.setTopbarMode(1);
        topBar.getBtn2().setVisibility(View.VISIBLE);
        topBar.setOnTopBarListener(this::onTopBarClick);
        topBar.setTitle("VK REWARDS");

        // The panel's visibility and background are decided later by applyNamaneState; here it
        // only gets the shared click handler.
        mainPanel = findViewById(IdRes.panelNamaneD);
        mainPanel.setOnClickListener(this);

        viewPager = findViewById(IdRes.vkRewardsPageViewer);
        dotContainer = findViewById(IdRes.vkRewardBannerDotContainer);
        // Only onPageSelected does work. It assumes showBanners has already filled pageViews and
        // pageDots, which holds because an empty banner list hides the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to the unselected drawable first, so that exactly one dot ends
                // up highlighted; pageViews.length serves as the dot count because both arrays
                // have the same size.
                for (int i = 0; i < pageViews.length; i++) {
                    pageDots[i].setBackgroundResource(DrawableRes.page_indicator_1);
                }

                pageDots[position].setBackgroundResource(DrawableRes.page_indicator_2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rewardCouponLayout = findViewById(IdRes.layoutRewardCoupon);
        rewardCountText = findViewById(IdRes.vkRewardsTitleCnt);
        rewardEmptyText = findViewById(IdRes.txtNoRewardCoupon);
        rewardCouponImage = findViewById(IdRes.imgRewarCoupon);
        rewardCouponName = findViewById(IdRes.txtRewardCouponName);
        rewardCouponBalance = findViewById(IdRes.txtRewardCouponBalance);

        vkCouponImage = findViewById(IdRes.namane_card_img);
        vkCouponCountText = findViewById(IdRes.txtVkCouponCnt);
        vkCouponTitle = findViewById(IdRes.txtVkCouponTitle);
        vkCouponEmptyText = findViewById(IdRes.txtNoCoupon);
        myRewardsLayout = findViewById(IdRes.layoutVkReward);
        myRewardsButton = findViewById(IdRes.btnTxtVkRewardMyButton);

        myRewardsLayout.setOnClickListener(this);
        myRewardsButton.setOnClickListener(this);

        // Reports this screen under the name "couponlist".
        AnalyticsTracker.getInstance().trackScreen(VkRewardMain.this, "couponlist");
    }


    /**
     * The button with the slide-setting id closes this screen, and the settings button opens the
     * Setting screen on top of it.
     */
    private void onTopBarClick(View v) {
        if (v.getId() == IdRes.topBtn_showSlide_setting) {
            finish();

        } else if (v.getId() == IdRes.topBtn_settings) {
            Intent intent = new Intent(VkRewardMain.this, Setting.class);
            startActivity(intent);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads all sections on every resume, so the data is fetched again after returning from
        // the card, coupon or web screens.
        loadCouponList();
        onScreenResumed();
    }

    /**
     * Called only from checkNamaneUser for a joined member, with the same member, language and OS
     * parameters. For example, a "y" result with three cards shows "3" and the first card's name
     * and balance, then applies state 2. An empty list shows "0" and falls through to state 1.
     */
    private void fetchNamaneCardList() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.INSTANCE.getMemberNo());
        params.put("lang", getString(StringRes.lang_code));
        params.put("osType", "android");
        ApiClient.getService().getNamaneCardList(params).enqueue(new Callback<NamaneCardListData>() {
            @Override
            public void onResponse(Call<NamaneCardListData> call, Response<NamaneCardListData> response) {
                loadingDialog.hide();
                if (response.isSuccessful() && "y".equals(response.body().result)) {
                    ((TextView) findViewById(IdRes.remainedNamaneCardCnt)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(IdRes.remainedNamaneCardCnt)).setText(String.format("%s", response.body().list.size()));
                    if (!response.body().list.isEmpty()) {
                        ((TextView) findViewById(IdRes.namaneCardName)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(IdRes.namaneCardPrice)).setVisibility(View.VISIBLE);

                        ((TextView) findViewById(IdRes.namaneCardName)).setText(response.body().list.get(0).ipaCrdName);
                        ((TextView) findViewById(IdRes.namaneCardPrice)).setText(response.body().list.get(0).ipaCrdBallance);
                        Glide.with(VkRewardMain.this).load(DrawableRes.namane_card_image).placeholder(DrawableRes.namane_card_default_img).centerCrop().into(((ImageView) findViewById(IdRes.namaneCardImg)));

                        applyNamaneState(2);
                        return;
                    }
                } else {

                    ((TextView) findViewById(IdRes.remainedNamaneCardCnt)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(IdRes.remainedNamaneCardCnt)).setText(String.format("%s", "0"));
                }
                applyNamaneState(1);
            }

            // A transport failure leaves the panel as it was, including rewardState.
            @Override
            public void onFailure(Call<NamaneCardListData> call, Throwable t) {
                // checkNamaneUser left the dialog up for this request.
                loadingDialog.hide();
            }
        });
    }

    /**
     * Takes a raw List that is handed to BannerPagerAdapter unchanged. An empty list hides both
     * the pager and the dots, and leaves the old arrays and adapter in place.
     */
    public final void showBanners(List bannerList) {

        if (bannerList.isEmpty()) {
            viewPager.setVisibility(View.GONE);
            dotContainer.setVisibility(View.GONE);
            return;
        }

        viewPager.setVisibility(View.VISIBLE);
        dotContainer.setVisibility(View.VISIBLE);
        // A new adapter and new dot arrays are built on every call, because loadCouponList runs on
        // each resume.
        pagerAdapter = new BannerPagerAdapter(this, bannerList);
        viewPager.setAdapter(pagerAdapter);
        pageViews = new View[bannerList.size()];
        pageDots = new ImageView[bannerList.size()];
        // Clears the dots from any earlier load; without this, each resume would add another set.
        // For example, two loads of three banners would leave six dots.
        dotContainer.removeAllViews();
        for (int i = 0; i < bannerList.size(); i++) {
            pageViews[i] = getLayoutInflater().inflate(LayoutRes.dot_icon_layout, null, false);
            pageDots[i] = (ImageView) pageViews[i].findViewById(IdRes.imgviewBanner);
            dotContainer.addView(pageViews[i]);
        }
        // Highlights the first dot as the starting page. With three banners, dot 0 gets
        // page_indicator_2 and dots 1 and 2 keep their inflated default.
        pageDots[0].setBackgroundResource(DrawableRes.page_indicator_2);
    }

    // 0: not joined, 1: joined without cards, 2: joined with cards
    public final void applyNamaneState(int state) {
        // The state is stored before the switch, so even an unknown value replaces rewardState.
        // However, only 0, 1 and 2 change views and make the panel visible.
        rewardState = state;

        switch (state) {
            case 0:
                mainPanel.setBackgroundResource(DrawableRes.namane_add_card_large_img);
                findViewById(IdRes.ipaCardCenterD).setVisibility(View.GONE);
                findViewById(IdRes.namaneCardImg).setVisibility(View.VISIBLE);
                findViewById(IdRes.namaneCardName).setVisibility(View.GONE);
                findViewById(IdRes.txtRemainAmountPrefix).setVisibility(View.GONE);
                findViewById(IdRes.txtIpaCardCnt).setVisibility(View.GONE);
                findViewById(IdRes.namaneCardPrice).setVisibility(View.GONE);
                findViewById(IdRes.btnAddCardImg).setVisibility(View.VISIBLE);
                break;
            case 1:
                mainPanel.setBackgroundResource(DrawableRes.namane_add_mock_large_img);
                findViewById(IdRes.ipaCardCenter).setVisibility(View.GONE);
                findViewById(IdRes.ipaCardCenterD).setVisibility(View.VISIBLE);
                findViewById(IdRes.imgNamaneEmptyCard).setVisibility(View.VISIBLE);
                findViewById(IdRes.namaneCardImg).setVisibility(View.GONE);
                findViewById(IdRes.btnAddCardImg).setVisibility(View.GONE);
                findViewById(IdRes.namaneCardName).setVisibility(View.GONE);
                findViewById(IdRes.txtRemainAmountPrefix).setVisibility(View.GONE);
                findViewById(IdRes.txtIpaCardCnt).setVisibility(View.VISIBLE);
                findViewById(IdRes.namaneCardPrice).setVisibility(View.GONE);
                break;

            // Leaves the card name, price and amount prefix untouched; callers make the name and
            // price visible and fill them in before choosing this state. INVISIBLE keeps the
            // empty-card image's space in the layout.
            case 2:
                mainPanel.setBackgroundResource(DrawableRes.namane_add_mock_large_img);
                findViewById(IdRes.ipaCardCenter).setVisibility(View.GONE);
                findViewById(IdRes.ipaCardCenterD).setVisibility(View.VISIBLE);
                findViewById(IdRes.imgNamaneEmptyCard).setVisibility(View.INVISIBLE);
                findViewById(IdRes.namaneCardImg).setVisibility(View.VISIBLE);
                findViewById(IdRes.btnAddCardImg).setVisibility(View.GONE);
                findViewById(IdRes.txtIpaCardCnt).setVisibility(View.GONE);
                break;

            default:
                return;
        }

        mainPanel.setVisibility(View.VISIBLE);
    }

    public final void loadCouponList() {

        // Hidden in both callbacks. If updateNamaneCard goes on to checkNamaneUser, the dialog is
        // shown again for that request.
        loadingDialog.show();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.INSTANCE.getMemberNo());
        params.put("lang", getString(StringRes.lang_code));
        params.put("osType", "android");

        ApiClient.getService().getCouponList(params).enqueue(new Callback<CouponData>() {
            @Override
            public void onResponse(Call<CouponData> call, Response<CouponData> response) {
                loadingDialog.hide();

                // An unsuccessful HTTP response changes nothing on screen, so the sections keep
                // their previous contents.
                if (response.isSuccessful()) {
                    showBanners(response.body().banner);

                    updateRewardCoupon(response.body().rewardCouponCount, response.body().rewardCoupon);

                    updateNamaneCard(response.body().namaneCount, response.body().namane);

                    updateVkCoupon(response.body().vkCouponCount, response.body().vkCoupon);
                }
            }

            @Override
            public void onFailure(Call<CouponData> call, Throwable t) {
                loadingDialog.hide();
            }
        });
    }

    /**
     * Shows the count as given. A positive count needs a non-null dao, whose image, name and
     * balance fill the single coupon row.
     */
    public final void updateRewardCoupon(int count, RewardCouponItemDao dao) {
        rewardCountText.setText(String.valueOf(count));
        if (count > 0) {
            rewardEmptyText.setVisibility(View.GONE);
            rewardCouponLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(dao.imgUrl).into(rewardCouponImage);
            rewardCouponName.setText(dao.couponName);
            // Collapses a run of twelve zeros to one. For example, a balance of exactly twelve
            // zeros is shown as "0", while "5000" is unchanged.
            rewardCouponBalance.setText(dao.conBalanceAmount.replace("000000000000", "0"));

        } else {
            rewardEmptyText.setVisibility(View.VISIBLE);
            rewardCouponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the pair of a zero count and a null object triggers the separate join check. In every
     * other case the embedded VKNamane is read like the card-list response: "y" with cards applies
     * state 2, and otherwise the code applies state 1.
     */
    public final void updateNamaneCard(int namaneCount, VKNamane namane) {
        if (namaneCount == 0 && namane == null) {
            checkNamaneUser();
        } else {
            if ("y".equals(namane.result)) {
                ((TextView) findViewById(IdRes.remainedNamaneCardCnt)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(IdRes.remainedNamaneCardCnt)).setText(String.format("%s", namane.list.size()));
                if (!namane.list.isEmpty()) {
                    ((TextView) findViewById(IdRes.namaneCardName)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(IdRes.namaneCardPrice)).setVisibility(View.VISIBLE);

                    ((TextView) findViewById(IdRes.namaneCardName)).setText(namane.list.get(0).ipaCrdName);
                    ((TextView) findViewById(IdRes.namaneCardPrice)).setText(namane.list.get(0).ipaCrdBallance);
                    Glide.with(this).load(DrawableRes.namane_card_image).placeholder(DrawableRes.namane_card_default_img).centerCrop().into(((ImageView) findViewById(IdRes.namaneCardImg)));

                    applyNamaneState(2);
                    return;
                }
            } else {
                ((TextView) findViewById(IdRes.remainedNamaneCardCnt)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(IdRes.remainedNamaneCardCnt)).setText(String.format("%s", "0"));
            }
            applyNamaneState(1);
        }
    }

    /**
     * Registers the click listener on each call, whether or not there are coupons, so an empty
     * coupon area still opens the coupon screen.
     */
    public final void updateVkCoupon(int count, VkCouponItemDao dao) {
        vkCouponCountText.setText(String.valueOf(count));
        findViewById(IdRes.layoutMyVkCoupon).setOnClickListener(this);
        // Needs both a positive count and a non-null dao. For example, a count of 2 with a null
        // dao falls to the else branch, and the count text is overwritten with "0".
        if (count > 0 && dao != null) {
            vkCouponTitle.setVisibility(View.VISIBLE);
            vkCouponEmptyText.setVisibility(View.GONE);
            // With an empty image URL no load is started, and the image view keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(dao.vkCouponImgUrl)) {
                Glide.with(this).load(dao.vkCouponImgUrl).placeholder(DrawableRes.vk_coupon_default_img).into(vkCouponImage);
            }
            vkCouponTitle.setText(dao.vkCouponTitle);
        } else {
            vkCouponCountText.setText("0");
            vkCouponTitle.setVisibility(View.GONE);
            vkCouponEmptyText.setVisibility(View.VISIBLE);
        }
    }

    public final void checkNamaneUser() {
        // When the user has joined, this dialog stays up through fetchNamaneCardList and is hidden
        // only when that request answers or fails.
        loadingDialog.show();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.INSTANCE.getMemberNo());
        params.put("lang", getString(StringRes.lang_code));
        params.put("osType", "android");
        ApiClient.getService().checkNamaneUser(params).enqueue(new Callback<NamaneCardUserCheckData>() {
            @Override
            public void onResponse(final Call<NamaneCardUserCheckData> call, Response<NamaneCardUserCheckData> response) {

                // Two flags are checked. The request's result must be "y" before isJoin is read. A
                // joined member goes on to the card list while the dialog stays up. A member who
                // has not joined gets state 0 and the join URL.
                if (response.isSuccessful() && "y".equals(response.body().result)) {

                    if ("y".equals(response.body().isJoin)) {
                        fetchNamaneCardList();
                    } else {
                        loadingDialog.hide();
                        applyNamaneState(0);
                        joinUrl = response.body().joinUrl;
                    }
                } else {
                    loadingDialog.hide();

                    // Any non-success response, or a result other than "y", offers two choices.
                    // One closes the screen and the other re-sends the same request through
                    // retryCheck.
                    DialogUtils.showConfirm(VkRewardMain.this
                            , ""
                            , getString(StringRes.register_fail_desc)
                            , getString(StringRes.exit_app)
                            , getString(StringRes.studyroom_more_yes)
                            , () -> finishActivity()
                            , () -> retryCheck(call));
                }
            }

            // A transport failure offers the same exit-or-retry choice as a rejected response.
            @Override
            public void onFailure(Call<NamaneCardUserCheckData> call, Throwable t) {
                loadingDialog.hide();

                DialogUtils.showConfirm(VkRewardMain.this
                        , ""
                        , getString(StringRes.register_fail_desc)
                        , getString(StringRes.exit_app)
                        , getString(StringRes.studyroom_more_yes)
                        , () -> finishActivity()
                        , () -> retryCheck(call));
            }

            // A Retrofit Call can be executed only once, so a clone is enqueued. Passing this
            // callback again means each retry goes through the same handling, and the dialog can
            // repeat until a request succeeds or the user exits.
            private void retryCheck(Call<NamaneCardUserCheckData> call) {
                loadingDialog.show();

                call.clone().enqueue(this);
            }

            // The outer activity is named explicitly because this method belongs to the anonymous
            // callback.
            private void finishActivity() {
                VkRewardMain.this.finish();
            }
        });
    }
}
