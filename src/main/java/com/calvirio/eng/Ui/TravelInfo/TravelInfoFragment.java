/*
 * Shows the travel-information screen: a top bar whose back button hands back to the activity, a
 * keyword field, and a tab strip over a pager with one page per entry of
 * R.array.recommend_cotent_type_code. Each page is a TourListFragment built from that entry's
 * index, with the fixed area "1" and no top bar of its own. Tab titles come from
 * DateUtils.getContentTypeName for the same code. Submitting a non-empty keyword hides the
 * keyboard and starts TravelinfoListActivity with the keyword in the "keyword" extra.
 */
package com.calvirio.eng.Ui.TravelInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.TravelInfo.View.TourListFragment;
import com.calvirio.eng.Ui.TravelInfo.View.TravelinfoListActivity;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.View.SearchEditText;
import com.google.android.material.tabs.TabLayout;

import app.support.AnalyticsTracker;
import app.support.ViewUtils;
import base.BaseFragment;

/**
 * Travel information (menu 1): one tab per content type, each the list of its places
 * (TourListFragment, Seoul first, the filter changing the area), and a keyword field whose search
 * opens the results over every content type (TravelinfoListActivity).
 */
public class TravelInfoFragment extends BaseFragment implements SearchEditText.OnEditTextValueListener {

    private SearchEditText searchEdit;

    public static TravelInfoFragment newInstance() {
        return new TravelInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_info, container, false);
        // A clickable root consumes touches, so taps on empty parts of this screen do not reach
        // views beneath it.
        view.setClickable(true);

        TopBar topBar = view.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.travel_info));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(0);
        topBar.setOnTopBarListener(v -> requireActivity().onBackPressed());

        searchEdit = view.findViewById(R.id.search);
        searchEdit.setOnEditTextValueListener(this);

        // The adapter below captures codes, so the tab count, the page contents and the titles all
        // follow the same array order.
        String[] codes = getResources().getStringArray(R.array.recommend_cotent_type_code);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager ties the pages to this fragment's lifecycle. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page is resumed, so each
        // TourListFragment sends its screen event only when its tab becomes current.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Only the index is passed, and TourListFragment maps it back to codes[position]
                // itself, so both classes must read the same array.
                return TourListFragment.newInstance(position, "1", false);
            }

            @Override
            public int getCount() {
                return codes.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return DateUtils.getContentTypeName(requireContext(), codes[position]).toUpperCase();
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per page and takes each tab's text from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(requireActivity(), "travelinfo");
    }

    @Override
    public void onValueChanged(String text) {
    }

    @Override
    public void onSearchSubmit(View view, String text) {
        // An empty submission is ignored, which leaves the field focused and the keyboard open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ViewUtils.hideKeyboard(requireContext(), searchEdit);
        searchEdit.clearFocus();
        Intent intent = new Intent(requireContext(), TravelinfoListActivity.class);
        intent.putExtra("keyword", text);
        startActivity(intent);
    }

    @Override
    public void onFocusChanged(View view, boolean hasFocus) {
    }
}
