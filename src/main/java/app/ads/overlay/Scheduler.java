/*
 * Posts tasks to the main thread at once and parses colour strings.
 */
package app.ads.overlay;

import android.graphics.Color;

public final class Scheduler {
    public static void post(Runnable task) {
        MainThread.schedule(task, 0);
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
