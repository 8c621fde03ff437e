/*
 * Talks to the server whose address sits in a system property: sendStatMessage posts event
 * batches, while loadAd and loadSeeAlso fetch JSON and hand it to callbacks. All three queue their
 * work on one single-thread executor, so requests run one at a time in call order, and the
 * callbacks run on that thread rather than the main thread. Each task catches every exception and
 * logs it under "WazzSdk", so a failure never reaches the caller. request reads the address on
 * every call, so the property may be set after construction but must be set before a task runs.
 */
package com.telratro.sdk.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.telratro.sdk.WazzUserInfo;
import com.telratro.sdk.advertising.AdReceiver;
import com.telratro.sdk.advertising.SeeAlsoReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the SDK's server. Every request runs on its own thread, off the main thread; a
 * failed request is logged and dropped.
 */
public class Connector {

    /** The system property that holds the server's address, such as http://127.0.0.1:8089 */
    public static final String SERVER_PROPERTY = "telratro.sdk.server";
    private static final String LOG_TAG = "WazzSdk";

    private final String appKey;
    private final String packageName;
    private final String locale;
    private final String country;
    private final WazzUserInfo userInfo;
    /**
     * One thread carries every request, so a slow request delays all the ones queued behind it.
     */
    private final ExecutorService requestThread = Executors.newSingleThreadExecutor();

    public Connector(String appKey, String packageName, String locale, String country, WazzUserInfo userInfo) {
        this.appKey = appKey;
        this.packageName = packageName;
        this.locale = locale;
        this.country = country;
        this.userInfo = userInfo;
    }

    /**
     * Posts the events as one batch, with the app and the user they come from.
     */
    public void sendStatMessage(final Event[] events) {
        requestThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray list = new JSONArray();
                    for (Event event : events) {
                        list.put(event.toJson());
                    }
                    JSONObject message = new JSONObject();
                    message.put("app_key", appKey);
                    message.put("package", packageName);
                    message.put("locale", locale);
                    message.put("country", country);
                    // Read from the Service singleton at send time, beside the version code that
                    // each event recorded when it was made.
                    message.put("version_code", Service.getInstance().getAppVersionCode());
                    message.put("user_id", userInfo.getUserId());
                    // May be null while the advertising id is still being fetched or when
                    // personalised ads are off; JSONObject.put with null removes the key, so the
                    // field is then absent.
                    message.put("advertising_id", userInfo.getUserAdvertisingId());
                    message.put("events", list);
                    // The answer's body is ignored; only a status other than 200 or 204 raises an
                    // error.
                    request("POST", "/events", message.toString());
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Cannot send events: " + e);
                }
            }
        });
    }

    /**
     * Asks for an ad and hands it to the receiver; no ad, no call.
     */
    public void loadAd(final AdReceiver receiver, final int orientation, final boolean sandbox) {
        requestThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: with orientation 1 and sandbox true, the path ends in
                    // "&orientation=1&sandbox=true".
                    String ad = request("GET", "/ad?" + query() + "&orientation=" + orientation + "&sandbox=" + sandbox, null);
                    // Null means HTTP 204, no ad, and then the receiver is not called at all.
                    if (ad != null) {
                        receiver.onAdReceived(new JSONObject(ad));
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Cannot load ad: " + e);
                }
            }
        });
    }

    /**
     * Asks for the "See Also" offer and hands its text, image and link-opening action to the receiver.
     */
    public void loadSeeAlso(final SeeAlsoReceiver receiver) {
        requestThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = request("GET", "/seealso?" + query(), null);
                    if (body == null) {
                        return;
                    }
                    JSONObject offer = new JSONObject(body);
                    // A missing image, text or link throws JSONException, which is logged, and the
                    // receiver gets nothing; BitmapFactory returns null for bytes it cannot
                    // decode, so the bitmap may be null.
                    byte[] image = Base64.decode(offer.getString("image"), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    // The link is parsed once, here; the action only starts the activity.
                    final Uri link = Uri.parse(offer.getString("link"));
                    receiver.onSeeAlsoReceived(offer.getString("text"), bitmap, new Runnable() {
                        @Override
                        public void run() {
                            // Runs on whichever thread the receiver invokes the action from, using
                            // the receiver's own context.
                            receiver.getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
                        }
                    });
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Cannot load see also: " + e);
                }
            }
        });
    }

    private String query() throws IOException {
        // Each value is URL-encoded, so an & or a space in it cannot split the query; user_id is
        // the stored anonymous id.
        return "app_key=" + URLEncoder.encode(appKey, "UTF-8") + "&package=" + URLEncoder.encode(packageName, "UTF-8")
                + "&user_id=" + URLEncoder.encode(userInfo.getUserId(), "UTF-8");
    }

    /**
     * @return the answer's body, or null when the server has nothing (HTTP 204)
     */
    private String request(String method, String path, String body) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        // Without the property, every request fails and is logged by its task.
        if (server == null) {
            throw new IOException("no server address in " + SERVER_PROPERTY);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        try {
            // Ten-second limits on connecting and on each read stop a dead server from holding the
            // only request thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // 204 is the server's way of saying it has nothing to give, and it becomes null rather
            // than an error.
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                return null;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + path + ": HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops at end of stream, when read returns -1; read returns 0 only for a zero-length
            // buffer, so the test ends on the same condition.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return answer.toString("UTF-8");
        } finally {
            // disconnect sits in finally, so the connection is released on both the success and
            // the error paths.
            connection.disconnect();
        }
    }
}
