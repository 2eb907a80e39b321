/*
 * Wraps Google Analytics in a singleton that holds event name constants and creates trackers
 * lazily. initialize must run exactly once before getInstance, sendEvent or get, and both a second
 * initialize and any use before it throw IllegalStateException. createEvent builds the hit map
 * from a category, action and label, and sendEvent hands it to the APP tracker. get creates that
 * tracker on first request from the R.xml.app_tracker configuration and caches it for later calls.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class GA {
    /**
     * These strings are sent verbatim as event categories and actions through createEvent.
     */
    public static final String CATEGORY_PAYMENTS = "payments";
    public static final String EVENT_RUN_BUY_FROM_SOLUBILITY_TABLE = "run_buy_from_solubility_table";
    public static final String EVENT_RUN_BUY_FROM_MAIN_4X = "run_buy_from_main_4x";
    public static final String EVENT_RUN_BUY_FROM_MOLAR_CALCULATOR = "run_buy_from_molar_calculator";
    public static final String EVENT_RUN_BUY_FROM_ELEMENT_DETAIL_PHOTO = "run_buy_from_element_photo";
    public static final String EVENT_RUN_BUY_FROM_ELEMENT_DETAIL_ISOTOPES = "run_buy_from_isotopes";
    public static final String EVENT_RUN_OUR_APPS = "run_our_apps";
    public static final String EVENT_RUN_REVIEW_APPLICATION_FROM = "run_review_application_from";

    public static final String CATEGORY_LOGIC = "logic";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_2X = "run_element_detail_from_element_on_main_2x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_2X = "run_element_detail_from_long_element_on_main_2x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_2X = "run_element_detail_from_big_element_on_main_2x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_4X = "run_element_detail_from_element_on_main_4x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_4X = "run_element_detail_from_long_element_on_main_4x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_4X = "run_element_detail_from_big_element_on_main_4x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_CLASSIC = "run_element_detail_from_element_on_main_classic";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_CLASSIC = "run_element_detail_from_long_element_on_main_classic";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_CLASSIC = "run_element_detail_from_big_element_on_main_classic";
    public static final String EVENT_RUN_ELEMENT_DETAIL_ON_SEARCH = "run_element_detail_on_search";
    public static final String EVENT_RUN_ISOTOPES = "run_isotopes_from_element_detail";
    public static final String EVENT_RUN_INSTAGRAM_PROFILE_IN_WEB = "run_instagram_profile_in_web";
    public static final String EVENT_RUN_INSTAGRAM_PROFILE_IN_APP = "run_instagram_profile_in_official_app";
    public static final String EVENT_CHOOSEN_VIEW_MODE = "choosen_view_mode";
    public static final String EVENT_RUN_CALCULATE_MOLAR_MASS_RIGHT_FORMULA = "run_calculate_molar_mass_right_formula";
    public static final String EVENT_RUN_CALCULATE_MOLAR_MASS_WRONG_FORMULA = "run_calculate_molar_mass_wrong_formula";
    public static final String EVENT_RUN_BUY_ADS_FROM_ELEMENT_DETAIL = "run_buy_ads_from_element_detail";
    public static final String EVENT_RUN_BUY_FROM_NAVIGATION_PANEL = "run_buy_from_navigation_panel";

    /**
     * Values for the label argument of createEvent.
     */
    public static final String LABEL_RUN_FROM_ELEMENT_DETAIL = "element_detail";
    public static final String LABEL_RUN_FROM_NAVIGATION_PANEL = "navigation_panel";

    public static final String CATEGORY_UX = "ux";

    public static final String CATEGORY_HACK = "hack";
    public static final String EVENT_HACK_FREEDOM = "freedom";

    /**
     * Keys of the tracker cache. get needs a case for every constant, otherwise it throws
     * IllegalArgumentException.
     */
    public enum Target {
        APP,
        // Add more trackers here if you need, and update the code in {@link get(Target)} below
        // to create them if needed
    }

    private static GA sInstance;

    /**
     * Synchronized with getInstance so concurrent callers end up with one instance. A second call
     * throws instead of replacing the existing trackers.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        sInstance = new GA(context);
    }

    public static synchronized GA getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return sInstance;
    }

    /**
     * Builds the parameter map that a Tracker sends. For example, ("logic", "choosen_view_mode",
     * label) yields an event with those three fields.
     */
    public static Map<String, String> createEvent(String category, String action, String label) {
        return new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build();
    }

    /**
     * Goes through getInstance, so it throws if initialize has not run. The APP tracker is created
     * on the first send.
     */
    public static void sendEvent(final Map<String, String> event) {
        GA.getInstance().get(Target.APP).send(event);
    }

    /**
     * Map of Trackers
     */
    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold a short-lived context.
     */
    private final Context mContext;

    /**
     * Don't instantiate directly - use {@link #initialize(Context)} and {@link #getInstance()} instead.
     */
    private GA(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so the check-then-put on the HashMap cannot create two trackers for the same
     * target.
     */
    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    // Get tracker.
                    tracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.app_tracker);
                    // Advertising-ID collection is switched on once at creation, and the cached
                    // tracker keeps that setting for later sends.
                    tracker.enableAdvertisingIdCollection(true);
                    mTrackers.put(target, tracker);
                    break;

                // Add more trackers here if you need, and update the Target enum above
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return mTrackers.get(target);
    }
}
