/*
 * A single shared Service holds the SDK's runtime state: the current session, a queue of stat
 * events and a queue of deferred ad requests. init must run first, because it creates the
 * connector, starts the session and schedules flushEvents on a background thread every five
 * seconds. Each flush first tries onInit, which waits for an advertising id and then replays the
 * queued loadAd and loadSeeAlso calls through the connector. It then drains the event queue into
 * one batch.
 */
package com.telratro.sdk.api;

import android.util.Log;

import com.telratro.sdk.WazzUserInfo;
import com.telratro.sdk.advertising.AdReceiver;
import com.telratro.sdk.advertising.SeeAlsoReceiver;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Service {

    private static final String LOG_TAG = "WazzSdk";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static Service ourInstance = new Service();
    private int appVersionCode;

    private Queue<Event> eventQueue = new ConcurrentLinkedQueue<>();
    /**
     * Each entry pairs a method name with its arguments so that onInit can replay the call later.
     */
    private Queue<AbstractMap.SimpleEntry<String, Map<String, Object>>> onInitQueue = new ConcurrentLinkedQueue<>();
    private Connector connector;

    /**
     * One thread, so scheduled flushes never overlap one another.
     */
    private ScheduledExecutorService messageSenderThread = Executors.newSingleThreadScheduledExecutor();

    private String sessionId;
    private long sessionStartTime;
    private long sessionLength = 0;
    private boolean isInited = false;

    private WazzUserInfo user;

    private Service() {
    }

    public static Service getInstance() {
        return ourInstance;
    }

    public void init(String appKey, String packageName, String locale, String country, int appVersionCode, WazzUserInfo wazzUserInfo) {
        Log.i(LOG_TAG, "Init");
        this.appVersionCode = appVersionCode;
        connector = new Connector(appKey, packageName, locale, country, wazzUserInfo);
        user = wazzUserInfo;
        resumeSession();
        // The first flush comes 2 seconds after init and then one every 5 seconds, all on the
        // scheduler thread.
        messageSenderThread.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                flushEvents();
            }
        }, 2, 5, TimeUnit.SECONDS);
    }

    public void resumeSession() {
        // The existing id is kept on resume, so one session id spans pauses; the length counted
        // so far is kept and the start time is reset.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        } else {
            sessionLength = getSessionLength();
        }
        sessionStartTime = System.currentTimeMillis();
    }

    public long getSessionLength() {
        // Adds the time counted before the last resume to the time since then; for example, 30000
        // ms stored plus a start 10000 ms ago gives 40000.
        return sessionLength + System.currentTimeMillis() - sessionStartTime;
    }

    public void flushEvents() {
        // Every tick retries initialization, so queued ad requests go out on the first flush after
        // the advertising id appears.
        if (!isInited) {
            onInit();
        }
        List<Event> events = new ArrayList<>();
        // Drains until poll returns null; events added by other threads during the drain can land
        // in this batch.
        while (true) {
            Event e = getEvent();
            if (e == null) {
                break;
            }
            events.add(e);
        }
        // An empty queue sends no message.
        if (events.size() > 0) {
            connector.sendStatMessage(
                    events.toArray(
                            new Event[events.size()]
                    )
            );
        }
    }

    public void onInit() {
        if (isInited) {
            return;
        }
        // isInited stays false while the advertising id is null, so the queued tasks wait for a
        // later flush.
        if (user.getUserAdvertisingId() == null) {
            return;
        }
        isInited = true;
        AbstractMap.SimpleEntry<String, Map<String, Object>> task;
        while (true) {
            task = onInitQueue.poll();
            if (task == null) {
                break;
            }
            String method = task.getKey();
            Map<String, Object> params = task.getValue();
            Log.i(LOG_TAG, "OnInitTask: " + method);
            // A name matching neither case is polled and dropped without any call.
            switch (method) {
                case "loadAd":
                    // These casts rely on the value types that loadAd stored; sandbox was boxed to
                    // Boolean when it was put in the map.
                    connector.loadAd((AdReceiver) params.get("receiver"), (Integer) params.get("orientation"), (Boolean) params.get("sandbox"));
                    break;
                case "loadSeeAlso":
                    connector.loadSeeAlso((SeeAlsoReceiver) params.get("receiver"));
                    break;
            }
        }
    }

    public void addEvent(Event event) {
        eventQueue.add(event);
    }

    /**
     * Returns null when the queue is empty, which ends the drain loop in flushEvents.
     */
    public Event getEvent() {
        return eventQueue.poll();
    }

    public void loadAd(final AdReceiver receiver, Integer screenOrientation, boolean sandbox) {
        // While the user id or the connector is missing, the request is queued and later replayed
        // on the scheduler thread rather than the caller's thread.
        if (user.getUserId() == null || connector == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("receiver", receiver);
            params.put("orientation", screenOrientation);
            params.put("sandbox", sandbox);
            onInitQueue.add(new AbstractMap.SimpleEntry<>("loadAd", params));
        } else {
            connector.loadAd(receiver, screenOrientation, sandbox);
        }
    }

    public void loadSeeAlso(final SeeAlsoReceiver receiver) {
        if (user.getUserId() == null || connector == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("receiver", receiver);
            onInitQueue.add(new AbstractMap.SimpleEntry<>("loadSeeAlso", params));
        } else {
            connector.loadSeeAlso(receiver);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }
}
