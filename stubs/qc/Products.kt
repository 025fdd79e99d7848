// Stand-ins for the obfuscated products of the dependency component; each holds what it is built from.
package qc

import android.app.Application
import fb.Logger

class Session(@JvmField val first: Any, @JvmField val second: Any, @JvmField val third: Any)

class EventProcessor(@JvmField val input: Any, @JvmField val application: Application, @JvmField val settingsStore: Any)

class StateStore(@JvmField val input: Any, @JvmField val settingsStore: Any)

class Network(@JvmField val module: Any, @JvmField val input: Any)

class TokenStore(@JvmField val application: Application)

class Lifecycle(@JvmField val input: Any)

class Limiter(@JvmField val logger: Logger)

class Database(@JvmField val module: Any)
