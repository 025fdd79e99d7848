package parser

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.IOException

object JsonValues {
    /** Reads a number; on an array, its first number, skipping the rest of the array. */
    @JvmStatic
    @Throws(IOException::class)
    fun readFloat(reader: JsonReader): Float {
        if (reader.peek() != JsonToken.BEGIN_ARRAY) return reader.nextDouble().toFloat()
        reader.beginArray()
        val value = reader.nextDouble().toFloat()
        while (reader.hasNext()) reader.skipValue()
        reader.endArray()
        return value
    }
}
