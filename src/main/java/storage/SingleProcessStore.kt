package storage

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlinx.coroutines.CoroutineScope
import recovery.NoOpCorruptionHandler
import java.io.File

/** A data store for one process on the file given, built by datastore's own factory. */
@Suppress("UNCHECKED_CAST")
class SingleProcessStore(
    produceFile: () -> File,
    serializer: Serializer<Any?>,
    initTasks: List<MigrationInitializer>,
    corruptionHandler: NoOpCorruptionHandler,
    scope: CoroutineScope
) : DataStore<Any?> by DataStoreFactory.create(
    serializer,
    ReplaceFileCorruptionHandler { corruptionHandler.handleCorruption(it) },
    initTasks.flatMap { it.migrations } as List<DataMigration<Any?>>,
    scope,
    produceFile
)
