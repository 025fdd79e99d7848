package util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay's log: each line goes to the Android log; lines marked to be sent are kept in
 * pending until flush() hands them on.
 */
public class ErrorReporter {
    public static ErrorReporter instance = new ErrorReporter();
    public final List<String> pending = new ArrayList<>();

    /** level 0 is an error, 3 is information. */
    public synchronized void log(String message, int type, int level, boolean send) {
        Log.println(level == 0 ? Log.ERROR : Log.INFO, "AdOverlay", message);
        if (send) {
            pending.add(message);
        }
    }

    public void report(String message, int type, int level, boolean send) {
        log(message, type, level, send);
    }

    public synchronized void flush() {
        for (String line : pending) {
            Log.i("AdOverlay", "sent: " + line);
        }
        pending.clear();
    }
}
