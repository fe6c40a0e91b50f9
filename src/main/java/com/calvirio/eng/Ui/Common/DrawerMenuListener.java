package com.calvirio.eng.Ui.Common;

import android.util.SparseIntArray;
import android.view.View;

/**
 * Click listener for the entries of a side drawer. Each entry view is bound to a menu index, and a
 * click on it hands that index to the screen's {@link OnMenuSelectListener}; the screen decides
 * what the index opens.
 */
public class DrawerMenuListener implements View.OnClickListener {

    /**
     * Implemented by the screen that hosts the drawer.
     */
    public interface OnMenuSelectListener {
        void onMenuItemSelected(int menuIndex);
    }

    private final SparseIntArray menuIndexes = new SparseIntArray();
    private final OnMenuSelectListener listener;

    public DrawerMenuListener(OnMenuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the view with the given id under root to a menu index. A view the layout does not hold
     * is skipped.
     */
    public DrawerMenuListener bind(View root, int viewId, int menuIndex) {
        View entry = root.findViewById(viewId);
        if (entry != null) {
            menuIndexes.put(viewId, menuIndex);
            entry.setOnClickListener(this);
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        int menuIndex = menuIndexes.get(view.getId(), -1);
        if (menuIndex != -1 && listener != null) {
            listener.onMenuItemSelected(menuIndex);
        }
    }
}
