/*
 * Reinitialises AddressUtils and refreshes GeoLocator when this app's package is replaced,
 * accepting both the self-targeted and the general package-replaced broadcasts.
 */
package com.calvirio.eng.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvirio.eng.Utils.AddressUtils;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.geo.GeoLocator;

public class PackageEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        Logger.log("TEST_LOG", "PackageEventReceiver");
        // MY_PACKAGE_REPLACED carries no data URI; it always refers to this package
        String data = intent.getDataString();
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // A null data string passes, as does a URI naming this package; a replacement of
            // another app carries a different package URI and is ignored, as is any other action.
            if (data == null || data.equals("package:" + context.getPackageName())) {
                AddressUtils.getInstance().init(context);
                GeoLocator.getInstance().refresh();
            }
        }
    }
}
