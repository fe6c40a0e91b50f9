/*
 * getItemOffsets gives every row except the last a bottom gap of the divider height, and onDraw
 * then paints the divider into that gap under each visible row. Both methods must skip the same
 * rows, or a divider would be drawn where no gap was made.
 */
package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal divider of a given height (in pixels) under every row of a vertical list but the
 * last, drawn with a drawable or, without one, in light grey.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Drawable divider;

    public DividerItemDecoration(Context context, int heightPx) {
        // The height is at least 1 px, so a zero or negative height still leaves a line.
        this.height = Math.max(heightPx, 1);
        this.divider = new ColorDrawable(Color.parseColor("#E5E5E5"));
    }

    public DividerItemDecoration(Context context, int heightPx, int drawableRes) {
        this.height = Math.max(heightPx, 1);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // If the drawable cannot be loaded, a transparent one is used instead, so the gap stays
        // but nothing is painted in it.
        this.divider = drawable != null ? drawable : new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // For example, with 5 items, positions 0 to 3 get the gap and position 4 gets none. A view
        // being removed has NO_POSITION and also gets none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The divider spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The divider starts below the child's bottom margin, which is where the decoration
            // inset begins, so it exactly fills the gap added in getItemOffsets.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
