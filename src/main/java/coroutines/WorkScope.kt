package coroutines

typealias WorkScope = kotlinx.coroutines.CoroutineScope
