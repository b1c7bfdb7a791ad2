package com.rxdroider.adpps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.rxdroider.adpps.b.a.b;

/**
 * Stand-in for the ad SDK's entry points (no registry serves the SDK): screen changes, leaving the
 * app, and an interstitial placeholder naming the interstitial key. The keys come from the app's
 * own class {@code <package name>.Claves}.
 */
public final class ADpps {

    private ADpps() {
    }

    static b keys(Activity activity) {
        try {
            return (b) Class.forName(activity.getPackageName() + ".Claves").getDeclaredConstructor()
                    .newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The app has no Claves class", e);
        }
    }

    /** Opens {@code to} with the given extras, without animation, and finishes {@code from}. */
    public static void onBackActivity(Activity from, Class<?> to, Bundle extras) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        from.overridePendingTransition(0, 0);
        from.finish();
    }

    public static void exitApp(Activity activity) {
        activity.finish();
    }

    public static void interstitial(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Interstitial ad: " + keys(activity).interstitialKey())
                .setPositiveButton("Close", null)
                .show();
    }
}
