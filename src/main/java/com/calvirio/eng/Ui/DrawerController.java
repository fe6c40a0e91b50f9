package com.calvirio.eng.Ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.DrawerMenuListener;

/**
 * The offline screen's side drawer (R.layout.nav_drawer_offline): five entries, 0 home, 1 helpful
 * numbers, 2 tourist police, 3 my trip, 4 settings, handed to the screen as menu indexes, and a
 * header line the screen can set.
 */
public class DrawerController {

    /**
     * The screen hosting the drawer; it gets the chosen menu index.
     */
    public interface Listener extends DrawerMenuListener.OnMenuSelectListener {
    }

    private DrawerLayout drawerLayout;
    private TextView headerName;

    public void attach(Activity activity, DrawerLayout drawerLayout, NavigationView navigationView, Listener listener) {
        this.drawerLayout = drawerLayout;
        View menuView = navigationView.getHeaderCount() > 0
                ? navigationView.getHeaderView(0)
                : navigationView.inflateHeaderView(R.layout.nav_drawer_offline);
        headerName = menuView.findViewById(R.id.drawer_header_name);

        new DrawerMenuListener(listener)
                .bind(menuView, R.id.menu_recommend, 0)
                .bind(menuView, R.id.menu_helpful_numbers, 1)
                .bind(menuView, R.id.menu_tourist_police, 2)
                .bind(menuView, R.id.menu_my_trip, 3)
                .bind(menuView, R.id.menu_setting, 4);
        View closeButton = menuView.findViewById(R.id.menu_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> this.drawerLayout.closeDrawer(GravityCompat.END));
        }
    }

    public void setHeaderName(String name) {
        if (headerName != null) {
            headerName.setText(name);
        }
    }
}
