/*
 * Drives the SDK end to end as a game would and prints each result. It starts a StandInServer on a
 * free port from stubs/server-data.json, points Connector at it through a system property, and
 * builds a Robolectric activity whose network country is "fr". It then runs init, event logging,
 * two interstitials and the See Also offer, in that order. The SDK's requests run on background
 * threads and post UI work to the main looper, so each step that waits uses waitFor, which sleeps
 * and drains that looper. printUnity keeps its position in unitySeen so that it prints only the
 * "Unity" log entries added since its last call.
 */
package com.bravalia.idlegun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telratro.sdk.WazzAdvertising;
import com.telratro.sdk.WazzApplication;
import com.telratro.sdk.advertising.SeeAlsoReceiver;
import com.telratro.sdk.advertising.TelratroInterstitialActivity;
import com.telratro.sdk.advertising.layout.DefaultLayout;
import com.telratro.sdk.api.Connector;
import com.telratro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The example: a game that calls the SDK, with Robolectric as its Android device and the server
 * stand-in from stubs/ on this machine. This class does only the host's part (what the game's
 * script and Android do) and prints each result. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private Activity game;
    /**
     * Number of "Unity" log entries already printed; printUnity prints from this index and then
     * moves it to the list's end, so each entry prints once.
     */
    private int unitySeen = 0;

    @Test
    public void play() throws Exception {
        // Port 0 lets the server pick a free port; getAddress gives the value Connector reads from
        // SERVER_PROPERTY, so the property must be set before the first request.
        StandInServer server = new StandInServer(0, Paths.get("stubs/server-data.json"), System.out);
        System.setProperty(Connector.SERVER_PROPERTY, server.getAddress());

        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");

        // start, user and country
        print("init(null)", WazzApplication.init(null, "demo-app-key", true, true));
        // Only this call, with the activity, starts the SDK; the null call before it returns
        // false, as beforeInitOrWithoutActivityNothingIsKnown expects.
        print("init(game, sandboxMode true, debug true)", WazzApplication.init(game, "demo-app-key", true, true));
        print("isInited", WazzApplication.isInited());
        print("isDebugMode", WazzApplication.isDebugMode());
        print("isWrongAppSignature", WazzApplication.isWrongAppSignature());
        print("getUser", WazzApplication.getUser());
        print("getUserCountry", WazzApplication.getUserCountry());

        // events: the server prints them as its batches arrive
        WazzApplication.logEvent("level_up");
        WazzApplication.logEvent("purchase", "4.99", "{\"item\":\"golden gun\"}");
        WazzApplication.logEvent("purchase", "1.99", "{\"item\":\"ammo\"}", "{\"level\":3}", "EUR");
        // Events leave in batches from Service's scheduled sender thread, so the game sleeps to
        // let the server print them before the ad output starts.
        Thread.sleep(2500);

        // interstitial: shown, then closed by the page
        WazzApplication.loadInterstitial();
        // Printed right after loadInterstitial, before any waiting, so it shows the state while
        // the request and the ad's delay may still be pending.
        print("isInterstitialLoaded", WazzApplication.isInterstitialLoaded());
        // Waits up to about 10 seconds, 100 rounds of 100 ms, draining the main looper where the
        // SDK posts the received ad.
        waitFor(WazzApplication::isInterstitialLoaded);
        print("isInterstitialLoaded, after the ad's delay", WazzApplication.isInterstitialLoaded());
        WebView page = showInterstitial();
        print("page", shadowOf(page).getLastLoadData().data);
        ((DefaultLayout.JavascriptInterface) shadowOf(page).getJavascriptInterface("app")).closeAd();
        // Prints the callback that the SDK logged under the "Unity" tag when the page closed the
        // ad.
        printUnity();

        // the next ad: the page's link is clicked
        waitFor(WazzApplication::isInterstitialLoaded);
        // Showing the first ad consumed it, so a new one must be loaded and ready before
        // showInterstitial is called again.
        page = showInterstitial();
        ((DefaultLayout.JavascriptInterface) shadowOf(page).getJavascriptInterface("app")).openLink();
        printOpened();

        // see also
        WazzApplication.loadSeeAlso("SeeAlsoButton", "OnSeeAlso");
        // The offer reaches both the game object's method, logged under "Unity", and
        // getSeeAlsoJson; waiting on the latter covers both.
        waitFor(() -> WazzApplication.getSeeAlsoJson() != null);
        printUnity();
        print("getSeeAlsoJson", clip(WazzApplication.getSeeAlsoJson()));
        WazzApplication.clickSeeAlso();
        printOpened();
        WazzApplication.loadSeeAlso(new SeeAlsoReceiver() {
            @Override
            public void onSeeAlsoReceived(String text, Bitmap bitmap, Runnable action) {
                print("receiver got", text);
            }

            @Override
            public Context getContext() {
                return game;
            }
        });

        // The receiver is called on Connector's request thread, so the game sleeps instead of
        // polling before reading the last log and stopping the server.
        Thread.sleep(5500);
        printUnity();
        server.stop();
    }

    /** The game shows the ad, and Android launches the activity that the SDK started. */
    private WebView showInterstitial() {
        // The object and method names are where the SDK reports the close; the test expects the
        // log line "AdsManager.OnAdClosed(ad_closed)".
        WazzApplication.showInterstitial("AdsManager", "OnAdClosed");
        // Robolectric records the started activity instead of launching it, so the intent is taken
        // here and the activity is built by hand.
        Intent started = shadowOf(game).getNextStartedActivity();
        print("started", started);
        Robolectric.buildActivity(TelratroInterstitialActivity.class, started).setup();
        // TelratroInterstitialActivity made savedView its content; its first child is the WebView
        // that holds the ad page and the "app" JavaScript interface.
        return (WebView) ((ViewGroup) WazzAdvertising.savedView).getChildAt(0);
    }

    private void printOpened() {
        // Takes the next recorded start, the ACTION_VIEW intent fired by openLink or clickSeeAlso.
        Intent opened = shadowOf(game).getNextStartedActivity();
        print("opened", opened.getAction() + " " + opened.getDataString());
    }

    /** What the Unity stand-in logged since the last call. */
    private void printUnity() {
        // Entries are printed from unitySeen up to the list's current size.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity").subList(unitySeen, ShadowLog.getLogsForTag("Unity").size())) {
            System.out.println("unity: " + clip(item.msg));
        }
        unitySeen = ShadowLog.getLogsForTag("Unity").size();
    }

    /** The image's base64 is long: its start is enough. */
    private static String clip(String text) {
        String line = text.replace("\n", "");
        // Example: a 5000-character base64 line becomes its first 160 characters plus "... (5000
        // characters)"; newlines are removed first, so the count is for the joined line.
        return line.length() > 160 ? line.substring(0, 160) + "... (" + line.length() + " characters)" : line;
    }

    /** Android's main thread runs what the SDK posted to it, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 100 ms; unlike the test's helper, it returns without failing on
        // timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(String what, Object result) {
        System.out.println("game: " + what + " -> " + result);
    }
}
