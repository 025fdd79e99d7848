package recovery

import androidx.datastore.core.CorruptionException

/** Leaves a corrupt store as it is: the read fails with the corruption. */
class NoOpCorruptionHandler {
    fun handleCorruption(ex: CorruptionException): Nothing = throw ex
}
