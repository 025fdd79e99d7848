/*
 * Covers the static helpers held on TextFieldValidator: a DataStore factory that takes migrations
 * and a scope, a JSON float parser that scales its result, a converter that discards a response
 * body, an action name, and an error reporter that throws with formatted messages. The DataStore
 * test writes through the Text serializer to a temporary file. It then reopens the same file to
 * prove the update was persisted.
 */
package app.validation

import androidx.datastore.core.DataMigration
import androidx.datastore.core.Serializer
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import descriptors.ClassEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import members.MemberEntity
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.io.StringReader

class TextFieldValidatorJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Stores any value as the UTF-8 bytes of its toString and reads the whole file back as a
     * String.
     */
    private object Text : Serializer<Any?> {
        override val defaultValue: Any? = ""
        override suspend fun readFrom(input: InputStream): Any? = input.readBytes().decodeToString()
        override suspend fun writeTo(t: Any?, output: OutputStream) = output.write(t.toString().toByteArray())
    }

    @Test
    fun dataStoreMigratesOnceAndPersists() = runBlocking<Unit> {
        val file = File(tmp.root, "store.txt")
        var runs = 0
        // The migration always asks to run and counts its runs. One run, after two reads and an
        // update, shows migration happens once per store.
        val migration = object : DataMigration<Any?> {
            override suspend fun shouldMigrate(currentData: Any?) = true
            override suspend fun migrate(currentData: Any?): Any? = "migrated".also { runs++ }
            override suspend fun cleanUp() {}
        }
        // A dedicated scope lets the first store be cancelled and joined before the file is
        // reopened, because DataStore allows only one active instance per file in a process.
        val scope = CoroutineScope(Dispatchers.IO + Job())
        val store = TextFieldValidator.createDataStore(Text, listOf(migration), scope) { file }
        assertEquals("migrated", store.data.first())
        assertEquals("migrated+1", store.updateData { "$it+1" })
        assertEquals("migrated+1", store.data.first())
        assertEquals(1, runs)
        scope.coroutineContext.job.cancelAndJoin()
        // Opening again without migrations still reads "migrated+1", which shows updateData wrote
        // the file.
        assertEquals("migrated+1", TextFieldValidator.createDataStore(Text) { file }.data.first())
    }

    @Test
    fun floatParserScalesNumberOrFirstOfArray() {
        // A plain number is multiplied by the factor: 1.5 × 2 = 3.0.
        assertEquals(3.0f, TextFieldValidator.FLOAT_PARSER.parse(JsonReader(StringReader("1.5")), 2f))
        // From an array only the first element is used (1.5 × 2). The rest, including the nested
        // [2], is consumed, so the reader ends at END_DOCUMENT.
        val array = JsonReader(StringReader("[1.5, 9, [2]]"))
        assertEquals(3.0f, TextFieldValidator.FLOAT_PARSER.parse(array, 2f))
        assertEquals(JsonToken.END_DOCUMENT, array.peek())
        assertThrows(IllegalStateException::class.java) { TextFieldValidator.FLOAT_PARSER.parse(JsonReader(StringReader("{}")), 2f) }
    }

    @Test
    fun converterClosesBody() {
        var closed = false
        // Records close() so the test can see that the converter closes the body before returning
        // Unit.
        val source = object : ForwardingSource(Buffer().writeUtf8("{}")) {
            override fun close() { closed = true }
        }
        assertSame(Unit, TextFieldValidator.UNIT_CONVERTER.convert(source.buffer().asResponseBody()))
        assertTrue(closed)
        // An argument that is not a response body fails with ClassCastException.
        assertThrows(ClassCastException::class.java) { TextFieldValidator.UNIT_CONVERTER.convert("body") }
    }

    @Test
    fun actionName() = assertEquals("REMOVE_BACKGROUND", TextFieldValidator.BACKGROUND_REMOVAL.actionName())

    @Test
    fun reporterThrows() {
        val reporter = TextFieldValidator.ERROR_REPORTER
        val hierarchy = assertThrows(IllegalStateException::class.java) {
            // The message names the class, then lists the unresolved names in brackets; the
            // visibility message uses the member's toString.
            reporter.reportIncompleteHierarchy(object : ClassEntity { override val name = "Foo" }, arrayListOf("a.B"))
        }
        assertEquals("Incomplete hierarchy for class Foo, unresolved classes [a.B]", hierarchy.message)
        val visibility = assertThrows(IllegalStateException::class.java) {
            reporter.reportCannotInferVisibility(object : MemberEntity { override fun toString() = "bar" })
        }
        assertEquals("Cannot infer visibility for bar", visibility.message)
    }
}
