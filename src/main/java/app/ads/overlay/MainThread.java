/*
 * Runs a task on the main looper after a delay in milliseconds.
 */
package app.ads.overlay;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static void schedule(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
