// Stand-in for the remote config service: no config server is reachable, so it holds the values
// that a fetch would have delivered (none until set, e.g. by a test).
package remoteconfig

object RemoteConfig {
    private val values = mutableMapOf<String, String>()

    fun getString(key: String): String = values[key].orEmpty()

    fun setValue(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
    }
}
