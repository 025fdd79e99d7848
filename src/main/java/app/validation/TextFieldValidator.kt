/*
 * Decides whether an on-screen text field holds sensitive input, and also acts as a type-system
 * context, JSON float reader, response converter and named action through the interfaces it
 * implements. isSensitiveInput is the entry point for the field checks: it requires a TextView,
 * then tries password, Luhn card-number, person-name, postal-address, phone and email tests in
 * that order, stopping at the first match. Each field check returns false when
 * ExceptionGuard.isDisabled holds, and reports any Throwable to ExceptionGuard instead of throwing
 * it. Most type-system overrides forward to k_2 with this instance as the first argument, and a
 * few combine other overrides such as asSimpleType and constructorOf. The class declares no
 * properties, so the companion's instances share no state.
 */
package app.validation

import actions.NamedAction
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.datastore.core.Serializer
import androidx.work.t_2
import checking.TypeCheckerContext
import checking.TypeInferenceContext
import com.google.gson.stream.JsonReader
import conversion.ResponseConverter
import descriptors.ClassEntity
import inference.CapturedConstructorNode
import inference.LegacyCapturedType
import kotlin.jvm.internal.k_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import members.MemberEntity
import okhttp3.ResponseBody
import parser.JsonValues
import parser.ValueReader
import recovery.NoOpCorruptionHandler
import reporting.ProblemReporter
import safety.ExceptionGuard
import storage.MigrationInitializer
import storage.SingleProcessStore
import support.TypeSystemSupport
import typemodel.CapturedConstructorRef
import typemodel.CapturedTypeRef
import typemodel.FlexibleTypeRef
import typemodel.NotNullTypeRef
import typemodel.SimpleTypeRef
import typemodel.TypeArgumentsRef
import typemodel.TypeConstructorRef
import typemodel.TypeParameterRef
import typemodel.TypeRef
import types.FlexibleTypeNode
import types.NotNullTypeNode
import types.SimpleTypeNode
import types.TypeAttributesNode
import types.TypeConstructorNode
import types.TypeProjectionNode
import types.UnwrappedTypeNode
import typesystem.CaptureMode
import typesystem.ClassicTypeContext
import variance.VarianceMapper
import java.io.File
import java.io.IOException

/**
 * Has no properties of its own, so every TextFieldValidator instance, including those in the
 * companion, behaves identically.
 */
class TextFieldValidator : TypeSystemSupport, ClassicTypeContext, ValueReader, NamedAction, ProblemReporter,
    ResponseConverter, TypeCheckerContext, TypeInferenceContext {

    /**
     * Applies the Luhn checksum to the field's text after removing all whitespace. Walking from
     * the last digit, every second digit is doubled and, when above 9, replaced by its digit sum
     * (7 doubled is 14, and 14 % 10 + 1 = 5). For 4111 1111 1111 1111 the doubled digits give 7·2
     * + 8 = 22 and the others give 8, for a total of 30, so it passes. Lengths outside 12..19 and
     * any non-digit, such as a dash, give false.
     */
    fun isValidCardNumber(editText: TextView): Boolean {
        if (ExceptionGuard.isDisabled(this)) return false
        return try {
            val input = AppUtility.getTextString(editText).replace("\\s".toRegex(), "")

            // The length is counted after whitespace removal, so sixteen digits written in
            // space-separated groups of four pass this bound.
            if (input.length !in 12..19) return false

            var sum = 0
            var alternate = false

            for (i in input.length - 1 downTo 0) {
                val c = input[i]

                if (!c.isDigit()) return false

                var n = c.digitToInt()

                if (alternate) {
                    n *= 2
                    if (n > 9) n = (n % 10) + 1
                }

                sum += n
                alternate = !alternate
            }

            // Valid only when the total is a multiple of 10.
            sum % 10 == 0

        } catch (t: Throwable) {
            ExceptionGuard.report(this, t)
            false
        }
    }

    /**
     * True when inputType equals TYPE_TEXT_VARIATION_PASSWORD as a whole value, or when the view
     * hides its text with a PasswordTransformationMethod.
     */
    private fun isPasswordField(view: TextView): Boolean {
        if (ExceptionGuard.isDisabled(this)) return false
        return try {
            view.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                    view.transformationMethod is PasswordTransformationMethod
        } catch (t: Throwable) {
            ExceptionGuard.report(this, t)
            false
        }
    }

    /**
     * The infix and binds tighter than in, so the masked value is what gets tested. With
     * TYPE_TEXT_VARIATION_PERSON_NAME (0x60), an inputType of 0x2061 masks to 0x61, which equals
     * TYPE_CLASS_TEXT or 0x60, so it matches. For TYPE_CLASS_PHONE (3), both set entries are 3, so
     * only the class is compared.
     */
    private fun hasInputType(view: TextView, inputType: Int): Boolean {
        if (ExceptionGuard.isDisabled(this)) return false
        return try {
            // Flags are ignored, and a text variation counts with or without the text class bit.
            view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION) in
                    setOf(inputType, InputType.TYPE_CLASS_TEXT or inputType)
        } catch (t: Throwable) {
            ExceptionGuard.report(this, t)
            false
        }
    }

    /**
     * True when inputType is the email variation. Otherwise the current text must match
     * Patterns.EMAIL_ADDRESS, and null or empty text gives false.
     */
    private fun isEmailField(view: TextView): Boolean {
        if (ExceptionGuard.isDisabled(this)) return false
        return try {
            // A field declared with the email variation counts even when empty; the pattern is
            // only applied to fields without that variation.
            if (hasInputType(view, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
                true
            } else {
                val text = AppUtility.getTextString(view)
                if (text == null || text.isEmpty()) {
                    false
                } else {
                    Patterns.EMAIL_ADDRESS.matcher(text).matches()
                }
            }
        } catch (t: Throwable) {
            ExceptionGuard.report(this, t)
            false
        }
    }

    /**
     * Each TextFieldValidator stored here is a separate instance of the same stateless class. In
     * this file, only SENSITIVE_DATA is used, by isSensitiveInput.
     */
    companion object {
        @JvmField
        val SENSITIVE_DATA = TextFieldValidator()

        @JvmField
        val TYPE_CONTEXT = TextFieldValidator()

        @JvmField
        val ERROR_REPORTER = TextFieldValidator()

        @JvmField
        val WORK_CALLBACK_4 = t_2(4)

        @JvmField
        val WORK_CALLBACK_3 = t_2(3)

        @JvmField
        val WORK_CALLBACK_5 = t_2(5)

        @JvmField
        val UNIT_CONVERTER = TextFieldValidator()

        @JvmField
        val FLOAT_PARSER = TextFieldValidator()

        @JvmField
        val BACKGROUND_REMOVAL = TextFieldValidator()

        @JvmField
        val DATA_STORE_FACTORY = TextFieldValidator()

        /**
         * Any View that is not a TextView gives false. The when stops at the first true branch, so
         * later checks run only if earlier ones fail. Each helper catches its own errors, so an
         * exception in one yields false for that branch and the chain continues.
         */
        @JvmStatic
        fun isSensitiveInput(editText: View): Boolean {
            // The guard is checked on the class object because this static method has no instance
            // to pass.
            if (ExceptionGuard.isDisabled(TextFieldValidator::class.java)) return false
            return try {
                if (editText !is TextView) return false

                val validator = SENSITIVE_DATA

                when {

                    // Password types
                    validator.isPasswordField(editText) -> true

                    // Card numbers (Luhn check)
                    validator.isValidCardNumber(editText) -> true

                    // Person names
                    validator.hasInputType(editText, InputType.TYPE_TEXT_VARIATION_PERSON_NAME) -> true

                    // Postal addresses
                    validator.hasInputType(editText, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS) -> true

                    // Phone numbers
                    validator.hasInputType(editText, InputType.TYPE_CLASS_PHONE) -> true

                    // Email addresses
                    validator.isEmailField(editText) -> true

                    else -> false
                }
            } catch (t: Throwable) {
                ExceptionGuard.report(TextFieldValidator::class.java, t)
                false
            }
        }

        /**
         * Passes produceFile to SingleProcessStore without calling it, together with strategy, a
         * NoOpCorruptionHandler and the scope. Without a scope argument, each call creates a fresh
         * scope on Dispatchers.IO with a SupervisorJob, so one failed child coroutine does not
         * cancel the others.
         */
        @JvmStatic
        fun createDataStore(
            strategy: Serializer<Any?>,
            migrations: List<*> = emptyList<Any?>(),
            scope: CoroutineScope = CoroutineScope(Dispatchers.IO.plus(SupervisorJob())),
            produceFile: () -> File
        ): SingleProcessStore {
            val serializer = NoOpCorruptionHandler()

            // The whole migrations list, empty by default, is wrapped in a single
            // MigrationInitializer.
            val ms = listOf(MigrationInitializer(migrations, null))

            return SingleProcessStore(produceFile, strategy, ms, serializer, scope)
        }
    }

    override fun isTypeNullable(type: TypeRef): Boolean = k_2.isTypeNullable(this, type)

    /**
     * Uses the type's own constructor when asSimpleType succeeds; otherwise it uses the
     * constructor of the simple type returned by lowerBoundOrSelf.
     */
    override fun typeConstructorOf(type: TypeRef): TypeConstructorRef {
        val simple: SimpleTypeRef? = asSimpleType(type)
        return constructorOf(simple ?: lowerBoundOrSelf(type))
    }

    /**
     * Never returns normally: it always throws IllegalStateException naming the class and the
     * unresolved list.
     */
    override fun reportIncompleteHierarchy(descriptor: ClassEntity, unresolved: ArrayList<*>): Unit {
        throw IllegalStateException(
            "Incomplete hierarchy for class ${descriptor.name}, unresolved classes $unresolved"
        )
    }

    override fun lowerBoundOrSelf(type: TypeRef): SimpleTypeRef = k_2.lowerBoundOrSelf(this, type)

    override fun isClassConstructor(constructor: TypeConstructorRef): Boolean =
        k_2.isClassConstructor(this, constructor)

    /**
     * Decided only by an instance check against LegacyCapturedType, without going through k_2.
     */
    override fun isLegacyCapturedType(type: CapturedTypeRef): Boolean = type is LegacyCapturedType

    /**
     * The body is empty, so recording a constructor has no effect here.
     */
    override fun recordConstructor(type: SimpleTypeRef, constructor: TypeConstructorRef): Unit {
    }

    override fun upperBoundOf(type: FlexibleTypeRef): SimpleTypeNode = k_2.upperBoundOf(this, type)

    override fun asNotNullType(type: SimpleTypeRef): NotNullTypeNode? = k_2.asNotNullType(this, type)

    override fun identicalArguments(type: SimpleTypeRef, other: SimpleTypeRef): Boolean =
        k_2.identicalArguments(this, type, other)

    override fun isDenotable(constructor: TypeConstructorRef): Boolean = k_2.isDenotable(this, constructor)

    /**
     * Always throws, so callers never receive a fallback visibility.
     */
    override fun reportCannotInferVisibility(descriptor: MemberEntity): Unit {
        throw IllegalStateException("Cannot infer visibility for $descriptor")
    }

    override fun captureModeOf(type: CapturedTypeRef): CaptureMode = k_2.captureModeOf(this, type)

    override fun argumentsCount(type: TypeRef): Int = k_2.argumentsCount(this, type)

    override fun isIntegerLiteralConstructor(constructor: TypeConstructorRef): Boolean =
        k_2.isIntegerLiteralConstructor(this, constructor)

    override fun isFinalClassConstructor(constructor: TypeConstructorRef): Boolean =
        k_2.isFinalClassConstructor(this, constructor)

    override fun argumentsOf(type: SimpleTypeRef): TypeArgumentsRef = k_2.argumentsOf(this, type)

    override fun isEqualConstructor(constructor: TypeConstructorRef, other: TypeConstructorRef): Boolean =
        k_2.isEqualConstructor(this, constructor, other)

    override fun isProjectionNotNull(type: CapturedTypeRef): Boolean = k_2.isProjectionNotNull(this, type)

    override fun isUnwrappedNullable(type: UnwrappedTypeNode): Boolean = k_2.isUnwrappedNullable(this, type)

    override fun hasRecursiveBounds(parameter: TypeParameterRef, constructor: TypeConstructorRef): Boolean =
        k_2.hasRecursiveBounds(this, parameter, constructor)

    override fun sizeOf(arguments: TypeArgumentsRef): Int = k_2.sizeOf(this, arguments)

    override fun attributesOf(type: TypeRef): TypeAttributesNode = k_2.attributesOf(this, type)

    override fun asSimpleType(type: TypeRef): SimpleTypeNode? = k_2.asSimpleType(this, type)

    override fun checkStubType(type: SimpleTypeRef): Unit {
        k_2.checkStubType(this, type)
    }

    /**
     * A fixed name for NamedAction, identical for every instance.
     */
    override fun actionName(): String = "REMOVE_BACKGROUND"

    override fun parameterAt(constructor: TypeConstructorRef, index: Int): TypeParameterRef =
        k_2.parameterAt(this, constructor, index)

    override fun originalSimpleType(type: SimpleTypeRef): SimpleTypeNode = k_2.originalSimpleType(this, type)

    /**
     * Only the body's close matters; the result is always Unit. Any value that is not an
     * ResponseBody fails the cast with ClassCastException.
     */
    override fun convert(value: Any?): Any {
        val inputStream = value as ResponseBody
        inputStream.close()
        return Unit
    }

    override fun possibleIntegerTypes(type: SimpleTypeRef): Collection<*> = k_2.possibleIntegerTypes(this, type)

    override fun parametersCount(constructor: TypeConstructorRef): Int = k_2.parametersCount(this, constructor)

    /**
     * Types that asFlexibleType does not return as flexible pass without any check; the return
     * after the check changes nothing.
     */
    override fun inspectFlexibleType(type: TypeRef): Unit {
        val flexible: FlexibleTypeNode? = asFlexibleType(type)
        if (flexible != null) {
            checkFlexibleType(flexible)
            return
        }
    }

    override fun lowerBoundOf(type: FlexibleTypeRef): SimpleTypeNode? = k_2.lowerBoundOf(this, type)

    override fun isErrorConstructor(constructor: TypeConstructorRef): Boolean =
        k_2.isErrorConstructor(this, constructor)

    override fun argumentOfSimple(type: SimpleTypeRef, index: Int): TypeProjectionNode =
        k_2.argumentOfSimple(this, type, index)

    /**
     * True exactly when the type is simple and asNotNullType returns non-null; non-simple types
     * give false.
     */
    override fun isNotNullType(type: TypeRef): Boolean =
        asSimpleType(type)?.let { asNotNullType(it) }?.let { true } ?: false

    override fun isNothingConstructor(constructor: TypeConstructorRef): Boolean =
        k_2.isNothingConstructor(this, constructor)

    override fun isStarProjection(projection: TypeProjectionNode): Boolean = projection.isStarProjection()

    override fun createFlexibleType(lower: SimpleTypeRef, upper: SimpleTypeRef): UnwrappedTypeNode =
        k_2.createFlexibleType(this, lower, upper)

    override fun isStubType(type: SimpleTypeRef): Boolean = k_2.isStubType(this, type)

    override fun makeNotNull(type: TypeRef): TypeRef = k_2.makeNotNull(this, type)

    override fun capturedConstructorOf(type: CapturedTypeRef): CapturedConstructorRef =
        k_2.capturedConstructorOf(this, type)

    override fun argumentAt(arguments: TypeArgumentsRef, index: Int): TypeProjectionNode =
        k_2.argumentAt(this, arguments, index)

    override fun withNullability(type: SimpleTypeRef, nullable: Boolean): SimpleTypeNode =
        k_2.withNullability(this, type, nullable)

    /**
     * Unwraps the projection's type directly instead of going through k_2.
     */
    override fun projectedTypeOf(projection: TypeProjectionNode): UnwrappedTypeNode = projection.type.unwrap()

    override fun isMarkedNullable(type: SimpleTypeRef): Boolean = k_2.isMarkedNullable(this, type)

    override fun isErrorType(type: TypeRef): Boolean = k_2.isErrorType(this, type)

    override fun supertypesOf(constructor: TypeConstructorRef): Collection<*> = k_2.supertypesOf(this, constructor)

    override fun isInterfaceConstructor(constructor: TypeConstructorRef): Boolean =
        k_2.isInterfaceConstructor(this, constructor)

    /**
     * Judged by the type's constructor, so this agrees with isClassConstructor for the same
     * constructor.
     */
    override fun isClassType(type: SimpleTypeRef): Boolean = isClassConstructor(constructorOf(type))

    override fun upperBoundOrSelf(type: TypeRef): SimpleTypeRef = k_2.upperBoundOrSelf(this, type)

    override fun asFlexibleType(type: TypeRef): FlexibleTypeNode? = k_2.asFlexibleType(this, type)

    /**
     * Like isClassType, this goes through constructorOf and then the constructor check.
     */
    override fun isIntegerLiteralType(type: SimpleTypeRef): Boolean = isIntegerLiteralConstructor(constructorOf(type))

    override fun lowerTypeOf(type: CapturedTypeRef): UnwrappedTypeNode = k_2.lowerTypeOf(this, type)

    override fun argumentOfType(type: TypeRef, index: Int): TypeProjectionNode = k_2.argumentOfType(this, type, index)

    /**
     * Reads one float and multiplies it by scale, so 1.5 with scale 2 gives 3.0 boxed as Any. An
     * IOException from the reader propagates, as declared.
     */
    @Throws(IOException::class)
    override fun parse(reader: JsonReader, scale: Float): Any = JsonValues.readFloat(reader) * scale

    override fun checkStubTypeForBuilder(type: SimpleTypeRef): Unit {
        k_2.checkStubTypeForBuilder(this, type)
    }

    /**
     * The projection kind becomes an Int through VarianceMapper, while parameterVarianceOf gets
     * its Int from k_2.
     */
    override fun varianceOf(projection: TypeProjectionNode): Int {
        val kind = projection.projectionKind
        return VarianceMapper.toIndex(kind)
    }

    override fun constructorOf(type: SimpleTypeRef): TypeConstructorNode = k_2.constructorOf(this, type)

    /**
     * Not an override; inspectFlexibleType calls it only after asFlexibleType has returned a
     * flexible type.
     */
    fun checkFlexibleType(type: FlexibleTypeRef): Unit {
        k_2.checkFlexibleType(this, type)
    }

    override fun projectionOf(constructor: CapturedConstructorNode): TypeProjectionNode =
        k_2.projectionOf(this, constructor)

    /**
     * Follows the same pattern as isNotNullType: true only when the type is simple and
     * asCapturedType returns non-null.
     */
    override fun isCapturedType(type: TypeRef): Boolean =
        asSimpleType(type)?.let { asCapturedType(it) }?.let { true } ?: false

    override fun parameterVarianceOf(parameter: TypeParameterRef): Int = k_2.parameterVarianceOf(this, parameter)

    /**
     * Non-simple types give false without calling isMarkedNullable.
     */
    fun isMarkedNullableType(type: TypeRef): Boolean = type is SimpleTypeRef && isMarkedNullable(type)

    override fun originalOf(type: NotNullTypeRef): SimpleTypeNode = k_2.originalOf(this, type)

    override fun unwrapType(type: TypeRef): UnwrappedTypeNode = k_2.unwrapType(this, type)

    /**
     * Only a simple type is rebuilt with nullability set to true; any other type is returned as
     * the same object.
     */
    fun makeNullable(type: TypeRef): TypeRef {
        val simple = asSimpleType(type)
        return if (simple != null) withNullability(simple, true) else type
    }

    override fun asCapturedType(type: SimpleTypeRef): CapturedTypeRef? = k_2.asCapturedType(this, type)

    override fun intersectTypes(types: ArrayList<*>): UnwrappedTypeNode = k_2.intersectTypes(this, types)
}
