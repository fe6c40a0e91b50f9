package com.calvirio.eng.Ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.DrawerMenuListener;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.ViewUtils;

/**
 * The main screen's side drawer: puts the menu (R.layout.nav_drawer_main) into the navigation
 * view and turns a tap on an entry into the menu index the screen switches on. The indexes are the
 * ones MainActivity.onMenuItemSelected and MenuInfoActivity use.
 */
public class DrawerHelper {

    /**
     * What a screen with this drawer offers its fragments, e.g. a top bar's menu button.
     */
    public interface DrawerStateListener {
        void openDrawer();

        void closeDrawer();
    }

    private Activity activity;
    private View baseLayout;
    private View menuView;
    private TextView userNameText;

    public void init(Activity activity, DrawerLayout drawerLayout, NavigationView navigationView, View baseLayout,
                     DrawerMenuListener.OnMenuSelectListener listener) {
        this.activity = activity;
        this.baseLayout = baseLayout;
        menuView = navigationView.getHeaderCount() > 0
                ? navigationView.getHeaderView(0)
                : navigationView.inflateHeaderView(R.layout.nav_drawer_main);
        userNameText = menuView.findViewById(R.id.drawer_user_name);

        new DrawerMenuListener(listener)
                .bind(menuView, R.id.menu_recommend, 0)
                .bind(menuView, R.id.menu_travel_info, 1)
                .bind(menuView, R.id.menu_korea_map, 2)
                .bind(menuView, R.id.menu_photo_gallery, 3)
                .bind(menuView, R.id.menu_about_korea, 4)
                .bind(menuView, R.id.menu_setting, 5)
                .bind(menuView, R.id.menu_close, 6)
                .bind(menuView, R.id.menu_search, 7)
                .bind(menuView, R.id.menu_my_trip, 8)
                .bind(menuView, R.id.menu_info, 9)
                .bind(menuView, R.id.menu_event, 10)
                .bind(menuView, R.id.menu_insa_korea, 11)
                .bind(menuView, R.id.menu_vr, 12)
                .bind(menuView, R.id.menu_writer, 13)
                .bind(menuView, R.id.menu_tours, 14)
                .bind(menuView, R.id.menu_coupon, 15)
                .bind(menuView, R.id.menu_play_korea, 16);
        updateUserName();
    }

    /**
     * The keyboard of the page below is put away, and the greeting shows the name the user gave
     * last (it can change in the settings while the drawer is closed).
     */
    public void onDrawerOpened() {
        if (baseLayout != null) {
            ViewUtils.hideKeyboard(activity, baseLayout);
        }
        updateUserName();
        AnalyticsTracker.getInstance().logEvent(activity, "menu_open");
    }

    /** The menu starts from its top entry the next time it opens. */
    public void onDrawerClosed() {
        if (menuView != null) {
            menuView.scrollTo(0, 0);
        }
    }

    private void updateUserName() {
        if (userNameText == null) {
            return;
        }
        String userName = AppPreferences.getInstance().getUserName();
        userNameText.setText(TextUtils.isEmpty(userName)
                ? activity.getString(R.string.drawer_greeting_guest)
                : activity.getString(R.string.drawer_greeting, userName));
    }
}
