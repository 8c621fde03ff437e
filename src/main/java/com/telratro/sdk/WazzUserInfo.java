/*
 * Gives the SDK a player id that survives restarts and, optionally, the advertising id. The
 * constructor reads the id from the SDK's private preferences, or creates a random UUID and stores
 * it there, so later instances on the same device return the same id. The advertising id is
 * fetched on a separate thread and shows up later through getUserAdvertisingId.
 */
package com.telratro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

/**
 * Who the player is: an anonymous id made once and kept in the SDK's preferences, and, when
 * personalised ads are enabled, the device's advertising id.
 */
public class WazzUserInfo {

    private static final String LOG_TAG = "WazzSdk";

    private final String userId;
    /**
     * Volatile because the fetch thread writes it while Connector's request thread reads it.
     */
    private volatile String userAdvertisingId;

    public WazzUserInfo(final Context context, boolean isPersonalizedEnabled) {
        SharedPreferences preferences = context.getSharedPreferences(WazzApplicationInstance.USER_PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString(WazzApplicationInstance.USER_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk later but updates the in-memory preferences at once, so an
            // instance made right after this one reads the same id.
            preferences.edit().putString(WazzApplicationInstance.USER_KEY, id).apply();
        }
        userId = id;

        if (isPersonalizedEnabled) {
            // Play services must not be asked on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stays null on failure; Connector sends whatever value is present when it
                        // builds a batch.
                        userAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "No advertising id: " + e);
                    }
                }
            }).start();
        }
    }

    public String getInfo() {
        return userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * @return the advertising id, or null until it is read or when personalised ads are off
     */
    public String getUserAdvertisingId() {
        return userAdvertisingId;
    }
}
