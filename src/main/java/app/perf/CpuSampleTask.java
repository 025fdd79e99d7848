/*
 * A Runnable that the CPU collector schedules repeatedly; each run takes one reading and appends
 * it to the collector's queue.
 */
package app.perf;

import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.CpuMetricReading;

/**
 * Takes one CPU reading from the collector and queues it.
 */
public final class CpuSampleTask implements Runnable {

  public final CpuMetricCollector collector;
  public final Timer timer;
  public final int tag;

  public CpuSampleTask(CpuMetricCollector collector, Timer timer, int tag) {
    this.tag = tag;
    this.collector = collector;
    this.timer = timer;
  }

  @Override
  public void run() {
    switch (this.tag) {
      case 0: {
        final CpuMetricReading reading = this.collector.readCpuReading(this.timer);
        if (reading != null) {
          this.collector.readings.add(reading);
        }
        break;
      }
      // Same steps as tag 0; a null reading from a failed read or parse is skipped in both
      // branches.
      default: {
        final CpuMetricReading reading = this.collector.readCpuReading(this.timer);
        if (reading != null) {
          this.collector.readings.add(reading);
        }
      }
    }
  }
}
