// Stand-ins for the obfuscated modules of the dependency component: h_2 holds the Application.
package sc

import android.app.Application

open class h_2(@JvmField val a: Application)

class ConfigModule(application: Application) : h_2(application)

class RepositoryModule

class WriterModule

class ExecutorModule
