/*
 * Persists named counters and flags in a private SharedPreferences file opened through the
 * application context. countEvent increments and stores a count, while getLong, putLong and
 * getBoolean read or write single keys, with missing keys reading as 0 or false.
 */
package com.calvenix.onet;

import android.content.Context;
import android.content.SharedPreferences;

import util.ContextUtils;

/**
 * Event counters and flags kept in SharedPreferences.
 */
public class Analytics {
    private static final String PREFS_NAME = "analytics";

    private final SharedPreferences preferences;

    public Analytics(Context context) {
        preferences = ContextUtils.getApplicationContext(context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Adds one to the event's stored count and returns the new count.
     */
    public long countEvent(String name) {
        // A key never counted reads as 0, so the first call stores and returns 1.
        long count = preferences.getLong(name, 0L) + 1;
        preferences.edit().putLong(name, count).apply();
        return count;
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
