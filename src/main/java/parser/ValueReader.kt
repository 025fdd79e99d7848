package parser

import json.JsonInput
import json.JsonInputException

/** Reads one value from JSON, scaled by the given factor. */
interface ValueReader {
    @Throws(JsonInputException::class)
    fun parse(reader: JsonInput, scale: Float): Any?
}
