/*
 * Turns an ad's JSON into a layout that is ready to show; only ads with a template get one, and it
 * is always a DefaultLayout.
 */
package com.telratro.sdk.advertising;

import com.telratro.sdk.WazzAdvertising;
import com.telratro.sdk.advertising.layout.AbstractLayout;
import com.telratro.sdk.advertising.layout.DefaultLayout;

import org.json.JSONObject;

/**
 * Chooses the layout that shows an ad.
 */
public class AdViewGenerator {

    /**
     * Builds the ad's layout and its view; must run on the UI thread.
     * @return the layout, or null when the ad has no template to show
     */
    public static AbstractLayout getLayout(JSONObject adInfo, WazzAdvertising wazzAdvertising) {
        // No ad, or an ad without a template, yields null, so callers must check the result before
        // showing it.
        if (adInfo == null || !adInfo.has("template")) {
            return null;
        }
        AbstractLayout layout = new DefaultLayout(wazzAdvertising);
        layout.adInfo = adInfo;
        // preloadView builds the view now, which is why this call must run on the UI thread.
        layout.preloadView();
        return layout;
    }
}
