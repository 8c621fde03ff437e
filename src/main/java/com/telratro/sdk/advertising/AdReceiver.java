/*
 * Connector.loadAd calls this on its request thread, and only when the server returned an ad.
 */
package com.telratro.sdk.advertising;

import org.json.JSONObject;

/**
 * Gets the ad that the server answered with.
 */
public interface AdReceiver {

    void onAdReceived(JSONObject adInfo);
}
