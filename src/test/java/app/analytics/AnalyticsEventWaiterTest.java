/*
 * Tests the waiter with a sender that answers at once: each send counts itself and immediately
 * reports an event of a chosen name back to the same waiter. With an _ae answer, d(null) comes
 * back with received set; with an _e answer, it waits out the 500-unit timeout. In both cases
 * latch ends up null. The other constructor gives each waiter a distinct id of 32 lowercase hex
 * digits in lock.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AnalyticsEventWaiterTest {
    private final AtomicInteger sent = new AtomicInteger();

    private AnalyticsEventWaiter waiterAnswering(String eventName) {
        // A one-element array lets the lambda reach the waiter it is passed to, which is assigned
        // only after construction.
        AnalyticsEventWaiter[] waiter = new AnalyticsEventWaiter[1];
        waiter[0] = new AnalyticsEventWaiter(payload -> {
            sent.incrementAndGet();
            waiter[0].onEvent(null, eventName);
        }, TimeUnit.MILLISECONDS);
        return waiter[0];
    }

    @Test
    public void sendsAndReturnsOnceAcknowledged() {
        AnalyticsEventWaiter waiter = waiterAnswering("_ae");
        waiter.d(null);
        assertEquals(1, sent.get());
        assertTrue(waiter.received);
        assertNull(waiter.latch);
    }

    @Test
    public void anotherEventTimesOutAfter500Units() {
        AnalyticsEventWaiter waiter = waiterAnswering("_e");
        long start = System.nanoTime();
        waiter.d(null);
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(500));
        assertFalse(waiter.received);
        assertNull(waiter.latch);
    }

    @Test
    public void holdsAFreshIdOf32LowerCaseHexDigits() {
        String id = (String) new AnalyticsEventWaiter(false, new d8.c_2()).lock;
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertNotEquals(id, new AnalyticsEventWaiter(false, new d8.c_2()).lock);
    }
}
