// Stand-in for the timer of Firebase Performance (not served): a is the wall-clock time of creation in µs, a() the µs since.
package com.google.firebase.perf.util;

import java.util.concurrent.TimeUnit;

public class Timer {
    public final long a = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
    private final long start = System.nanoTime();

    public long a() {
        return TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - start);
    }
}
