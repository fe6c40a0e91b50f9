package app.support;

import anim.view.motion.chain.ViewAnimation;

import res.IdRes;
import res.LayoutRes;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Full-screen overlay that swallows touches. show and hide may be called from any thread; the view
 * work runs on the handler's thread.
 */
public class LoadingOverlay implements View.OnTouchListener
{

    public final int showMessage = 1;
    public final int hideMessage = 3;

    public Activity activity = null;
    public View overlayView = null;
    public boolean showing = false;
    public ImageView imageView;
    /** Set by showTranslating: the overlay then also shows the "translating" line. */
    public boolean translating = false;

    public boolean isShowing()
    {
        return showing;
    }

    public LoadingOverlay(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Built without a Looper argument, so it binds to the thread that constructs this object. That
     * thread needs a Looper, normally the main one.
     */
    public Handler handler = new Handler()
    {

            public final void showOverlay()
            {
                if (overlayView != null)
                    return;
                overlayView = View.inflate(activity, LayoutRes.loading_dialog, null);

                imageView = overlayView.findViewById(IdRes.imageView);
                ViewAnimation.animate(imageView).inDp().translateY(0.0F, 10F, 0.0F).setDuration(500).setRepeatCount(-1).start();
                TextView loadingText = overlayView.findViewById(IdRes.loadingText);
                loadingText.setVisibility(translating ? View.VISIBLE : View.GONE);

                overlayView.setOnTouchListener(LoadingOverlay.this);
                // The cancel ends any gesture in progress before the overlay starts taking touches.
                activity.dispatchTouchEvent(
                        MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0));

                activity.addContentView(overlayView, layoutParams);
                overlayView.setVisibility(View.VISIBLE);
                overlayView.setFocusable(true);

                showing = true;
            }

            public final void hideOverlay()
            {
                // The view is hidden, removed from the content view and dropped from the field. A
                // later show adds a new one.
                if (overlayView != null)
                {
                    ViewGroup parent = (ViewGroup) overlayView.getParent();
                    if (parent != null)
                        parent.removeView(overlayView);
                    overlayView.setVisibility(View.GONE);
                    overlayView.setFocusable(false);
                    overlayView.setBackgroundDrawable(null);
                    overlayView = null;
                }

                showing = false;
                translating = false;
            }

            @Override
            public void handleMessage(Message message)
            {
                switch(message.what)
                {
                    case showMessage:
                        if (message.arg1 == 1)
                            translating = true;
                        showOverlay();
                        break;

                    case hideMessage:
                        hideOverlay();
                        break;
                }
            }
    };

    /**
     * The overlay covers the whole content area.
     */
    public final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public void hide()
    {
        handler.sendEmptyMessage(hideMessage);
    }

    public void show()
    {
        // showing only changes when a message is handled, so two quick calls can both queue a
        // show.
        if (showing)
            return;
        else
            handler.sendMessage(handler.obtainMessage(showMessage, translating ? 1 : 0, 0));
    }

    /** The same as hide; the name other screens use for it. */
    public void dismiss()
    {
        hide();
    }

    public void showLoading()
    {
        show();
    }

    public void hideLoading()
    {
        hide();
    }

    public void dismissLoading()
    {
        hide();
    }

    /**
     * Shows the overlay with the "translating" line under the image, for content that is being
     * machine-translated. The line goes away with the overlay.
     */
    public void showTranslating()
    {
        translating = true;
        show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Consuming every touch keeps the views underneath from reacting.
        return true;
    }

}
