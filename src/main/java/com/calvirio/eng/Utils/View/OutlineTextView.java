/*
 * Draws text with an optional outline by painting it twice: a stroke pass in the outline color,
 * then the normal fill pass in the original colors. The outline settings come from XML attributes
 * read once in the constructor.
 */
package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvirio.eng.R;

public class OutlineTextView extends AppCompatTextView {

    private boolean outlined    = false;
    private float   strokeWidth = 0;
    private int     strokeColor;

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attribute 읽기
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.outlineTextView);
        // Defaults leave the outline off, with width 0 and white color.
        outlined    = array.getBoolean (R.styleable.outlineTextView_outlined, false);
        strokeWidth = array.getFloat   (R.styleable.outlineTextView_outlinedWidth, 0);
        strokeColor = array.getColor   (R.styleable.outlineTextView_outlinedColor, Color.WHITE);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (outlined) {
            // The colors are saved so they can be restored after the stroke pass changes them.
            ColorStateList textColor = getTextColors();

            // 윤곽선 그리기
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);

            // 채우기
            getPaint().setStyle(Paint.Style.FILL);
            // Restoring FILL and the saved colors lets the final draw below paint the text body
            // over the outline.
            setTextColor(textColor);
        }

        super.onDraw(canvas);
    }
}
