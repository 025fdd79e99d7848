/*
 * Checks TextFieldValidator.isSensitiveInput on Robolectric EditTexts built with a given input
 * type and text, and the Luhn check in isValidCardNumber. A field counts as sensitive either from
 * its input type variation or from what its text contains. Views that are not EditTexts give
 * false. So does any field once ExceptionGuard has disabled the class.
 */
package app.validation

import android.text.InputType
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import safety.ExceptionGuard

@RunWith(RobolectricTestRunner::class)
class TextFieldValidatorTest {
    private fun field(type: Int, text: String = "") =
        EditText(RuntimeEnvironment.getApplication()).apply { inputType = type; setText(text) }

    private fun sensitive(type: Int, text: String = "") = TextFieldValidator.isSensitiveInput(field(type, text))

    @Test
    fun sensitiveByInputType() {
        // The password variation alone, with class bits 0, is already sensitive.
        assertTrue(sensitive(InputType.TYPE_TEXT_VARIATION_PASSWORD))
        assertTrue(sensitive(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) // masked
        assertTrue(sensitive(InputType.TYPE_TEXT_VARIATION_PERSON_NAME))
        assertTrue(sensitive(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS))
        assertTrue(sensitive(InputType.TYPE_CLASS_PHONE))
        assertTrue(sensitive(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS))
        // Extra flag bits such as CAP_WORDS do not hide the variation, so the input type is not
        // compared as a whole value.
        for (variation in listOf(InputType.TYPE_TEXT_VARIATION_PERSON_NAME, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
            assertTrue(sensitive(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or variation))
        }
        // TYPE_DATETIME_VARIATION_TIME and TYPE_TEXT_VARIATION_EMAIL_ADDRESS are both 0x20. Here
        // the type is 4 | 0x20 = 0x24, and it must not count as email, so the class bits matter
        // too.
        assertFalse(sensitive(InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME))
    }

    @Test
    fun sensitiveByText() {
        // Text alone can make a plain text field sensitive; ordinary words and empty text do not.
        assertTrue(sensitive(InputType.TYPE_CLASS_TEXT, "4111 1111 1111 1111"))
        assertTrue(sensitive(InputType.TYPE_CLASS_TEXT, "someone@example.com"))
        assertFalse(sensitive(InputType.TYPE_CLASS_TEXT, "hello there"))
        assertFalse(sensitive(InputType.TYPE_CLASS_TEXT))
    }

    @Test
    fun notSensitiveForOtherViewsOrDisabledGuard() {
        assertFalse(TextFieldValidator.isSensitiveInput(View(RuntimeEnvironment.getApplication())))
        // Reporting an exception disables the class in ExceptionGuard. The finally block then
        // removes it from the static "disabled" set by reflection, so later tests see the guard
        // enabled again.
        ExceptionGuard.report(TextFieldValidator::class.java, RuntimeException())
        try {
            assertFalse(sensitive(InputType.TYPE_CLASS_PHONE))
        } finally {
            @Suppress("UNCHECKED_CAST")
            (ExceptionGuard::class.java.getDeclaredField("disabled").apply { isAccessible = true }
                .get(null) as MutableSet<Any>).remove(TextFieldValidator::class.java)
        }
    }

    @Test
    fun cardNumberLuhn() {
        val validator = TextFieldValidator()
        assertTrue(validator.isValidCardNumber(field(InputType.TYPE_CLASS_TEXT, "4111 1111 1111 1111")))
        // Changing the last digit, using hyphens, an empty string and an 11-digit number are all
        // rejected; the spaced form passes.
        for (text in listOf("4111111111111112", "4111-1111-1111-1111", "", "41111111111")) {
            assertFalse(text, validator.isValidCardNumber(field(InputType.TYPE_CLASS_TEXT, text)))
        }
    }
}
