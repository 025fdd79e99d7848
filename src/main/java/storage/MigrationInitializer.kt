package storage

import kotlin.coroutines.Continuation

/** The start-up task of a store: its migrations, run once before the first read. */
class MigrationInitializer(val migrations: List<*>, completion: Continuation<*>?)
