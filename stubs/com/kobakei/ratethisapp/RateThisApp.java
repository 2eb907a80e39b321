// A small working replacement for the RateThisApp library (not served here), with only what the app calls:
// it counts launches from the first one and asks for a rating once both of the Config's thresholds are reached.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Keeps the first-launch time, a launch count and an opt-out flag in a private preferences file.
 * init must run before showRateDialogIfNeeded, which reads the static Config. Rating and declining
 * both set the opt-out, while Later clears the time and count, so counting restarts.
 */
public class RateThisApp {
    private static Config sConfig;
    private static Callback sCallback;

    public static class Config {
        private final int mInstallDays;
        private final int mLaunchTimes;
        private String mUrl;

        public Config(int installDays, int launchTimes) {
            mInstallDays = installDays;
            mLaunchTimes = launchTimes;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    public static void init(Config config) {
        sConfig = config;
    }

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putLong("install_date", prefs.getLong("install_date", System.currentTimeMillis()))
                .putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong("install_date", System.currentTimeMillis())) / 86400000L;
        if (prefs.getBoolean("opt_out", false) || prefs.getInt("launch_times", 0) < sConfig.mLaunchTimes
                || days < sConfig.mInstallDays)
            return false;

        new AlertDialog.Builder(context)
                .setMessage("Would you rate this app?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean("opt_out", true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sConfig.mUrl)));
                    if (sCallback != null) sCallback.onYesClicked();
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    prefs.edit().putBoolean("opt_out", true).apply();
                    if (sCallback != null) sCallback.onNoClicked();
                })
                .setNeutralButton("Later", (dialog, which) -> {
                    prefs.edit().remove("install_date").remove("launch_times").apply();
                    if (sCallback != null) sCallback.onCancelClicked();
                })
                .show();
        return true;
    }
}
