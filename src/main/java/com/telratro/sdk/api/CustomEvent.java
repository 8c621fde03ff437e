/*
 * Stores logEvent's positional arguments under fixed keys, in order.
 */
package com.telratro.sdk.api;

/**
 * An event that the game logs, with the arguments of {@code WazzApplication.logEvent}.
 */
public class CustomEvent extends Event {

    private static final String[] KEYS = {"eventName", "valueToSum", "extrasJsonInfo", "extrasUser", "currencyCode"};

    public CustomEvent(String... args) {
        super(Type.CUSTOM);
        // Arguments past the fifth are dropped, and missing ones leave no key: for ("purchase",
        // "4.99") the details hold only eventName and valueToSum.
        for (int i = 0; i < args.length && i < KEYS.length; i++) {
            details.put(KEYS[i], args[i]);
        }
    }
}
