package typeinfo

/** Captures a generic type in a subclass's superclass signature; Gson's TypeToken does the work. */
typealias TypeCapture<T> = com.google.gson.reflect.TypeToken<T>
