/*
 * FragmentStateAdapter asks createFragment for each of the pages getItemCount reports;
 * PAGE_FAVORITES gives the favourites page and any other position the profile page, and each call
 * builds a new fragment.
 */
package com.calvirio.eng.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.calvirio.eng.Ui.UserInfo.UserInfoFavoriteFragment;
import com.calvirio.eng.Ui.UserInfo.UserInfoProfileFragment;

/**
 * The onboarding pages of UserInfoSettingActivity: 0 the profile (name, gender, birth year,
 * country), 1 the favourite travel categories.
 */
public class UserInfoPagerAdapter extends FragmentStateAdapter {

    public static final int PAGE_PROFILE = 0;
    public static final int PAGE_FAVORITES = 1;

    public UserInfoPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == PAGE_FAVORITES) {
            return new UserInfoFavoriteFragment();
        }
        return new UserInfoProfileFragment();
    }

    @Override
    public int getItemCount() {
        // Fixed at two, matching PAGE_PROFILE and PAGE_FAVORITES.
        return 2;
    }
}
