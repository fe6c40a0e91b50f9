/*
 * Wraps an inflated layout of an image with a title over it. onFinishInflate binds both views, and
 * the setters and getImage work only after that binding.
 */
package com.calvirio.eng.Ui.Recommend.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvirio.eng.R;

/**
 * View that overlays a title on an image
 */
public class ImageTextView extends RelativeLayout {

    private ImageView image;
    private TextView titleView;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_text_view, this);
    }

    /**
     * Places the title in the bottom-left corner; alignBottomRight places it bottom-right.
     */
    public void alignBottomLeft() {
        titleView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
    }

    public void alignBottomRight() {
        titleView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Callers load images into this view directly.
     */
    public ImageView getImage() {
        return image;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = findViewById(R.id.bg);
        titleView = findViewById(R.id.title);
    }
}
