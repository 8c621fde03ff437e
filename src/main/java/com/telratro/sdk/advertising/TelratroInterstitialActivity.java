/*
 * Full-screen host for the ad view held in WazzAdvertising.savedView, which must be set before the
 * activity starts.
 */
package com.telratro.sdk.advertising;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telratro.sdk.WazzAdvertising;

/**
 * Shows {@link WazzAdvertising#savedView} full screen; {@link #showingInstance} while it shows.
 */
public class TelratroInterstitialActivity extends Activity {

    public static TelratroInterstitialActivity showingInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = WazzAdvertising.savedView;
        // A view can have only one parent, so it is detached from any earlier activity before
        // setContentView.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
        view.requestFocus();
        showingInstance = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the field only while it still points here, so an older instance being destroyed
        // cannot clear a newer instance's reference.
        if (showingInstance == this) {
            showingInstance = null;
        }
        super.onDestroy();
    }
}
