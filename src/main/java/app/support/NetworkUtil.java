/*
 * Reports whether the active network is connected or connecting; isConnected and
 * isNetworkConnected give the same answer.
 */
package app.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtil
{

    public static int maxRetries = 10;

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();

        boolean success = false;

        try
        {
            // With no active network, getActiveNetworkInfo returns null, and the resulting
            // NullPointerException is caught and reported as false.
            success = info.isConnectedOrConnecting();
        }
        catch (NullPointerException e)
        {
            success = false;
        }

        return success;
    }

    public static boolean isConnected(final Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(final Context context) {
        return isNetworkAvailable(context);
    }
}
