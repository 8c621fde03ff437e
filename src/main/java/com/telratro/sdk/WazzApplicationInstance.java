/*
 * Wraps the SDK's public entry points for a host Activity or a Unity game. init sets everything
 * up: unless debug is on, it checks the app signature, then builds user info, configures the
 * Service singleton with language, country and version code, queues an app-load event, and queues
 * an install event once per install using a SharedPreferences flag. The interstitial and see-also
 * calls lazily create one shared WazzAdvertising from the context cast to Activity, so they need
 * init first and an Activity context. The instance registers itself as the close and see-also
 * callback and relays results to an optional Java receiver and to Unity game objects through
 * UnitySendMessage.
 */
package com.telratro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.telratro.sdk.advertising.AdCloseDelegate;
import com.telratro.sdk.advertising.SeeAlsoReceiver;
import com.telratro.sdk.api.CustomEvent;
import com.telratro.sdk.api.Event;
import com.telratro.sdk.api.Service;
import com.telratro.sdk.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance class to be used even if there are no {@link android.app.Application} in the project.
 * App load event is sent in init, install event is sent not more than once after starting the app.
 */
public class WazzApplicationInstance implements AdCloseDelegate, SeeAlsoReceiver {
	private static final String LOG_TAG = "WazzSdk";
	/**
	 * Set only by init; the ad-loading paths do nothing while it is false.
	 */
	private boolean isInited = false;
	private boolean isDebug = false;
	private String sdkKey = null;
	private Context context;
	private WazzUserInfo userInfo = null;
	public static final String USER_PREFS = "sdK_wazz_preferences";
	public static final String USER_KEY = "uniqueUserId";
	/**
	 * The flag stored under this key is written before the install event is queued, so later init
	 * calls on the same install skip that event.
	 */
	public static final String INSTALL_KEY = "install_event_sent";

	private WazzAdvertising wazzAdvertising;
	/**
	 * JSON with "text" and Base64 "image", rebuilt on every see-also result; null until the first
	 * one arrives.
	 */
	private String seeAlsoData;
	private String seeAlsoCallbackMethod;
	private String seeAlsoGameObject;
	/**
	 * The Unity target set by showInterstitial and read later in onAdClosed.
	 */
	private String interstitialClosedCallbackMethod;
	private String interstitialClosedGameObject;
    /**
     * The action from the latest see-also result; onSeeAlsoClick does nothing until it is set.
     */
    private Runnable seeAlsoAction;
    private SeeAlsoReceiver seeAlsoReceiver;
    private AdCloseDelegate interstitialCloseDelegate;

	/**
	 * Public constructor
	 * @param context saves context
	 */
    public WazzApplicationInstance(Context context) {
        this.context = context;
    }

    /**
     * Init instance of SDK, should be called before everything else but after the constructor.
     * Sends app_load event, and install event if needs to be sent here.
     *
     * @param sdkKey unique identifier for the Publisher (Developer)
     * @param isDebug set this to  true during development/debug to allow testing within any APK.
     * @param isPersonalizedEnabled set this to true if you and your users consent with using
     *                              personalized advertising.
     */
    public void init(String sdkKey, Boolean isDebug, boolean isPersonalizedEnabled) {
        this.sdkKey = sdkKey;
        this.isDebug = isDebug;
        // Debug mode skips the signature check; otherwise a failed check ends init here, so no
        // user info, Service setup or install event follows.
        isInited = isDebug || !WazzChecker.isWrongAppSignature(context);

        if (!isInited) {
            Log.e(LOG_TAG, "Wrong apk.");
            return;
        }

        Log.d(LOG_TAG, "isDebug: " + isDebug + ", isPersonalizedEnabled: " + isPersonalizedEnabled);

        userInfo = new WazzUserInfo(context, isPersonalizedEnabled);

        Context applicationContext = context.getApplicationContext();

        try {
            ApplicationInfo ai = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // The "TelratroSDKLocale" meta-data entry overrides the device language; the bundle is
            // null when the app declares no meta-data.
            String localeOverride = bundle != null ? bundle.getString("TelratroSDKLocale") : null;

            String countryIso = Tools.getCountryFromNetwork(context);
            // An empty network country falls back to the country of the configured locale, so a
            // device with no network result still reports a value such as its locale's region.
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = applicationContext.getResources().getConfiguration().locale.getCountry();
            }

            String localeIso;
            if (localeOverride != null) {
                localeIso = localeOverride;
            } else {
                localeIso = Locale.getDefault().getLanguage();
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // Service must be initialised before events are added; if a lookup above throws, this
            // and the app-load event are skipped.
            Service.getInstance().init(sdkKey, context.getPackageName(), localeIso, countryIso, packageInfo.versionCode, userInfo);
            // send app_load event
            Event event = new Event(Event.Type.APP_LOAD);
            Service.getInstance().addEvent(event);
            Log.d(LOG_TAG, "TelratroSDK inited");
        } catch (PackageManager.NameNotFoundException e) {
            // Both failures are only logged and init carries on to the install check, which does
            // not depend on this block.
            Log.e(LOG_TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        // if first launch, send install event
        SharedPreferences sharedPref = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        // A missing flag reads as false, so the first init after install queues APP_INSTALL;
        // apply() writes the flag asynchronously.
        if (!sharedPref.getBoolean(INSTALL_KEY, false)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(INSTALL_KEY, true);
            editor.apply();

            Event event = new Event(Event.Type.APP_INSTALL);
            Service.getInstance().addEvent(event);
        }
    }

	/**
	 * Preloads ads in background, splits loading and displaying to avoid game lags.
	 */
	public void loadInterstitial() {
		if (!isInited) {
			Log.d(LOG_TAG, "Please init SDK before loading Ad.");
			return;
		}

		if (wazzAdvertising == null) {
			// Shared with the see-also path, so whichever call comes first creates the only
			// instance; a context that is not an Activity throws ClassCastException.
			wazzAdvertising = new WazzAdvertising((Activity) context);
		}
		wazzAdvertising.loadAd(isDebug);
	}

	/**
	 * If ad is loaded, it can be displayed. Otherwise you need to call {@link #loadInterstitial} to load it first.
	 * @return true if ad is ready to be displayed
	 */
	public boolean isInterstitialLoaded() {
		// Stays false until a load call has created the advertising object.
		if (wazzAdvertising == null) {
			return false;
		}
		return wazzAdvertising.isAdReady();
	}

	/**
	 * Displays interstitial ad on the screen, if it is loaded
	 * @param gameObject name of the object that will receive a message about closing interstitial
	 * @param callbackMethod name of method called in GameObject {@code gameObject} when interstitial is closed
	 */
	public void showInterstitial(String gameObject, String callbackMethod) {
		// Without a prior load call this returns silently, so the close callback never fires.
		if (wazzAdvertising == null) {
			return;
		}
		// The Unity target is stored before showAd so onAdClosed can reach it; this instance is
		// passed as the close delegate.
		interstitialClosedGameObject = gameObject;
		interstitialClosedCallbackMethod = callbackMethod;
		wazzAdvertising.showAd(this);
	}

	/**
	 * Provides {@link Context} information to {@link WazzAdvertising}
	 * @return context that created the instance
	 */
	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Shows if SDK is inited
	 * @return true if init call was correct, false otherwise
	 */
	public boolean isInited() {
		return isInited;
	}

	/**
	 * Shows if app launched in debug mode. Ads can be tested in debug mode.
	 * @return true if {@code isDebug = true} was passed as an argument in init call
	 */
	public boolean isDebug() {
        return isDebug;
    }

	/**
	 * Returns anonymous String identifier for the game.
	 * @return String identifier or null if not inited
	 */
	public String getUser() {
        // Null until init passes its signature gate.
        if (userInfo != null) {
            return userInfo.getInfo();
        }
        return null;
    }

	/**
	 * Loads a clickable nicely looking "See Also" button with action attached.
	 * @param gameObject name of the object that will receive a message about click event
	 * @param callbackMethod name of method called in GameObject {@code gameObject} when user clicks on the button
	 */
	public void loadSeeAlso(String gameObject, String callbackMethod) {
        // Earlier targets are overwritten; a receiver set through the other overload stays in
        // place, and both are notified on each result.
        seeAlsoGameObject = gameObject;
        seeAlsoCallbackMethod = callbackMethod;
        loadSeeAlso();
    }

    /**
     * Overload loadSeeAlso using a SeeAlsoReceiver
	 * @param receiver interface implementing onSeeAlsoReceived
	 */
    public void loadSeeAlso(SeeAlsoReceiver receiver) {
        seeAlsoReceiver = receiver;
        loadSeeAlso();
    }

    /**
     * Both public overloads end here; passing this as receiver routes every result through
     * onSeeAlsoReceived, which feeds the Java receiver and Unity.
     */
    private void loadSeeAlso() {
        if (!isInited) {
            Log.d(LOG_TAG, "Please init SDK before loading Ad.");
            return;
        }

        if (wazzAdvertising == null) {
            wazzAdvertising = new WazzAdvertising((Activity) context);
        }
        wazzAdvertising.loadSeeAlso(this);
    }

	/**
	 * Has to be called inside {@link android.view.View.OnClickListener} of the see also button.
	 */
	public void onSeeAlsoClick() {
		if (seeAlsoAction != null) {
		    ((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					seeAlsoAction.run();
				}
			});
		}
	}

	/**
	 * Getter for the data of SeeAlso advertising. In Unity it is the only way to get this info.
	 * @return SeeAlso info in json format
	 */
	public String getSeeAlsoJson() {
		// Null before any see-also result or when the last serialisation failed.
		return seeAlsoData;
	}

    /**
    * Allow using this Class as a SeeAlsoReceiver
    * Passes text, bitmap and Runnable to be used in button implementations to OnSeeAlsoReceived
    */
    @Override
    public void onSeeAlsoReceived(String text, Bitmap bitmap, Runnable action) {
        // The action is saved before the Java receiver is called so a click handled inside that
        // callback can already use onSeeAlsoClick.
        seeAlsoAction = action;
        if (seeAlsoReceiver != null) {
            seeAlsoReceiver.onSeeAlsoReceived(text, bitmap, action);
        }
        
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT inserts line
        // breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        JSONObject data = new JSONObject();

        try {
            data.put("text", text);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            data.put("image", encoded);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Cleared first so a failed serialisation leaves null rather than the previous result.
        seeAlsoData = null;

        try {
            seeAlsoData = data.toString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unity is messaged only when loadSeeAlso(gameObject, callbackMethod) supplied both names.
        if (seeAlsoGameObject != null && seeAlsoCallbackMethod != null) {
            UnityPlayer.UnitySendMessage(seeAlsoGameObject, seeAlsoCallbackMethod, seeAlsoData);
        }
        
    }

	@Override
	public void onAdClosed() {
        // Any Java delegate is notified first, then Unity receives the fixed message "ad_closed".
        if (interstitialCloseDelegate != null) {
            interstitialCloseDelegate.onAdClosed();
        }

		if (interstitialClosedGameObject != null && interstitialClosedCallbackMethod != null) {
			UnityPlayer.UnitySendMessage(interstitialClosedGameObject, interstitialClosedCallbackMethod, "ad_closed");
		}
	}
    
	/**
	 * Sends custom event to the backend, which can be used for analytics and statistics.
	 * @param args each key and value get saved for further analysis, any number of keys can be passed
	 */
	public void logEvent(String... args) {
		// The event is queued on Service without an isInited check.
		CustomEvent event = new CustomEvent(args);
		Service.getInstance().addEvent(event);
	}
}
