/*
 * Reads the ISO country code of the current mobile network; a missing telephony service gives null
 * instead of an exception.
 */
package com.telratro.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Tools {

    /**
     * @return the country code of the mobile network, empty or null when there is none
     */
    public static String getCountryFromNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? null : telephonyManager.getNetworkCountryIso();
    }
}
