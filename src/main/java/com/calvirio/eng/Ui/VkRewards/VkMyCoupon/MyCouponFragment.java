/*
 * Builds the list once per view from the host's registeredCoupons, wrapped in a CouponAdapter.
 * When that list has no entries it shows the my-coupon empty text.
 */
package com.calvirio.eng.Ui.VkRewards.VkMyCoupon;

import com.calvirio.eng.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.rewards.adapter.CouponAdapter;

/**
 * MY COUPON tab of VkMyCouponMain: the coupons the member has registered, as the host loaded
 * them. A coupon opens VKCouponDetail.
 */
public class MyCouponFragment extends Fragment {

    public static MyCouponFragment newInstance() {
        return new MyCouponFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vk_coupon_list, container, false);
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> coupons = ((VkMyCouponMain) requireActivity()).registeredCoupons;

        RecyclerView list = rootView.findViewById(R.id.vk_coupon_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new CouponAdapter(coupons, requireContext()));

        ((TextView) rootView.findViewById(R.id.vk_coupon_empty)).setText(R.string.vk_coupon_my_empty);
        // The empty text sits in the same layout as the list. Its visibility is set from the list
        // size at creation and is not recomputed in this fragment.
        rootView.findViewById(R.id.vk_coupon_empty).setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
        return rootView;
    }
}
