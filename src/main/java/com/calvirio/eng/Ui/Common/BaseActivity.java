package com.calvirio.eng.Ui.Common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calvirio.eng.R;

import java.lang.ref.WeakReference;

import app.support.DialogUtils;
import app.support.LoadingOverlay;
import app.support.ViewUtils;

/**
 * Base of every screen. It holds the screen's loading overlay, which the screens reach under
 * several field names (loader, loading, loadingDialog, progress, ...): all of them start as the
 * same overlay, so showing it under one name and hiding it under another meet. It also keeps the
 * status bar height, whether the device is a tablet, and the root view of the screen's layout.
 */
public class BaseActivity extends AppCompatActivity {

    /** The activity in front, for the static showProgress. Cleared when it pauses. */
    private static WeakReference<BaseActivity> resumed = new WeakReference<>(null);

    /**
     * Made while the activity is constructed, on the main thread, so its handler posts to the
     * main looper and the field is usable before onCreate.
     */
    public LoadingOverlay loadingOverlay = new LoadingOverlay(this);
    public LoadingOverlay loader = loadingOverlay;
    public LoadingOverlay loading = loadingOverlay;
    public LoadingOverlay loadingDialog = loadingOverlay;
    public LoadingOverlay loadingHelper = loadingOverlay;
    public LoadingOverlay loadingIndicator = loadingOverlay;
    public LoadingOverlay loadingProgress = loadingOverlay;
    public LoadingOverlay loadingView = loadingOverlay;
    public LoadingOverlay progress = loadingOverlay;
    public LoadingOverlay progressDialog = loadingOverlay;

    public final DialogHelper dialogHelper = new DialogHelper();

    /** Height of the system status bar in pixels, for screens that lay their top bar below it. */
    public int statusBarHeight;
    public boolean isTablet;
    /** The root view of the layout given to setContentView. */
    public View baseLayout;

    /** Dialogs shown on behalf of this screen. */
    public class DialogHelper {
        public void showNetworkError() {
            DialogUtils.showSimpleDialog(BaseActivity.this, getString(R.string.network_error_message));
        }
    }

    /** Shows the loading overlay of the screen in front; does nothing when no screen is. */
    public static void showProgress() {
        BaseActivity activity = resumed.get();
        if (activity != null) {
            activity.progress.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = new WeakReference<>(this);
    }

    @Override
    protected void onPause() {
        if (resumed.get() == this) {
            resumed = new WeakReference<>(null);
        }
        super.onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        keepBaseLayout();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        keepBaseLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        keepBaseLayout();
    }

    private void keepBaseLayout() {
        ViewGroup content = findViewById(android.R.id.content);
        baseLayout = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    /**
     * Reads the screen values again (status bar height, tablet or not), which can change with the
     * configuration while the screen was away. Screens call it from onResume.
     */
    public void refreshState() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        isTablet = ViewUtils.isTablet(this);
    }

    public void refreshOnResume() {
        refreshState();
    }

    public void onScreenResumed() {
        refreshState();
    }
}
