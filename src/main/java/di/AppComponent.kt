/*
 * Builds the dependency graph once in init, wrapping nearly every binding in DoubleCheck.provider
 * so that its value is created on the first get and then reused. Providers are created in
 * dependency order: applicationProvider, logger and limiter must exist before the providers that
 * take them as inputs, so these assignments must keep their order. The same module appears with
 * different trailing integers, which gives a separate provider for each integer. ServiceProvider
 * reads these fields to answer requests.
 */
package di

import androidx.work.t_2
import com.facebook.internal.a_2
import com.facebook.internal.d_2
import d8.SettingsModule
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import kotlin.jvm.internal.l_2
import qc.CompositeFactory
import qc.ScopedFactory
import qc.ServiceFactory
import sc.AdapterFactory
import sc.BindingFactory
import sc.ConfigModule
import sc.ExecutorFactory
import sc.ExecutorModule
import sc.NetworkFactory
import sc.RepositoryFactory
import sc.RepositoryModule
import sc.SchedulerFactory
import sc.StoreFactory
import sc.WriterModule

class AppComponent(
    configModule: t_2,
    clockModule: t_2,
    networkModule: ConfigModule,
    lifecycleModule: d_2,
    repositoryModule: RepositoryModule,
    settingsModule: SettingsModule,
    sequencerModule: a_2,
    @JvmField val settingsStore: a_2,
    @JvmField val analyticsLogger: d_2,
    writerModule: WriterModule,
    entropyModule: ExecutorModule,
) {

    /**
     * These public fields are each assigned once in init; replacing one later changes what
     * ServiceProvider returns for the matching kind.
     */
    @JvmField var applicationProvider: Provider<*>
    @JvmField var tokenStoreProvider: Provider<*>
    @JvmField var configProvider: Provider<*>
    @JvmField var firstSessionInputProvider: Provider<*>
    @JvmField var secondSessionInputProvider: Provider<*>
    @JvmField var sessionProvider: Provider<*>
    @JvmField var resultEntryProvider: Provider<*>
    @JvmField var secondResultEntryProvider: Provider<*>
    @JvmField var databaseProvider: Provider<*>
    @JvmField var loggerProvider: Provider<*>
    @JvmField var limiterProvider: Provider<*>
    @JvmField var clockProvider: Provider<*>
    /**
     * Unlike the other fields, this factory is not wrapped in DoubleCheck, so it gets no caching
     * here.
     */
    @JvmField var settingsStoreFactory: BindingFactory
    @JvmField var eventProcessorProvider: Provider<*>
    @JvmField var lifecycleProvider: Provider<*>
    @JvmField var stateStoreProvider: Provider<*>
    @JvmField var networkProvider: Provider<*>
    @JvmField var executorProvider: Provider<*>
    @JvmField var secondExecutorProvider: Provider<*>

    init {
        // applicationProvider is a shared root and an input to the token-store, result-entry,
        // event-processor, lifecycle and state-store providers below.
        val application = DoubleCheck.provider(BindingFactory(networkModule, 0))
        this.applicationProvider = application
        this.tokenStoreProvider = DoubleCheck.provider(ServiceFactory(application, 2))

        val configInput = DoubleCheck.provider(BindingFactory(configModule, 1))
        // configInput is cached separately and then combined with the same configModule.
        this.configProvider = DoubleCheck.provider(ScopedFactory(configModule, configInput, 4))

        this.firstSessionInputProvider = DoubleCheck.provider(ExecutorFactory(clockModule, 1))
        this.secondSessionInputProvider = DoubleCheck.provider(ExecutorFactory(clockModule, 0))
        // Three ExecutorFactory variants over clockModule feed the session composite, and only the
        // first two are kept as fields.
        val thirdSessionInput = DoubleCheck.provider(ExecutorFactory(clockModule, 2))
        this.sessionProvider = DoubleCheck.provider(
            CompositeFactory(
                firstSessionInputProvider,
                secondSessionInputProvider,
                thirdSessionInput,
                1
            )
        )

        this.resultEntryProvider = DoubleCheck.provider(ScopedFactory(lifecycleModule, applicationProvider, 3))
        this.secondResultEntryProvider = DoubleCheck.provider(NetworkFactory(repositoryModule, 0))
        this.databaseProvider = DoubleCheck.provider(NetworkFactory(repositoryModule, 1))

        // logger must be built before limiter, which takes it as an input.
        val logger = DoubleCheck.provider(StoreFactory(writerModule, 0))
        this.loggerProvider = logger
        val limiter = DoubleCheck.provider(AdapterFactory(settingsModule, logger, 1))
        this.limiterProvider = limiter
        DoubleCheck.provider(AdapterFactory(settingsModule, limiter, 0))
        this.clockProvider = DoubleCheck.provider(StoreFactory(writerModule, 1))

        val eventProcessorInput = DoubleCheck.provider(RepositoryFactory(sequencerModule, applicationProvider, 0))
        // settingsStore, kept as a public field, feeds both the event-processor and the
        // state-store providers through this one factory.
        val settingsFactory = BindingFactory(settingsStore, 3)
        this.settingsStoreFactory = settingsFactory
        this.eventProcessorProvider = DoubleCheck.provider(
            CompositeFactory(eventProcessorInput, applicationProvider, settingsFactory, 0)
        )

        val lifecycleInput = DoubleCheck.provider(RepositoryFactory(sequencerModule, applicationProvider, 1))
        this.lifecycleProvider = DoubleCheck.provider(ServiceFactory(lifecycleInput, 1))
        DoubleCheck.provider(l_2.c)

        val stateStoreInput = DoubleCheck.provider(RepositoryFactory(sequencerModule, applicationProvider, 2))
        // stateStoreInput is combined with the uncached settingsStoreFactory.
        this.stateStoreProvider = DoubleCheck.provider(ScopedFactory(stateStoreInput, settingsStoreFactory))

        // entropyModule supplies the network input with integer 0 and the two executors with
        // integers 2 and 1.
        val networkInput = DoubleCheck.provider(SchedulerFactory(entropyModule, 0))
        this.networkProvider = DoubleCheck.provider(ScopedFactory(networkModule, networkInput, 2))
        this.executorProvider = DoubleCheck.provider(SchedulerFactory(entropyModule, 2))
        this.secondExecutorProvider = DoubleCheck.provider(SchedulerFactory(entropyModule, 1))
    }
}
