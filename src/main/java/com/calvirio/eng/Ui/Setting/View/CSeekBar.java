/*
 * Combines three seek bars and three labels, inflated from one layout, into a single control that
 * a caller drives through setProgress. Each update pushes the same value to all three bars,
 * replaces two thumbs with bitmaps rendered from detached template views, and tints the labels by
 * threshold. Child views are looked up in onFinishInflate, so the control has to be inflated from
 * XML before setProgress is called.
 */
package com.calvirio.eng.Ui.Setting.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvirio.eng.R;

public class CSeekBar extends LinearLayout
{
    private SeekBar    seekBar;

    private View        thumbView;
    private View        thumbView2;

    private SeekBar    pinSeekBar;
    private SeekBar    textSeekBar;

    private TextView    progressValue1;
    private TextView    progressValue2;
    private TextView    progressValue3;

    public CSeekBar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        // Inflates the control's own children into this layout; looking them up waits until
        // onFinishInflate.
        initViews(context);
    }


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        this.seekBar = findViewById(R.id.seekbar);
        this.pinSeekBar = findViewById(R.id.seek_pin);
        this.textSeekBar = findViewById(R.id.seek_text);

        this.progressValue1 = findViewById(R.id.tv_progress_value_1);
        this.progressValue2 = findViewById(R.id.tv_progress_value_2);
        this.progressValue3 = findViewById(R.id.tv_progress_value_3);
    }


    public void setProgress(int value)
    {
        this.seekBar.setProgress(value);
        this.pinSeekBar.setProgress(value);
        this.textSeekBar.setProgress(value);

        // New thumb drawables are built on every call, because the text thumb must show the new
        // value and a rendered bitmap cannot change afterwards.
        this.pinSeekBar.setThumb(createThumb2Drawable(value));
        this.textSeekBar.setThumb(createThumbDrawable(value));

        setTextColor(value);
    }


    /**
     * Renders the thumb layout with the given value into a drawable.
     */
    private Drawable createThumbDrawable(int value)
    {
        TextView tvProgress = this.thumbView.findViewById(R.id.tvProgress);
        tvProgress.setText("" + value);

        // Measuring with UNSPECIFIED lets the template take its natural size for the current text,
        // and the bitmap is sized to match, so a longer number gives a wider thumb.
        this.thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        Bitmap bitmap = Bitmap.createBitmap(this.thumbView.getMeasuredWidth(), this.thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // The template has no parent, so it must be laid out by hand before draw; otherwise its
        // children would have no positions to draw at.
        this.thumbView.layout(0, 0, this.thumbView.getMeasuredWidth(), this.thumbView.getMeasuredHeight());
        this.thumbView.draw(canvas);

        return new BitmapDrawable(getResources(), bitmap);
    }


    /**
     * Renders the pin thumb layout into a drawable.
     */
    private Drawable createThumb2Drawable(int value)
    {
        this.thumbView2.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        Bitmap bitmap = Bitmap.createBitmap(this.thumbView2.getMeasuredWidth(), this.thumbView2.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        this.thumbView2.layout(0, 0, this.thumbView2.getMeasuredWidth(), this.thumbView2.getMeasuredHeight());
        this.thumbView2.draw(canvas);

        return new BitmapDrawable(getResources(), bitmap);
    }


    private void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.c_seek_bar, this);

        // Both thumb templates are inflated with no parent and never attached; they serve only as
        // off-screen sources for the rendered thumbs.
        this.thumbView = LayoutInflater.from(context).inflate(R.layout.layout_seekbar_thumb, null, false);
        this.thumbView2 = LayoutInflater.from(context).inflate(R.layout.layout_seekbar_thumb2, null, false);
    }


    private void setTextColor(int value)
    {
        // Labels light up from left to right: below 50 only the first is opaque, from 50 to 99 the
        // first two are, and at 100 or more all three are. For example, 75 gives two opaque labels
        // and one at the dim 0x33 alpha.
        if (value < 50)
        {
            this.progressValue1.setTextColor(Color.parseColor("#FF000000"));
            this.progressValue2.setTextColor(Color.parseColor("#33000000"));
            this.progressValue3.setTextColor(Color.parseColor("#33000000"));
        }
        else if (value >= 50 && value < 100)
        {
            this.progressValue1.setTextColor(Color.parseColor("#FF000000"));
            this.progressValue2.setTextColor(Color.parseColor("#FF000000"));
            this.progressValue3.setTextColor(Color.parseColor("#33000000"));
        }
        else
        {
            this.progressValue1.setTextColor(Color.parseColor("#FF000000"));
            this.progressValue2.setTextColor(Color.parseColor("#FF000000"));
            this.progressValue3.setTextColor(Color.parseColor("#FF000000"));
        }
    }

}
