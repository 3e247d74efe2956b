package com.drarirel.kjh.luk_film2;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Closes the activity on a second back press within two seconds of the first; the first press
 * only shows a hint.
 */
public class BackPressCloseHandler {
    private static final long INTERVAL_MS = 2000;

    private final Activity activity;
    private long backKeyPressedTime;
    private Toast toast;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }

    public void onBackPressed() {
        // A null toast means no press has happened yet; a press more than INTERVAL_MS after the
        // last hint starts a new window instead of closing.
        if (toast == null || SystemClock.elapsedRealtime() > backKeyPressedTime + INTERVAL_MS) {
            backKeyPressedTime = SystemClock.elapsedRealtime();
            toast = Toast.makeText(activity, R.string.alert_back, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        activity.finish();
        // Cancelling hides the hint so it does not outlive the closed activity.
        toast.cancel();
    }
}
