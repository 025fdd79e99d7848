// Stand-in for the gauge manager of Firebase Performance (not served): collects the gauges' readings per session.
package com.google.firebase.perf.session.gauges;

import app.perf.CpuMetricCollector;
import app.perf.MemoryMetricCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import qd.j_2;

public class GaugeManager {
    public final CpuMetricCollector cpu;
    public final MemoryMetricCollector memory;
    /** Readings collected per session id. */
    public final Map<String, List<Object>> sessionReadings = new ConcurrentHashMap<>();
    /** Details last given per session id. */
    public final Map<String, j_2> sessionDetails = new ConcurrentHashMap<>();

    public GaugeManager(CpuMetricCollector cpu, MemoryMetricCollector memory) {
        this.cpu = cpu;
        this.memory = memory;
    }

    /** Moves the readings queued so far to the session. */
    public static void d(GaugeManager manager, String sessionId, j_2 details) {
        manager.sessionDetails.put(sessionId, details);
        List<Object> readings = manager.sessionReadings.computeIfAbsent(sessionId, id -> new ArrayList<>());
        synchronized (readings) {
            drain(manager.cpu.readings, readings);
            drain(manager.memory.readings, readings);
        }
    }

    /** Stops sampling, then moves the remaining readings to the session. */
    public static void c(GaugeManager manager, String sessionId, j_2 details) {
        cancel(manager.cpu.samplingFuture);
        cancel(manager.memory.samplingFuture);
        d(manager, sessionId, details);
    }

    private static void drain(Queue<?> queue, List<Object> target) {
        for (Object reading; (reading = queue.poll()) != null; ) {
            target.add(reading);
        }
    }

    private static void cancel(java.util.concurrent.Future<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }
}
