/*
 * Exercises the CPU and memory gauge collectors under Robolectric against the real JVM process.
 * Setup points the shadowed process id at the JVM's own pid and fixes the clock-tick rate, so CPU
 * readings can be bounded by tick counts read from /proc/self/stat just before and just after
 * sampling. The sampling tests start a collector and poll its readings queue. Other tests run the
 * sample tasks and the session gauge task by hand, check that restarting sampling cancels the
 * earlier future, and check that device memory info does not follow later system changes. After
 * each test, both collectors' executors are shut down.
 */
package app.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.system.OsConstants;

import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.AndroidMemoryReading;
import com.google.firebase.perf.v1.CpuMetricReading;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GaugesTest {
    /**
     * Built in setup after the pid and tick rate are shadowed, not at declaration. The
     * missing-stat-file test likewise builds a fresh collector after changing the pid.
     */
    private CpuMetricCollector cpu;
    private final MemoryMetricCollector memory = new MemoryMetricCollector();

    @Before
    public void readThisProcess() {
        // Uses the JVM's real pid, so the collector's readings describe the same process that
        // ticks() reads through /proc/self.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // At 100 ticks per second one tick is 1,000,000 / 100 = 10,000 microseconds. That is the
        // factor the CPU bounds multiply by, and the reason user time must be a multiple of
        // 10,000.
        ShadowOs.setSysconfValue(OsConstants._SC_CLK_TCK, 100);
        cpu = new CpuMetricCollector();
    }

    @After
    public void stop() {
        // shutdownNow interrupts any scheduled sampling, so readings from one test cannot land in
        // the queues of the next.
        cpu.executor.shutdownNow();
        memory.executor.shutdownNow();
    }

    /**
     * Zero-based split fields 13 and 15 are utime and cutime, and fields 14 and 16 are stime and
     * cstime. The method returns {user, system} clock ticks, each including waited-for children.
     */
    private static long[] ticks() throws Exception {
        String[] f = Files.readAllLines(Paths.get("/proc/self/stat")).get(0).split(" ");
        return new long[] {Long.parseLong(f[13]) + Long.parseLong(f[15]), Long.parseLong(f[14]) + Long.parseLong(f[16])};
    }

    /**
     * Polls at most 500 times at 10 ms, about five seconds, then peeks, which leaves the element
     * queued. On timeout it returns null, and the caller fails when it reads a field.
     */
    private static Object first(java.util.Queue<?> readings) throws InterruptedException {
        for (int i = 0; i < 500 && readings.isEmpty(); i++) Thread.sleep(10);
        return readings.peek();
    }

    @Test
    public void cpuGaugeQueuesTheProcessTimesInMicroseconds() throws Exception {
        long[] before = ticks();
        // Wall-clock start in microseconds; the reading's client time must fall within ten seconds
        // after it.
        long start = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        cpu.startSampling(20, new Timer());
        CpuMetricReading reading = (CpuMetricReading) first(cpu.readings);
        long[] after = ticks();
        assertTrue(reading.clientTimeUs >= start && reading.clientTimeUs <= start + 10_000_000L);
        // For example, 37 ticks before and 39 after allow user times from 370,000 to 390,000
        // microseconds.
        assertTrue(reading.userTimeUs >= before[0] * 10_000 && reading.userTimeUs <= after[0] * 10_000);
        assertTrue(reading.systemTimeUs >= before[1] * 10_000 && reading.systemTimeUs <= after[1] * 10_000);
        // A whole multiple of 10,000 shows the collector converts whole ticks with no fractional
        // part.
        assertEquals(0, reading.userTimeUs % 10_000);
    }

    @Test
    public void cpuGaugeGivesNoReadingWithoutTimerOrStatFile() {
        assertNull(cpu.readCpuReading(null));
        // No process has pid Integer.MAX_VALUE, so the fresh collector finds no stat file, returns
        // null and logs exactly one message under the "app.perf" tag.
        ShadowProcess.setPid(Integer.MAX_VALUE);
        assertNull(new CpuMetricCollector().readCpuReading(new Timer()));
        assertEquals(1, ShadowLog.getLogsForTag("app.perf").size());
    }

    @Test
    public void memoryGaugeQueuesTheHeapInUse() throws Exception {
        long start = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        memory.startSampling(20, new Timer());
        AndroidMemoryReading reading = (AndroidMemoryReading) first(memory.readings);
        assertTrue(reading.clientTimeUs >= start);
        assertTrue(reading.usedAppJavaHeapMemoryKb > 0);
        // Heap in use must be positive and at most the runtime's total memory in KB. For example,
        // a 64 MiB heap allows up to 65,536 KB.
        assertTrue(reading.usedAppJavaHeapMemoryKb <= Runtime.getRuntime().totalMemory() / 1024);
        assertNull(memory.collectReading(null));
    }

    @Test
    public void sampleTasksAddOneReadingAndNeverANull() {
        // A null timer yields no reading, and that null is not queued, so each queue ends with
        // exactly one entry.
        new CpuSampleTask(cpu, new Timer(), 0).run();
        new CpuSampleTask(cpu, null, 0).run();
        new MemorySampleTask(memory, new Timer(), 1).run();
        new MemorySampleTask(memory, null, 1).run();
        assertEquals(1, cpu.readings.size());
        assertEquals(1, memory.readings.size());
    }

    @Test
    public void gaugeTaskCollectsTheReadingsForTheSessionAndStopsOnOtherTags() {
        GaugeManager manager = new GaugeManager(cpu, memory);
        qd.j_2 details = new qd.j_2();
        // Starting again replaces the sampling future and cancels the earlier one.
        cpu.startSampling(10_000, null);
        memory.startSampling(10_000, null);
        java.util.concurrent.Future<?> firstCpu = cpu.samplingFuture, firstMemory = memory.samplingFuture;
        cpu.startSampling(10_000, null);
        memory.startSampling(10_000, null);
        assertTrue(firstCpu.isCancelled() && firstMemory.isCancelled());
        new CpuSampleTask(cpu, new Timer(), 0).run();
        new MemorySampleTask(memory, new Timer(), 0).run();
        // With 0 the task moves both queued readings into the manager's list under "session" and
        // drains the queues, while sampling keeps running. The same task with 1 cancels both
        // futures.
        new GaugeTask(manager, "session", details, 0).run();
        assertEquals(2, manager.sessionReadings.get("session").size());
        assertTrue(cpu.readings.isEmpty() && memory.readings.isEmpty());
        assertFalse(cpu.samplingFuture.isCancelled());
        new GaugeTask(manager, "session", details, 1).run();
        assertTrue(cpu.samplingFuture.isCancelled() && memory.samplingFuture.isCancelled());
    }

    @Test
    public void deviceMemoryInfoIsASnapshotFromConstruction() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo given = new ActivityManager.MemoryInfo();
        given.totalMem = 4_000_000_000L;
        given.availMem = 1_000_000_000L;
        shadowOf(manager).setMemoryInfo(given);
        DeviceMemoryInfo info = new DeviceMemoryInfo(context);
        // Changing the shadowed memory info after construction leaves the object's values at
        // 4,000,000,000 and 1,000,000,000.
        given.availMem = 5;
        shadowOf(manager).setMemoryInfo(given);
        assertEquals(4_000_000_000L, info.memoryInfo.totalMem);
        assertEquals(1_000_000_000L, info.memoryInfo.availMem);
    }
}
