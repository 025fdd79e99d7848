/*
 * Answers a single binding chosen by kind, fetching it from the matching AppComponent provider on
 * every get. Results that come from a provider are cast to their expected type and passed through
 * checkNotNullFromProvides, which throws if the provider returned null. Kinds 3 and 7 build a new
 * object on each call instead. Any kind not listed, including 17, resolves to the session.
 */
package di

import android.app.Application
import ag.Config
import dagger.internal.Preconditions
import dagger.internal.Provider
import dc.Clock
import fb.Logger
import qc.Database
import qc.EventProcessor
import qc.Lifecycle
import qc.Limiter
import qc.Network
import qc.Session
import qc.StateStore
import qc.TokenStore
import tc.SystemTimer
import uc.LimiterConfig
import ug.ResultEntry
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ServiceProvider(
    @JvmField val component: AppComponent,
    @JvmField val kind: Int,
) : Provider<Any> {

    /**
     * Kind 5 reads secondExecutorProvider; every other kind, which in practice is 12, reads
     * executorProvider.
     */
    val executor: Executor
        get() = when (kind) {
            5 -> (component.secondExecutorProvider.get() as Executor).also { Preconditions.checkNotNullFromProvides(it) }
            else -> (component.executorProvider.get() as Executor).also { Preconditions.checkNotNullFromProvides(it) }
        }

    /**
     * Kind 2 reads resultEntryProvider; every other kind, which in practice is 13, reads
     * secondResultEntryProvider.
     */
    val scheduler: ResultEntry
        get() = when (kind) {
            2 -> (component.resultEntryProvider.get() as ResultEntry).also { Preconditions.checkNotNullFromProvides(it) }
            else -> (component.secondResultEntryProvider.get() as ResultEntry).also { Preconditions.checkNotNullFromProvides(it) }
        }

    override fun get(): Any = when (kind) {
        0 -> (component.loggerProvider.get() as Logger).also { Preconditions.checkNotNullFromProvides(it) }
        1 -> (component.limiterProvider.get() as Limiter).also { Preconditions.checkNotNullFromProvides(it) }
        2 -> scheduler
        3 -> {
            // One app-foreground event per day
            val limit: Long? = 1L
            // One day is 86,400,000 ms.
            val timeToLiveMillis: Long? = TimeUnit.DAYS.toMillis(1L)
            var missing = ""
            if (limit == null) {
                missing += " limit"
            }
            if (timeToLiveMillis == null) {
                missing += " timeToLiveMillis"
            }
            // Both values are non-null constants set just above, so missing stays empty and no
            // exception is thrown here.
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties:$missing")
            }
            // A fresh LimiterConfig is returned on each get, with limit 1 and a one-day time to
            // live.
            LimiterConfig("APP_FOREGROUND_ONE_PER_DAY_LIMITER_KEY", limit, timeToLiveMillis)
        }
        // Application comes from the same cached provider that the component feeds into many
        // others.
        4 -> (component.applicationProvider.get() as Application).also { Preconditions.checkNotNullFromProvides(it) }
        5 -> executor
        6 -> (component.eventProcessorProvider.get() as EventProcessor).also { Preconditions.checkNotNullFromProvides(it) }
        // A new SystemTimer is created on each call, since AppComponent does not cache it.
        7 -> SystemTimer()
        8 -> (component.networkProvider.get() as Network).also { Preconditions.checkNotNullFromProvides(it) }
        9 -> (component.clockProvider.get() as Clock).also { Preconditions.checkNotNullFromProvides(it) }
        10 -> (component.configProvider.get() as Config).also { Preconditions.checkNotNullFromProvides(it) }
        11 -> (component.lifecycleProvider.get() as Lifecycle).also { Preconditions.checkNotNullFromProvides(it) }
        12 -> executor
        13 -> scheduler
        14 -> (component.databaseProvider.get() as Database).also { Preconditions.checkNotNullFromProvides(it) }
        15 -> (component.tokenStoreProvider.get() as TokenStore).also { Preconditions.checkNotNullFromProvides(it) }
        16 -> (component.stateStoreProvider.get() as StateStore).also { Preconditions.checkNotNullFromProvides(it) }
        else -> (component.sessionProvider.get() as Session).also { Preconditions.checkNotNullFromProvides(it) }
    }
}
