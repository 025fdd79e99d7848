/*
 * A Runnable that MemoryMetricCollector schedules at a fixed rate; each run takes one heap reading
 * and appends it to the collector's queue.
 */
package app.perf;

import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.AndroidMemoryReading;

/**
 * Takes one memory reading from the collector and queues it.
 */
public final class MemorySampleTask implements Runnable {

  public final MemoryMetricCollector collector;
  public final Timer timer;
  public final int tag;

  public MemorySampleTask(MemoryMetricCollector collector, Timer timer, int tag) {
    this.tag = tag;
    this.collector = collector;
    this.timer = timer;
  }

  @Override
  public void run() {
    switch (this.tag) {
      case 0: {
        final AndroidMemoryReading reading = this.collector.collectReading(this.timer);
        if (reading != null) {
          this.collector.readings.add(reading);
        }
        break;
      }
      // Same steps as tag 0; a null reading, produced only when the timer is null, is not queued.
      default: {
        final AndroidMemoryReading reading = this.collector.collectReading(this.timer);
        if (reading != null) {
          this.collector.readings.add(reading);
        }
      }
    }
  }
}
