/*
 * Loads the member's reward coupons and shows one half of the answer as a tappable list.
 * newInstance stores the tab type in the arguments, and onCreate reads it back. onCreateView
 * builds the empty list, and every onResume sends the request again. The callback picks
 * availableList or unavailableList by type and hands it to showCoupons, which rebuilds the
 * adapter, keeps the list for openCoupon and reports its size to the host. A failed or refused
 * request offers a retry that re-sends a clone of the same call through the same callback.
 */
package app.rewards.fragment;

import com.calvirio.eng.R;

import app.rewards.adapter.CouponSelectAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.MyVkRewardData;
import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;
import com.calvirio.eng.Ui.VkRewards.MyVkRewards.MyVkRewardHistory;
import com.calvirio.eng.Ui.VkRewards.MyVkRewards.MyVkRewardManager;
import com.calvirio.eng.Ui.VkRewards.MyVkRewards.MyVkRewardUse;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import app.support.DialogUtils;
import app.user.UserSession;
import base.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tab of MyVkRewardManager: type 0 lists the member's available reward coupons, type 1 the
 * used ones. The list is fetched on every resume and its size is shown by the host. Choosing an
 * available coupon opens it for use with its barcode; choosing a used one opens its history.
 */
public class CouponListFragment extends BaseFragment {
    /**
     * Set in onCreate and used as the context for the layout manager, the request parameters, the
     * dialogs and every intent.
     */
    public Activity activity;
    public CouponSelectAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    /**
     * Only 0 is tested, so any other value behaves like the used-coupon tab; with no arguments it
     * stays 0.
     */
    public int type;
    /**
     * Replaced by the list of each successful load, not copied; openCoupon searches whatever the
     * last load left here.
     */
    public ArrayList<RewardCouponItemDao> coupons = new ArrayList<>();

    /**
     * The type goes into the arguments Bundle, which the framework restores with the fragment, so
     * it survives recreation.
     */
    public static CouponListFragment newInstance(int type) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        if (getArguments() != null) {
            this.type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        this.recyclerView = rootView.findViewById(R.id.coupon_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.emptyView = rootView.findViewById(R.id.coupon_empty);
        ((TextView) rootView.findViewById(R.id.coupon_empty_text)).setText(R.string.noCouponCount);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a coupon screen, so the list is fetched
        // again each time the tab is shown.
        loadCoupons();
    }

    private void loadCoupons() {
        // Hidden in both callbacks; the retry action shows it again before re-sending.
        this.loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.instance.getMemberNo());
        // Common parameters are added after memberNo, and the LinkedHashMap keeps that insertion
        // order.
        RequestHelper.addCommonParams(this.activity, params);
        ApiClient.getService().requestMyVkReward(params).enqueue(new Callback<MyVkRewardData>() {
            @Override
            public void onResponse(Call<MyVkRewardData> call, Response<MyVkRewardData> response) {
                // Hidden before the isAdded check so the overlay, which may be the host screen's,
                // does not stay up after this page has left.
                CouponListFragment.this.loader.hide();
                if (!isAdded()) {
                    return;
                }
                // The result is compared ignoring case, so "y" and "Y" both pass; a non-2xx status
                // or any other result leads to the retry dialog.
                if (response.isSuccessful() && "y".equalsIgnoreCase(response.body().result)) {
                    showCoupons(type == 0 ? response.body().availableList : response.body().unavailableList);
                } else {
                    showRetryDialog(call);
                }
            }

            @Override
            public void onFailure(Call<MyVkRewardData> call, Throwable error) {
                CouponListFragment.this.loader.hide();
                showRetryDialog(call);
            }

            // Cancel leaves the screen; retry sends a clone of the call through this callback.
            private void showRetryDialog(Call<MyVkRewardData> call) {
                // No dialog is shown once the fragment is detached, because getString and the
                // dialog need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                DialogUtils.showConfirmDialog(activity, "", getString(R.string.networkErrorMessage), getString(R.string.cancel), getString(R.string.retry),
                        () -> activity.onBackPressed(),
                        () -> {
                            CouponListFragment.this.loader.show();
                            // A Retrofit call runs only once, so a clone is sent; passing this
                            // routes the retry's answer through the same handling, which can offer
                            // retry again.
                            call.clone().enqueue(this);
                        });
            }
        });
    }

    private void showCoupons(ArrayList<RewardCouponItemDao> list) {
        this.coupons = list;
        // An empty answer still gets an adapter, so the empty view appears over a list with no
        // rows.
        this.emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        this.adapter = new CouponSelectAdapter(this.activity);
        this.adapter.setItems(list);
        this.adapter.setListener(this::openCoupon);
        this.recyclerView.setAdapter(this.adapter);
        // The count reaches the host only when the host is MyVkRewardManager; in any other
        // activity it is skipped.
        if (this.activity instanceof MyVkRewardManager) {
            ((MyVkRewardManager) this.activity).setCouponCount(list.size());
        }
    }

    /**
     * CouponSelectAdapter reports the coupon's sequence, which is what the coupon is found by.
     */
    private void openCoupon(String sequence) {
        // A linear search compares each sequence as a string with the reported one. The first
        // match wins, and if nothing matches the tap does nothing.
        for (int i = 0; i < coupons.size(); i++) {
            if (String.valueOf(coupons.get(i).sequence).equals(sequence)) {
                if (type == 0) {
                    startActivity(new Intent(activity, MyVkRewardUse.class).putExtra("coupon", coupons.get(i)));
                } else {
                    // A used coupon passes the whole list together with the index of the tapped
                    // entry, not the single coupon.
                    startActivity(new Intent(activity, MyVkRewardHistory.class).putExtra("coupon", coupons).putExtra("index", i));
                }
                return;
            }
        }
    }
}
