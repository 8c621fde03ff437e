/*
 * Tests the SDK through the calls a game makes, with Robolectric as the device and a StandInServer
 * on a free port serving stubs/server-data.json. setUp uses reflection to reset the SDK's static
 * state (the WazzApplication instance, the Service singleton, and WazzAdvertising's saved layout
 * and view), so each test starts like a new process. tearDown stops Service's sender thread and
 * the server. The server writes its log into received, and tests search it for lines such as
 * "server: event custom". waitFor polls a condition while draining the main looper, where the SDK
 * posts its UI work.
 */
package com.telratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telratro.sdk.advertising.SeeAlsoReceiver;
import com.telratro.sdk.advertising.TelratroInterstitialActivity;
import com.telratro.sdk.advertising.layout.DefaultLayout;
import com.telratro.sdk.api.Connector;
import com.telratro.sdk.api.CustomEvent;
import com.telratro.sdk.api.Service;
import com.telratro.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Each job of the SDK through {@link WazzApplication}, as a game calls it, against the server
 * stand-in that serves stubs/server-data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class WazzApplicationTest {

    /**
     * Certificate that onlyAReleaseCertificatePassesTheSignatureCheck expects WazzChecker to
     * reject as a debug signature.
     */
    private static final String DEBUG_CERTIFICATE = "MIIBiDCCAS6gAwIBAgIJALFiVjb5Bp+1MAoGCCqGSM49BAMCMDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMCAXDTI2MTIxNTE2MDIyMVoYDzIwNTQwNTAyMTYwMjIxWjA3MQswCQYDVQQGEwJVUzEQMA4GA1UEChMHQW5kcm9pZDEWMBQGA1UEAxMNQW5kcm9pZCBEZWJ1ZzBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABECECb7wyR6zAkRNRaSGdnudLurY2YYR44wYxvTkb/B6CkzAmNJmXFPd7+wcrbo7dP6Gwt/TnHJy/1W55E6uIQSjITAfMB0GA1UdDgQWBBQPNtlKmRQOBKXgI0hkd1hRcK+7JTAKBggqhkjOPQQDAgNIADBFAiEAl2a85DUUfqbClI983tHErkk9Eag5azlEibXHqNxhMwYCIDlhaPjr7Q/bSmCeFATcglCA7GviRSTKu3cz5B9KeMHh";
    /**
     * Certificate that the same test expects WazzChecker to accept, which lets init succeed
     * outside debug mode.
     */
    private static final String RELEASE_CERTIFICATE = "MIIBfzCCASWgAwIBAgIIdK92+cuoz8EwCgYIKoZIzj0EAwIwMzELMAkGA1UEBhMCRlIxETAPBgNVBAoTCEJyYXZhbGlhMREwDwYDVQQDEwhJZGxlIEd1bjAgFw0yNjEyMTUxNjAyMjFaGA8yMDU0MDUwMjE2MDIyMVowMzELMAkGA1UEBhMCRlIxETAPBgNVBAoTCEJyYXZhbGlhMREwDwYDVQQDEwhJZGxlIEd1bjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABO2iLyfwh5K66yiOoOdv0egDIezk86phKDOAi7p4Plozb6I8Jt3dr2LxELL9LKuDn/2sGpjKh6nJ6kg1G0ATHfWjITAfMB0GA1UdDgQWBBRhL/+GMFu0KfFmRI/Jox5FCBiI/DAKBggqhkjOPQQDAgNIADBFAiEA1+q7gtTGdekHrGbNoUAMbey7T+4zRUwLD/F8olmqOOICIDHYy67sILhf6f/Rj9SNxCx8hU73zCtGQNez541OgJDK";

    /**
     * Collects what the server prints; tests search it as a string.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // a new game process: the SDK's singletons start empty
        setStatic(WazzApplication.class, "instance", null);
        Constructor<Service> service = Service.class.getDeclaredConstructor();
        service.setAccessible(true);
        // A new Service from its private constructor replaces the singleton, so the session and
        // the event queue start empty.
        setStatic(Service.class, "ourInstance", service.newInstance());
        WazzAdvertising.savedLayout = null;
        WazzAdvertising.savedView = null;

        // Port 0 picks a free port; the address goes into the system property that Connector reads
        // on each request.
        server = new StandInServer(0, Paths.get("stubs/server-data.json"), new PrintStream(received, true));
        System.setProperty(Connector.SERVER_PROPERTY, server.getAddress());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Field sender = Service.class.getDeclaredField("messageSenderThread");
        sender.setAccessible(true);
        ((ScheduledExecutorService) sender.get(Service.getInstance())).shutdownNow();
        server.stop();
    }

    // start, user and country

    @Test
    public void startsInDebugModeWithUserAndCountry() {
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");

        // Debug mode on and personalised ads off; init succeeds although the Robolectric package
        // has no signature, which isWrongAppSignature still reports.
        assertTrue(WazzApplication.init(game, "key", true, false));
        assertTrue(WazzApplication.isInited());
        assertTrue(WazzApplication.isDebugMode());
        assertTrue(WazzApplication.isWrongAppSignature());
        assertNotNull(WazzApplication.getUser());
        assertEquals("fr", WazzApplication.getUserCountry());
    }

    @Test
    public void beforeInitOrWithoutActivityNothingIsKnown() {
        // A null activity makes init fail and leaves every getter at its empty value, with the
        // country "Unknown".
        assertFalse(WazzApplication.init(null, "key", true, true));
        assertFalse(WazzApplication.isInited());
        assertNull(WazzApplication.getUser());
        assertEquals("Unknown", WazzApplication.getUserCountry());
    }

    @Test
    public void outsideDebugModeAnUnsignedApkIsRefused() {
        // Outside debug mode, the unsigned package makes init fail and log "Wrong apk.".
        assertFalse(WazzApplication.init(game, "key", false, false));
        assertFalse(WazzApplication.isInited());
        assertNull(WazzApplication.getUser());
        assertTrue(ShadowLog.getLogsForTag("WazzSdk").stream().anyMatch(log -> log.msg.equals("Wrong apk.")));
        // only the first call builds the instance
        assertFalse(WazzApplication.init(game, "key", true, false));
    }

    @Test
    public void onlyAReleaseCertificatePassesTheSignatureCheck() {
        // sign replaces the package's signatures, so each check reads only that one certificate.
        sign(RELEASE_CERTIFICATE);
        assertFalse(WazzChecker.isWrongAppSignature(game));
        sign(DEBUG_CERTIFICATE);
        assertTrue(WazzChecker.isWrongAppSignature(game));
    }

    @Test
    public void withoutMetaDataTheServiceStillStarts() {
        // Removes the application's metaData bundle; init must still start Service and send
        // app_load without it.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;

        assertTrue(WazzApplication.init(game, "key", true, false));
        waitFor(() -> received.toString().contains("server: event app_load"));
    }

    @Test
    public void theUserIdIsKeptAcrossStarts() {
        // Both instances use the same preferences entry, so the second reads the id that the first
        // stored.
        assertEquals(new WazzUserInfo(game, false).getUserId(), new WazzUserInfo(game, false).getUserId());
    }

    // events

    @Test
    public void loggedEventsReachTheServer() {
        WazzApplication.init(game, "key", true, false);
        // Five arguments fill every CustomEvent key; the expected JSON has them in key order, all
        // as strings, with the quotes in extrasUser escaped.
        WazzApplication.logEvent("purchase", "1.99", "{}", "{\"level\":3}", "EUR");

        waitFor(() -> received.toString().contains("server: event custom"));
        String log = received.toString();
        assertTrue(log, log.contains("server: event app_load"));
        // init alone is expected to produce both the app_load and the app_install events.
        assertTrue(log, log.contains("server: event app_install"));
        assertTrue(log, log.contains("server: event custom {\"eventName\":\"purchase\",\"valueToSum\":\"1.99\","
                + "\"extrasJsonInfo\":\"{}\",\"extrasUser\":\"{\\\"level\\\":3}\",\"currencyCode\":\"EUR\"}"));
    }

    @Test
    public void aFlushSendsAllQueuedEventsInOneBatchAndNothingWhenEmpty() throws Exception {
        Service.getInstance().init("key", "com.bravalia.idlegun", "en", "FR", 1, new WazzUserInfo(game, false));
        Service.getInstance().addEvent(new CustomEvent("one"));
        Service.getInstance().addEvent(new CustomEvent("two"));
        // The second flush finds the queue empty and must send nothing, so exactly one "server:
        // batch" line is expected.
        Service.getInstance().flushEvents();
        Service.getInstance().flushEvents();

        waitFor(() -> received.toString().contains("\"two\""));
        // The extra wait lets any second batch arrive before the count is taken.
        Thread.sleep(300);
        String log = received.toString();
        // split gives one more piece than there are occurrences, hence the minus one.
        assertEquals(log, 1, log.split("server: batch").length - 1);
        assertTrue(log, log.contains("server: batch of 2"));
    }

    @Test
    public void aResumedSessionKeepsTheLengthCountedSoFar() throws Exception {
        Service.getInstance().init("key", "com.bravalia.idlegun", "en", "FR", 1, new WazzUserInfo(game, false));
        Thread.sleep(200);
        // Resuming after 200 ms must keep the time counted so far instead of restarting from zero.
        Service.getInstance().resumeSession();
        assertTrue(Service.getInstance().getSessionLength() >= 200);
    }

    // interstitial

    @Test
    public void aSignedGameOutsideSandboxModeAsksForAdsOutsideTheSandbox() {
        sign(RELEASE_CERTIFICATE);
        assertTrue(WazzApplication.init(game, "key", false, false));
        WazzApplication.loadInterstitial();

        waitFor(() -> received.toString().contains("server: ad"));
        // With a release signature and sandboxMode false, the ad query must carry sandbox=false.
        assertTrue(received.toString(), received.toString().contains("&sandbox=false"));
    }

    @Test
    public void aLoadedAdIsShownClosedAndUnityIsTold() {
        WebView page = showFirstAd();
        // The stub ad's template is expected to put a 320px width into the loaded HTML.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("width:320px"));
        assertNotNull(TelratroInterstitialActivity.showingInstance);

        ((DefaultLayout.JavascriptInterface) shadowOf(page).getJavascriptInterface("app")).closeAd();

        // closeAd from the page's "app" interface must end the activity, clearing showingInstance,
        // and report to the object and method given to showInterstitial.
        assertNull(TelratroInterstitialActivity.showingInstance);
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.equals("AdsManager.OnAdClosed(ad_closed)")));
    }

    @Test
    public void aClickOnAnAdWithoutLinkOpensItsStorePage() {
        WebView page = showFirstAd();

        ((DefaultLayout.JavascriptInterface) shadowOf(page).getJavascriptInterface("app")).openLink();

        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The stub ad has no link, so the click falls back to the market URL for the ad's package.
        assertEquals("market://details?id=com.example.idlezombies", opened.getDataString());
    }

    @Test
    public void theDelayBeforeAnAdGrowsWithEachDisplay() throws Exception {
        WazzAdvertising advertising = new WazzAdvertising(game);
        // The ad has a one-second delay: it is not ready right after it is received, and it is
        // ready after 1100 ms.
        JSONObject ad = new JSONObject("{\"id\":7,\"delay\":1,\"template\":\"<p>ad</p>\"}");
        advertising.onAdReceived(ad);
        // Runs what onAdReceived posted to the main looper, so the delay starts counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(advertising.isAdReady());
        Thread.sleep(1100);
        assertTrue(advertising.isAdReady());

        advertising.showAd();
        // Showing the ad consumes it.
        assertFalse(advertising.isAdReady());
        advertising.onAdReceived(ad);
        shadowOf(Looper.getMainLooper()).idle();
        // Example: the same 1 s delay becomes 1800 ms after one display, so the ad is not ready at
        // 1300 ms and is ready at 1900 ms.
        Thread.sleep(1300); // after one display the gap is 1800 ms
        assertFalse(advertising.isAdReady());
        Thread.sleep(600);
        assertTrue(advertising.isAdReady());
    }

    // see also

    @Test
    public void theSeeAlsoOfferGoesToUnityAndItsClickOpensTheLink() throws Exception {
        WazzApplication.init(game, "key", true, false);
        // An interstitial is loaded first here; aSeeAlsoReceiverGetsTheOfferBeforeAnyInterstitial
        // shows the offer does not need one.
        WazzApplication.loadInterstitial();
        WazzApplication.loadSeeAlso("SeeAlsoButton", "OnSeeAlso");
        waitFor(() -> WazzApplication.getSeeAlsoJson() != null);

        JSONObject offer = new JSONObject(WazzApplication.getSeeAlsoJson());
        assertEquals("Try Tiny Racer", offer.getString("text"));
        // The offer's base64 image must decode to a bitmap 64 pixels wide.
        assertEquals(64, decode(offer.getString("image")).getWidth());
        // The offer also goes to the object and method given to loadSeeAlso, logged under the
        // "Unity" tag.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.startsWith("SeeAlsoButton.OnSeeAlso(")));

        WazzApplication.clickSeeAlso();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/tiny-racer", opened.getDataString());
    }

    @Test
    public void aSeeAlsoReceiverGetsTheOfferBeforeAnyInterstitial() {
        WazzApplication.init(game, "key", true, false);
        // An AtomicReference, because the receiver runs on Connector's request thread while the
        // test thread polls.
        AtomicReference<String> text = new AtomicReference<>();
        WazzApplication.loadSeeAlso(new SeeAlsoReceiver() {
            @Override
            public void onSeeAlsoReceived(String offer, Bitmap bitmap, Runnable action) {
                text.set(offer);
            }

            @Override
            public Context getContext() {
                return game;
            }
        });

        waitFor(() -> text.get() != null);
        assertEquals("Try Tiny Racer", text.get());
    }

    private WebView showFirstAd() {
        WazzApplication.init(game, "key", true, false);
        WazzApplication.loadInterstitial();
        waitFor(WazzApplication::isInterstitialLoaded);
        WazzApplication.showInterstitial("AdsManager", "OnAdClosed");
        // The interstitial activity is built from the intent the SDK started, as Android would
        // launch it.
        Robolectric.buildActivity(TelratroInterstitialActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        return (WebView) ((ViewGroup) WazzAdvertising.savedView).getChildAt(0);
    }

    private void sign(String certificate) {
        // Replaces the signatures in the package info that Robolectric's PackageManager returns.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[] {new Signature(Base64.decode(certificate, Base64.DEFAULT))};
    }

    private static Bitmap decode(String base64) {
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Runs what the SDK posted to the main thread until the condition holds, for 10 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test on timeout, instead of carrying on with the condition still false.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Writes a private static field; for a static field the target object passed to set is
     * ignored, hence null.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
