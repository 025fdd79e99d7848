package parser

import com.google.gson.stream.JsonToken
import json.JsonInput
import json.JsonInputException

object JsonValues {
    /** Reads a number; on an array, its first number, skipping the rest of the array. */
    @JvmStatic
    @Throws(JsonInputException::class)
    fun readFloat(reader: JsonInput): Float {
        if (reader.peek() != JsonToken.BEGIN_ARRAY) return reader.nextDouble().toFloat()
        reader.beginArray()
        val value = reader.nextDouble().toFloat()
        while (reader.hasNext()) reader.skipValue()
        reader.endArray()
        return value
    }
}
