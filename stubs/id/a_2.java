// Stand-in for the obfuscated logger of the performance gauges; writes to the Android log.
package id;

import android.util.Log;

public final class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 d() {
        return instance;
    }

    public void f() {
        Log.w("app.perf", "A gauge reading could not be taken");
    }
}
