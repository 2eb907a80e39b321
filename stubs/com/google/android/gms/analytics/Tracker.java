// Stand-in for the analytics service's Tracker (not served here): it logs each hit it is given.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i("GAv4", "advertising id collection " + enabled);
    }

    public void send(Map<String, String> params) {
        Log.i("GAv4", "hit " + params);
    }
}
