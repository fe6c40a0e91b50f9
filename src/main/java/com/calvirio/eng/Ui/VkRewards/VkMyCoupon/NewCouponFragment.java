/*
 * Follows the same pattern as the MY COUPON tab, reading the host's newCoupons list once per view.
 * It shows the list through CouponListAdapter2 and uses the new-coupon empty text.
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

import app.rewards.adapter.CouponListAdapter2;

/**
 * NEW COUPON tab of VkMyCouponMain: the coupons the member can still get, as the host loaded
 * them. A coupon opens VKCouponDetail.
 */
public class NewCouponFragment extends Fragment {

    public static NewCouponFragment newInstance() {
        return new NewCouponFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vk_coupon_list, container, false);
        // The raw list is read straight from the host. The host must be VkMyCouponMain, or the
        // cast throws ClassCastException, and newCoupons must be set before the view is created.
        ArrayList coupons = ((VkMyCouponMain) requireActivity()).newCoupons;

        RecyclerView list = rootView.findViewById(R.id.vk_coupon_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new CouponListAdapter2(coupons, requireContext()));

        ((TextView) rootView.findViewById(R.id.vk_coupon_empty)).setText(R.string.vk_coupon_new_empty);
        // Visibility is set once from the size at creation. A list filled afterwards does not
        // change it here.
        rootView.findViewById(R.id.vk_coupon_empty).setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
        return rootView;
    }
}
