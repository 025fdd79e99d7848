// Stand-ins for the obfuscated factories of the dependency component that combine other providers.
package qc

import ag.Config
import android.app.Application
import dagger.internal.Provider
import ug.ResultEntry

/** Kind 0: the event processor; any other: the session. */
class CompositeFactory(
    private val first: Provider<*>,
    private val second: Provider<*>,
    private val third: Provider<*>,
    private val kind: Int,
) : Provider<Any> {
    override fun get(): Any = if (kind == 0) {
        EventProcessor(first.get()!!, second.get() as Application, third.get()!!)
    } else {
        Session(first.get()!!, second.get()!!, third.get()!!)
    }
}

/** Kind 4: the config; 3: a result entry; 2: the network; the two-provider form: the state store. */
class ScopedFactory(private val module: Any, private val input: Provider<*>, private val kind: Int) : Provider<Any> {
    constructor(input: Provider<*>, settingsStore: Provider<*>) : this(settingsStore, input, -1)

    override fun get(): Any = when (kind) {
        4 -> Config(module, input.get()!!)
        3 -> ResultEntry(module, input.get() as Application)
        2 -> Network(module, input.get()!!)
        else -> StateStore(input.get()!!, (module as Provider<*>).get()!!)
    }
}

/** Kind 2: the token store of the Application; any other: the lifecycle. */
class ServiceFactory(private val source: Provider<*>, private val kind: Int) : Provider<Any> {
    override fun get(): Any = if (kind == 2) TokenStore(source.get() as Application) else Lifecycle(source.get()!!)
}
