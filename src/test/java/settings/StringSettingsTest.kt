/*
 * Checks that StringSettings exposes a String-to-String HashMap type that Gson can read JSON into.
 */
package settings

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class StringSettingsTest {
    @Test
    fun gsonReadsAStringMapThroughTheCapturedType() {
        val type = StringSettings().type
        // The full generic name shows that the type arguments survive at runtime rather than being
        // erased.
        assertEquals("java.util.HashMap<java.lang.String, java.lang.String>", type.typeName)
        val map: HashMap<String, String> = Gson().fromJson("""{"a":"1","b":"x"}""", type)
        assertEquals(hashMapOf("a" to "1", "b" to "x"), map)
    }
}
