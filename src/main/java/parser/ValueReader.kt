package parser

import com.google.gson.stream.JsonReader
import java.io.IOException

/** Reads one value from JSON, scaled by the given factor. */
interface ValueReader {
    @Throws(IOException::class)
    fun parse(reader: JsonReader, scale: Float): Any?
}
