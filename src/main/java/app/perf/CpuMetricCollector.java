/*
 * Samples this process's CPU time on a schedule. startSampling arms a repeating CpuSampleTask on a
 * single-thread executor. Each run calls readCpuReading, which parses the process stat file, and
 * the task queues any non-null CpuMetricReading in readings. A reading holds a timestamp from the
 * Timer, plus system and user times converted from clock ticks to microseconds.
 */
package app.perf;

import android.system.Os;
import android.system.OsConstants;

import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.CpuMetricReading;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import qd.l_2;

public final class CpuMetricCollector {
  public static final id.a_2 log;
  public static final long oneSecondMicros;

  /**
   * Filled from the executor thread, so it is a concurrent queue that other threads can drain.
   */
  public final ConcurrentLinkedQueue readings;
  public final ScheduledExecutorService executor;
  public final String statPath;
  /**
   * Ticks per second from sysconf; tick counts are divided by it to convert them to seconds.
   */
  public final long clockTicksPerSecond;
  public ScheduledFuture samplingFuture;
  public long samplingPeriod;

  public CpuMetricCollector() {
    samplingFuture = null;
    samplingPeriod = -1;
    readings = new ConcurrentLinkedQueue<>();
    executor = Executors.newSingleThreadScheduledExecutor();
    statPath = "/proc/" + Integer.toString(android.os.Process.myPid()) + "/stat";
    clockTicksPerSecond = Os.sysconf(OsConstants._SC_CLK_TCK);
  }

  /**
   * Each call cancels the previous repeating read, schedules another with no initial delay and
   * replaces the stored future reference.
   */
  public synchronized void startSampling(long samplingPeriodMs, Timer referenceTime) {
    samplingPeriod = samplingPeriodMs;
    if (samplingFuture != null) {
      samplingFuture.cancel(false);
    }
    try {
      samplingFuture =
          executor.scheduleAtFixedRate(
              new CpuSampleTask(this, referenceTime, 0),
              0,
              samplingPeriod,
              TimeUnit.MILLISECONDS);
    } catch (RejectedExecutionException unused) {
      // A rejected schedule is only logged; samplingFuture keeps its previous, cancelled, value.
      log.f();
    }
  }

  public CpuMetricReading readCpuReading(Timer referenceTime) {
    if (referenceTime == null) {
      return null;
    }
    try (BufferedReader reader = new BufferedReader(new FileReader(statPath))) {
      final long currentTime =
          referenceTime.a + referenceTime.a();

      // Split on single spaces; indexes 13 to 16 hold utime, stime, cutime and cstime of the stat
      // line, counted in clock ticks.
      String[] parse = reader.readLine().split(" ");
      final long utime = Long.parseLong(parse[13]);
      final long cutime = Long.parseLong(parse[15]);
      final long stime = Long.parseLong(parse[14]);
      final long cstime = Long.parseLong(parse[16]);
      l_2 builder = CpuMetricReading.newBuilder();
      builder.a(currentTime);
      // With 100 ticks per second, 250 system plus child-system ticks give 2.5 s, so 2,500,000
      // goes to c; user ticks reach d the same way.
      builder.c(
          Math.round(
              (double) (stime + cstime)
                  / clockTicksPerSecond
                  * oneSecondMicros));
      builder.d(Math.round((double) (utime + cutime) / clockTicksPerSecond * oneSecondMicros));
      return (CpuMetricReading) builder.build();
    } catch (IOException exception) {
      log.f();
      return null;
    } catch (ArrayIndexOutOfBoundsException | NumberFormatException | NullPointerException e) {
      log.f();
      return null;
    }
  }

  static {
    log = id.a_2.d();
    oneSecondMicros = TimeUnit.SECONDS.toMicros(1);
  }
}
