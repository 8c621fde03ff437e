/*
 * Loads, times and shows a full-screen interstitial ad for a host Activity. loadAd passes this
 * object as the AdReceiver to the Service singleton, which hands the ad JSON back to onAdReceived.
 * onAdReceived builds the layout on the UI thread and marks the ad ready, and isAdReady adds a
 * time gate on top of that flag. showAd reuses the saved layout, records an impression event and
 * starts TelratroInterstitialActivity, while closeAd and removeAd finish the showing activity and
 * report the close. The built layout and its view are kept in static fields, so every instance
 * shares them.
 */
package com.telratro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.telratro.sdk.advertising.AdCloseDelegate;
import com.telratro.sdk.advertising.AdReceiver;
import com.telratro.sdk.advertising.AdViewGenerator;
import com.telratro.sdk.advertising.SeeAlsoReceiver;
import com.telratro.sdk.advertising.TelratroInterstitialActivity;
import com.telratro.sdk.advertising.layout.AbstractLayout;
import com.telratro.sdk.api.Event;
import com.telratro.sdk.api.Service;

import org.json.JSONException;
import org.json.JSONObject;

public class WazzAdvertising implements AdReceiver{

    private static final String LOG_TAG = "WazzAdvertising";
    /**
     * Static, so the layout built in onAdReceived outlives this instance and is shared with any
     * other WazzAdvertising; showAd reads it back.
     */
    public static AbstractLayout savedLayout;
    public static View savedView;

    private Activity context;

    private JSONObject adInfo;

    private boolean isAdReady = false;
    private int adDisplayCount = 0;
    /**
     * Start of the current wait period: set at construction and reset on each showAd, it is the
     * base of getSessionLength.
     */
    private long adCreatedTime = 0;
    private AdCloseDelegate currentAdCloseDelegate;

    public WazzAdvertising(Activity context) {
        this.context = context;
        adCreatedTime = System.currentTimeMillis();
    }

    public Activity getContext(){
        return this.context;
    }


    public void loadAd()
    {
        // Passes this object as the receiver, so the answer arrives through onAdReceived; the
        // orientation at call time is sent along and sandbox mode is off.
        Service.getInstance().loadAd(this, this.context.getResources().getConfiguration().orientation, false);
    }

    public void loadAd(boolean sandbox)
    {
        Service.getInstance().loadAd(this, this.context.getResources().getConfiguration().orientation, sandbox);
    }

    public void loadSeeAlso(SeeAlsoReceiver receiver)
    {
        Service.getInstance().loadSeeAlso(receiver);
    }

    public void showAd(AdCloseDelegate closeDelegate)
    {
        showAd();
        // The delegate is stored only after showAd returns, and closeAd is what calls it.
        currentAdCloseDelegate = closeDelegate;
    }

    public void showAd()
    {
        // Count and timer change even when no layout is saved, which lengthens the next wait in
        // isAdReady.
        adDisplayCount ++;
        adCreatedTime = System.currentTimeMillis();
        // Clears the ready flag and finishes any interstitial still on screen before a new one
        // starts.
        removeAd();

        if (savedLayout != null) {
            savedLayout.setWazzAdvertising(this);
            savedView = savedLayout.getView();

            savedView.requestFocus();


            // A missing adInfo or id lands in the catch, so the activity still starts, just
            // without an impression event.
            try {
                Event e = new Event(Event.Type.AD_IMPRESSION);
                e.details.put("ad_id", adInfo.getInt("id"));
                Service.getInstance().addEvent(e);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Cannot send impression stat");
            }

            Intent intent = new Intent(context, TelratroInterstitialActivity.class);

            context.startActivity(intent);
        }
    }

    /**
     * Closing counts as a "no" button click. A failed event is ignored. The delegate handed to
     * showAd is told.
     */
    public void closeAd()
    {
        this.removeAd();

        try {
            Event e = new Event(Event.Type.AD_BUTTON_CLICK);
            e.details.put("button_code", "no");
            e.details.put("ad_id", adInfo.getInt("id"));
            Service.getInstance().addEvent(e);
        } catch (Exception e) {
            // Send event error
        }

        if (currentAdCloseDelegate != null) {
            currentAdCloseDelegate.onAdClosed();
        }
    }

    public void removeAd(){
        isAdReady = false;
        // showingInstance is static, so the showing interstitial is closed whichever
        // WazzAdvertising opened it.
        if(TelratroInterstitialActivity.showingInstance != null){
            TelratroInterstitialActivity.showingInstance.finish();
            TelratroInterstitialActivity.showingInstance = null;
        }
    }

    @Override
    public void onAdReceived(final JSONObject adInfo)
    {
        this.adInfo = adInfo;
        // The layout is built on the UI thread, and isAdReady stays false until that Runnable has
        // run and produced a non-null layout.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                savedLayout = AdViewGenerator.getLayout(adInfo, WazzAdvertising.this);
                if(savedLayout != null)
                    isAdReady = true;
            }
        });
    }

    public boolean isAdReady(){
        try{
            // Ready once the flag is set and the time since adCreatedTime exceeds
            // delay*(adDisplayCount*800+1000) ms; with delay 2 that is 2000 ms before any showing
            // and 2*(800+1000)=3600 ms after one.
            return isAdReady && getSessionLength() > (adInfo.getInt("delay")*(adDisplayCount*800+1000));
        }catch (JSONException e){
            // With no int "delay" in adInfo the time gate is dropped and only the flag counts.
            return isAdReady;
        }
    }

    private long getSessionLength(){
        return System.currentTimeMillis() - adCreatedTime;
    }
}
