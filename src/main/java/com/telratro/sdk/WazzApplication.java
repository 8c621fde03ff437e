/*
 * Exposes the SDK as static calls backed by one lazily created WazzApplicationInstance. init
 * builds that instance from the first non-null Activity and runs its setup once. Every other
 * method forwards to the instance and, before init, does nothing or returns false, null or
 * "Unknown". The logEvent overloads add optional value, extras, user and currency arguments and
 * pass them on as given.
 */
package com.telratro.sdk;

import android.app.Activity;

import com.telratro.sdk.advertising.SeeAlsoReceiver;
import com.telratro.sdk.utils.Tools;

public class WazzApplication {

    public static final int SDK_VERSION = 20190325;


    /**
     * Null until the first init with a non-null context; nothing in this class sets it back to
     * null.
     */
    private static WazzApplicationInstance instance;

    public static boolean init(Activity context, String appKey, boolean sandboxMode, boolean debug){
        // A null context returns false and leaves instance unset, so a later call can still
        // initialise.
        if(context == null){

            return false;
        }

        // Only the first call with a context creates and sets up the instance; later calls ignore
        // their arguments, including a different appKey, and just report isInited.
        if(instance == null){
            instance = new WazzApplicationInstance(context);
            instance.init(appKey, sandboxMode, debug);
        }

        return instance.isInited();
    }

    public static boolean isInited(){
        return instance != null && instance.isInited();
    }

    public static boolean isWrongAppSignature(){
        // Returns false before init instead of running the check; after init the check uses the
        // Activity held by the instance.
        return instance != null && WazzChecker.isWrongAppSignature(instance.getContext());
    }

    public static void loadInterstitial(){
        if(instance != null){
            instance.loadInterstitial();
        }
    }

    public static boolean isInterstitialLoaded(){
        return instance != null && instance.isInterstitialLoaded();
    }

    /**
     * Silently ignored before init, so nothing is shown and no error is raised.
     */
    public static void showInterstitial(String gameObject, String callbackMethod){
        if(instance != null){
            instance.showInterstitial(gameObject, callbackMethod);
        }
    }

    public static void loadSeeAlso(String gameObject, String callbackMethod){
        if(instance != null){
            instance.loadSeeAlso(gameObject, callbackMethod);
        }
    }

    public static void loadSeeAlso(SeeAlsoReceiver receiver){
        if(instance != null){
            instance.loadSeeAlso(receiver);
        }
    }

    public static String getSeeAlsoJson(){
        if(instance != null){
            return instance.getSeeAlsoJson();
        }
        // Null before init.
        return null;
    }

    public static void clickSeeAlso(){
        if(instance != null){
            instance.onSeeAlsoClick();
        }
    }

    public static String getUser(){
        return instance != null ? instance.getUser() : null;
    }

    public static boolean isDebugMode(){
        return instance != null && instance.isDebug();
    }

    public static String getUserCountry(){
        // Before init the fixed "Unknown" is returned; afterwards the country is read from the
        // network using the instance's Activity.
        return instance != null ? Tools.getCountryFromNetwork(instance.getContext()) : "Unknown";
    }

    public static void logEvent(String eventName){
        if(instance != null){
            instance.logEvent(eventName);
        }
    }

    public static void logEvent(String eventName, String valueToSum){
        if(instance != null){
            instance.logEvent(eventName, valueToSum);
        }
    }

    public static void logEvent(String eventName, String valueToSum, String extrasJsonInfo){
        if(instance != null){
            instance.logEvent(eventName, valueToSum, extrasJsonInfo);
        }
    }

    public static void logEvent(String eventName, String valueToSum, String extrasJsonInfo, String extrasUser){
        if(instance != null){
            instance.logEvent(eventName, valueToSum, extrasJsonInfo, extrasUser);
        }
    }

    public static void logEvent(String eventName, String valueToSum, String extrasJsonInfo, String extrasUser, String currencyCode){
        if(instance != null){
            instance.logEvent(eventName, valueToSum, extrasJsonInfo, extrasUser, currencyCode);
        }
    }

}
