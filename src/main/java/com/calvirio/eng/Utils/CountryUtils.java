package com.calvirio.eng.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** The country the device belongs to. */
public class CountryUtils {

    /**
     * The ISO country code of the SIM, else of the mobile network, else of the device locale; ""
     * when none is known.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            try {
                String sim = telephony.getSimCountryIso();
                if (!TextUtils.isEmpty(sim) && sim.length() == 2) {
                    return sim.toUpperCase(Locale.US);
                }
                if (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String network = telephony.getNetworkCountryIso();
                    if (!TextUtils.isEmpty(network) && network.length() == 2) {
                        return network.toUpperCase(Locale.US);
                    }
                }
            } catch (RuntimeException ignored) {
                // no telephony service: fall back to the locale
            }
        }
        String country = context.getResources().getConfiguration().locale.getCountry();
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
