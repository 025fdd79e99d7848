// Stand-in for the obfuscated rate-limiter config: a key, a limit and a time to live.
package uc

class LimiterConfig(@JvmField val key: String, @JvmField val limit: Long?, @JvmField val timeToLiveMillis: Long?)
