package dispatch

typealias DispatcherSet = kotlinx.coroutines.Dispatchers
