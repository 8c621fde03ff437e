/*
 * Implemented by callers that need to react when an interstitial closes.
 */
package com.telratro.sdk.advertising;

/**
 * Told when the interstitial that it was handed to is closed.
 */
public interface AdCloseDelegate {

    void onAdClosed();
}
