// Stand-ins for the obfuscated factories of the dependency component; each kind makes the product the component asks for.
package sc

import androidx.work.t_2
import com.facebook.internal.a_2
import d8.SettingsModule
import dagger.internal.Provider
import dc.Clock
import fb.Logger
import qc.Database
import qc.Limiter
import ug.ResultEntry
import java.util.concurrent.Executors

/** Kind 0: the module's Application; kind 1: the value a t_2 holds; any other: the module itself. */
class BindingFactory(private val module: Any, private val kind: Int) : Provider<Any> {
    override fun get(): Any = when (kind) {
        0 -> (module as h_2).a
        1 -> (module as t_2).a
        else -> module
    }
}

/** The session inputs: the value the module holds. */
class ExecutorFactory(private val module: t_2, private val kind: Int) : Provider<Any> {
    override fun get(): Any = module.a
}

/** Kind 0: a result entry; any other: the database. */
class NetworkFactory(private val module: RepositoryModule, private val kind: Int) : Provider<Any> {
    override fun get(): Any = if (kind == 0) ResultEntry(module) else Database(module)
}

/** Kind 0: the logger; any other: the clock. */
class StoreFactory(private val module: WriterModule, private val kind: Int) : Provider<Any> {
    override fun get(): Any = if (kind == 0) Logger() else Clock()
}

/** Kind 1: a limiter built from the logger; any other: what the source gives. */
class AdapterFactory(
    private val module: SettingsModule,
    private val source: Provider<*>,
    private val kind: Int,
) : Provider<Any> {
    override fun get(): Any = if (kind == 1) Limiter(source.get() as Logger) else source.get()!!
}

/** An input built from the module and the Application. */
class RepositoryFactory(
    private val module: a_2,
    private val application: Provider<*>,
    private val kind: Int,
) : Provider<Any> {
    override fun get(): Any = Pair(module, application.get())
}

/** Kind 0: the network input (the module); any other: an executor of its own. */
class SchedulerFactory(private val module: ExecutorModule, private val kind: Int) : Provider<Any> {
    override fun get(): Any = if (kind == 0) module else Executors.newSingleThreadExecutor()
}
