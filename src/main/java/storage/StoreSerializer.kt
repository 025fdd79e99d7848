package storage

typealias StoreSerializer = androidx.datastore.core.Serializer<Any?>
