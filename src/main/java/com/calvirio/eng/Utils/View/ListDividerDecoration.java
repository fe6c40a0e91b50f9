package com.calvirio.eng.Utils.View;

import android.content.Context;

/**
 * The light grey divider under every row of a vertical list but the last (the name some screens
 * use for {@link DividerItemDecoration}).
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int dividerHeight) {
        super(context, dividerHeight);
    }
}
