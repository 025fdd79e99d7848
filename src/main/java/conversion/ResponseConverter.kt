package conversion

/** Turns a response value into the result a caller wants. */
interface ResponseConverter {
    fun convert(value: Any?): Any?
}
