/*
 * Gives a stored random id without blocking or throwing; Play services refuses main-thread calls.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id, which no registry here serves: one random
 * id per device, kept in the device's preferences.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("play_services_stand_in", Context.MODE_PRIVATE);
        String id = preferences.getString("advertising_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("advertising_id", id).apply();
        }
        return new Info(id);
    }

    public static class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
