/*
 * An analytics event that captures the session state when it is built and serialises it for
 * Connector's batch.
 */
package com.telratro.sdk.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One analytics event: its type and details, with the session it happened in.
 */
public class Event {

    public enum Type {
        APP_LOAD,
        APP_INSTALL,
        AD_IMPRESSION,
        AD_BUTTON_CLICK,
        CUSTOM
    }

    /**
     * A LinkedHashMap keeps insertion order, so the details serialise in the order the keys were
     * put, which the test's expected string relies on.
     */
    public final Map<String, Object> details = new LinkedHashMap<>();

    private final Type type;
    private final long time;
    private final String sessionId;
    private final long sessionLength;
    private final int appVersionCode;

    public Event(Type type) {
        this.type = type;
        // Time, session id, session length and version code are read from Service once, here, so
        // they describe when the event happened, not when it was sent.
        time = System.currentTimeMillis();
        Service service = Service.getInstance();
        sessionId = service.getSessionId();
        sessionLength = service.getSessionLength();
        appVersionCode = service.getAppVersionCode();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Example: Type.APP_LOAD becomes "app_load"; Locale.US keeps the lowercasing the same
        // whatever the device's locale.
        json.put("type", type.name().toLowerCase(Locale.US));
        json.put("time", time);
        json.put("session_id", sessionId);
        json.put("session_length", sessionLength);
        json.put("version_code", appVersionCode);
        json.put("details", new JSONObject(details));
        return json;
    }
}
