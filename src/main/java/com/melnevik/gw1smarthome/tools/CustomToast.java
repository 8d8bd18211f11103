/*
 * Keeps one shared toast and a main-thread cancel task, so each new message cancels the last one
 * and then ends after its own time.
 */
package com.melnevik.gw1smarthome.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** A toast shown for a given number of milliseconds; a new one replaces the one showing. */
public class CustomToast {
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable cancel = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    };

    public static void makeText(Context context, String text, int durationMs) {
        // Drops the previous toast's pending cancel, which would otherwise end the new toast
        // early.
        handler.removeCallbacks(cancel);
        if (toast != null) {
            toast.cancel();
        }
        // e.g. 1500 ms shows a short toast that the posted cancel ends at 1.5 s.
        toast = Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        handler.postDelayed(cancel, durationMs);
    }
}
