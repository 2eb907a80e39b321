// Stand-in for the analytics service's HitBuilders (not served here): an event hit is a plain map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder extends HashMap<String, String> {
        public EventBuilder setCategory(String category) {
            put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return this;
        }
    }
}
