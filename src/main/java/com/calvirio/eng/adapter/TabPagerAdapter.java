package com.calvirio.eng.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.calvirio.eng.Ui.KoreaMap.RouteListFragment;

/**
 * The route result pages of MapFindRouteView, one per tab; each page lists the routes of its tab
 * from the screen's route data.
 */
public class TabPagerAdapter extends FragmentStateAdapter {
    private final int count;

    public TabPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, int count) {
        super(fragmentManager, lifecycle);
        this.count = count;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return RouteListFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
