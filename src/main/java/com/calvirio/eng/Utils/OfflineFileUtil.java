package com.calvirio.eng.Utils;

import android.content.Context;

import java.io.File;

/** The local copy of a saved content's picture; see CouponHelper for where saved files live. */
public class OfflineFileUtil {

    public static File getImageFile(Context context, String contentId, String url) {
        return CouponHelper.getContentImageFile(context, contentId, url);
    }
}
