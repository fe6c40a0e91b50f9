/*
 * Tappable card that toggles between a checked look and an unchecked look. Checked means a
 * highlighted background, red title, selected icon and a heart burst animation; unchecked means a
 * plain background and grey title with the heart hidden. Every tap flips the state and reports it
 * to an OnCheckViewClickListener. Children come from check_view, which the constructor inflates,
 * and are looked up in onFinishInflate, where the view's tag picks the icon artwork. setChecked
 * applies a state without animation or callback.
 */
package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.calvirio.eng.R;

import anim.view.motion.chain.AnimationStep;
import anim.view.motion.chain.ViewAnimation;

public class CheckView extends RelativeLayout implements View.OnClickListener {

    private ToggleButton icon;
    private TextView title;
    private boolean checked = false;
    private OnCheckViewClickListener listener;
    private ImageView heart;

    public CheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.check_view, this);
    }

    @Override
    public void onClick(View v) {
        // The state is flipped first, so the branches below, the icon and the listener all see the
        // new value.
        this.checked = !checked;
        if (checked) {
            setBackgroundResource(R.drawable.box_error_report2);
            title.setTextColor(Color.parseColor("#F65857"));
            heart.setVisibility(View.VISIBLE);
            heart.setAlpha(1.0f);
            // The heart is reset to fully opaque, then grows from scale 1.0 to 1.3 while fading to
            // 0 over 500 ms. It stays VISIBLE but transparent until the card is unchecked.
            AnimationStep heartStep = ViewAnimation.animate(heart);
            heartStep.scale(1.0f, 1.3f);
            heartStep.alpha(0.0f);
            ViewAnimation animation = heartStep.animation();
            animation.setDuration(500L);
            animation.start();
        } else {
            setBackgroundResource(R.drawable.box_error_report3);
            title.setTextColor(Color.parseColor("#B4B4B4"));
            heart.setVisibility(View.GONE);
        }
        icon.setSelected(checked);
        if (listener != null) {
            listener.onCheckChanged(checked);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.icon);
        heart = findViewById(R.id.heart);
        title = findViewById(R.id.title);
        getRootView().setOnClickListener(this);
        // A tag is required, since a null tag throws here. A0202 maps to icon 04 and A0203 to icon
        // 03. Any other tag leaves the icon background from the layout.
        String tag = getTag().toString();
        switch (tag) {
            case "A01":
                icon.setBackgroundResource(R.drawable.btn_icon_ux_01);
                break;
            case "A0201":
                icon.setBackgroundResource(R.drawable.btn_icon_ux_02);
                break;
            case "A0202":
                icon.setBackgroundResource(R.drawable.btn_icon_ux_04);
                break;
            case "A0203":
                icon.setBackgroundResource(R.drawable.btn_icon_ux_03);
                break;
        }
    }

    /**
     * Unlike onClick, this runs no animation and does not call the listener. Checking leaves the
     * heart's visibility as it was.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setBackgroundResource(R.drawable.box_error_report2);
            title.setTextColor(Color.parseColor("#F65857"));
        } else {
            setBackgroundResource(R.drawable.box_error_report3);
            title.setTextColor(Color.parseColor("#B4B4B4"));
            heart.setVisibility(View.GONE);
        }
        icon.setSelected(checked);
    }

    public void setOnCheckViewClickListener(OnCheckViewClickListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        // Null or empty text is ignored, so the title keeps its current text.
        if (!TextUtils.isEmpty(text)) {
            title.setText(text);
        }
    }

    public interface OnCheckViewClickListener {

        void onCheckChanged(boolean isChecked);
    }
}
