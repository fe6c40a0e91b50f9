package com.calvirio.eng.Utils.View;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ViewUtils;

/**
 * Space (in dp) between the items of a list, vertical or horizontal; with includeEdge the first
 * and the last item also keep edgeSpace (in dp) from the list's ends.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;
    private final boolean horizontal;
    private final int edgeSpace;

    public SpaceItemDecoration(int spaceDp, boolean includeEdge, boolean horizontal, int edgeSpaceDp) {
        this.space = ViewUtils.dpToPx(spaceDp);
        this.includeEdge = includeEdge;
        this.horizontal = horizontal;
        this.edgeSpace = ViewUtils.dpToPx(edgeSpaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = position == 0 ? (includeEdge ? edgeSpace : 0) : space;
        int after = position == state.getItemCount() - 1 && includeEdge ? edgeSpace : 0;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
