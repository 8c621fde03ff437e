/*
 * Connector.loadSeeAlso calls this on its request thread; the action it passes starts an
 * ACTION_VIEW of the offer's link from getContext().
 */
package com.telratro.sdk.advertising;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Gets the "See Also" offer: its text, its image and the action that a click runs.
 */
public interface SeeAlsoReceiver {

    void onSeeAlsoReceived(String text, Bitmap bitmap, Runnable action);

    /**
     * The context that the offer's action starts its activity from.
     */
    Context getContext();
}
