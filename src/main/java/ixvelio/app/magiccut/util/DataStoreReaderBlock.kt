package ixvelio.app.magiccut.util

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** [dataStoreReader] in the block form that runBlocking takes. */
class DataStoreReader(private val completion: Continuation<*>?) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = dataStoreReader()
}
