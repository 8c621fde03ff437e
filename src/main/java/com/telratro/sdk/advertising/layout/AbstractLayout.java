/*
 * Base of the ad layouts: AdViewGenerator sets adInfo and then calls preloadView, after which
 * getView returns the built view.
 */
package com.telratro.sdk.advertising.layout;

import android.view.View;

import com.telratro.sdk.WazzAdvertising;

import org.json.JSONObject;

/**
 * A way of showing one ad: holds the ad and the {@link WazzAdvertising} that shows it.
 */
public abstract class AbstractLayout {

    protected WazzAdvertising wazzAdvertising;
    public JSONObject adInfo;

    public AbstractLayout(WazzAdvertising wazzAdvertising) {
        this.wazzAdvertising = wazzAdvertising;
    }

    public void setWazzAdvertising(WazzAdvertising wazzAdvertising) {
        this.wazzAdvertising = wazzAdvertising;
    }

    public abstract View getView();

    public abstract void preloadView();
}
