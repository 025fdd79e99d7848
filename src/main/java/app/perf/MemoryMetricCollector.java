/*
 * Samples this process's Java heap use on a single-thread schedule. startSampling arms a repeating
 * MemorySampleTask, which calls collectReading and appends each reading to the concurrent readings
 * queue. A reading holds a timestamp from the Timer and the heap in use, converted by c8.f_2.C.
 */
package app.perf;

import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.AndroidMemoryReading;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import qd.d_2;

public final class MemoryMetricCollector {

  public final Runtime runtime;

  public final ConcurrentLinkedQueue readings;
  public final ScheduledExecutorService executor;
  public ScheduledFuture samplingFuture;
  /**
   * Last requested period in milliseconds; it stays -1 until startSampling is first called.
   */
  public long samplingPeriod;

  public static final id.a_2 log = id.a_2.d();

  public MemoryMetricCollector() {
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    Runtime runtime = Runtime.getRuntime();
    this.samplingFuture = null;
    this.samplingPeriod = -1;
    this.executor = executor;
    this.readings = new ConcurrentLinkedQueue();
    this.runtime = runtime;
  }

  /**
   * Each call cancels the previous repeating reading and schedules another with no initial delay.
   * A rejected schedule is only logged.
   */
  public synchronized void startSampling(long samplingPeriodMs, Timer referenceTime) {
    samplingPeriod = samplingPeriodMs;
    if (samplingFuture != null) {
      samplingFuture.cancel(false);
    }
    try {
      samplingFuture =
          executor.scheduleAtFixedRate(
              new MemorySampleTask(this, referenceTime, 0),
              0,
              samplingPeriod,
              TimeUnit.MILLISECONDS);
    } catch (RejectedExecutionException unused) {
      log.f();
    }
  }

  public AndroidMemoryReading collectReading(Timer referenceTime) {
    // A null timer yields null, which the sample task skips.
    if (referenceTime == null) {
      return null;
    }
    long currentTime = referenceTime.a + referenceTime.a();
    d_2 readingBuilder =
        AndroidMemoryReading.newBuilder();
    readingBuilder.a(currentTime);

    // Heap in use (total minus free), in KiB.
    readingBuilder.c(
        c8.f_2
            .C(
                (runtime.totalMemory() - runtime.freeMemory()) * 1L / 1024));
    return (AndroidMemoryReading) readingBuilder.build();
  }
}
