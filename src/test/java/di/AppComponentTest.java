/*
 * Checks what ServiceProvider returns for each int kind on one AppComponent built from its
 * modules. Kinds 0 to 16 mostly give one cached instance each. Kinds 3 and 7 build a new object on
 * every call, and any other kind falls back to a single Session. The settingsStore module instance
 * is kept so the test can see that it reaches two consumers.
 */
package di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.t_2;

import com.facebook.internal.a_2;
import com.facebook.internal.d_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qc.EventProcessor;
import qc.Limiter;
import qc.Session;
import qc.StateStore;
import sc.ConfigModule;
import sc.ExecutorModule;
import sc.RepositoryModule;
import sc.WriterModule;
import uc.LimiterConfig;

@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final a_2 settingsStore = new a_2();
    private final AppComponent component = new AppComponent(new t_2(1), new t_2(2), new ConfigModule(app),
            new d_2(), new RepositoryModule(), new d8.SettingsModule(), new a_2(), settingsStore, new d_2(),
            new WriterModule(), new ExecutorModule());

    private Object get(int kind) {
        return new ServiceProvider(component, kind).get();
    }

    @Test
    public void servesEachKindOnceAndSharesTheSettingsStore() {
        // Indexed by kind. The null entries, kinds 3 and 7, make new objects on each call and are
        // checked separately. Executor and ResultEntry each appear twice.
        Class<?>[] types = {fb.Logger.class, Limiter.class, ug.ResultEntry.class, null, Application.class,
                Executor.class, EventProcessor.class, null, qc.Network.class, dc.Clock.class, ag.Config.class,
                qc.Lifecycle.class, Executor.class, ug.ResultEntry.class, qc.Database.class, qc.TokenStore.class,
                StateStore.class};
        for (int kind = 0; kind < types.length; kind++) {
            if (types[kind] == null) continue;
            Object first = get(kind);
            assertTrue("kind " + kind, types[kind].isInstance(first));
            // A second get for the same kind must return the same object, so these kinds are
            // cached per component.
            assertSame("kind " + kind, first, get(kind));
        }
        assertSame(app, get(4));
        // The Limiter is wired with the same Logger instance served for kind 0.
        assertSame(get(0), ((Limiter) get(1)).logger);
        assertSame(settingsStore, ((EventProcessor) get(6)).settingsStore);
        assertSame(settingsStore, ((StateStore) get(16)).settingsStore);
    }

    @Test
    public void makesANewLimiterConfigAndTimerOnEachCall() {
        LimiterConfig config = (LimiterConfig) get(3);
        assertEquals("APP_FOREGROUND_ONE_PER_DAY_LIMITER_KEY", config.key);
        assertEquals(Long.valueOf(1), config.limit);
        // 86,400,000 ms is 24 × 60 × 60 × 1000, one day, matching the key's once-per-day limit of
        // 1.
        assertEquals(Long.valueOf(86_400_000L), config.timeToLiveMillis);
        assertNotSame(config, get(3));
        assertTrue(get(7) instanceof tc.SystemTimer);
        assertNotSame(get(7), get(7));
    }

    @Test
    public void twoExecutorsRunTasksAndTwoResultEntriesDiffer() throws InterruptedException {
        Executor fifth = (Executor) get(5);
        Executor twelfth = (Executor) get(12);
        assertNotSame(fifth, twelfth);
        // Both executors must run their task within five seconds for the latch to reach zero.
        CountDownLatch ran = new CountDownLatch(2);
        fifth.execute(ran::countDown);
        twelfth.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(get(2), get(13));
    }

    @Test
    public void anyOtherKindGivesTheSession() {
        // Out-of-range kinds on both sides, −1 and 17, give the same Session.
        assertTrue(get(-1) instanceof Session);
        assertSame(get(-1), get(17));
    }
}
