/*
 * Exercises TextFieldValidator.TYPE_CONTEXT on small hand-built type trees. The trees are
 * kotlin.String as a final class, its nullable form, a flexible String..String? pair, and
 * kotlin.collections.List with one out parameter E. The tests cover nullability through type
 * parameter bounds and intersections, flexible bounds and their validation, constructor kinds,
 * arguments and variance, captured types and stub types. Several checks use assertEquals on
 * separately built nodes, so structurally equal nodes must compare equal. The fields are rebuilt
 * for each test because JUnit creates a new instance per test method.
 */
package app.validation

import inference.CapturedConstructorNode
import inference.CapturedTypeNode
import inference.LegacyCapturedType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import typemodel.SimpleTypeRef
import types.ConstructorKind
import types.FlexibleTypeNode
import types.SimpleTypeNode
import types.StubKind
import types.TypeConstructorNode
import types.TypeParameterNode
import types.TypeProjectionNode
import types.UnwrappedTypeNode
import typesystem.CaptureMode
import variance.Variance

class TypeContextTest {
    private val ctx = TextFieldValidator.TYPE_CONTEXT
    private val stringC = TypeConstructorNode("kotlin.String", isFinal = true)
    private val string = SimpleTypeNode(stringC)
    private val nString = string.withNullability(true)
    private val flex = FlexibleTypeNode(string, nString)
    private val e = TypeParameterNode("E", Variance.OUT)
    private val listC = TypeConstructorNode("kotlin.collections.List", ConstructorKind.INTERFACE, parameters = listOf(e))
    /**
     * Builds List<arg> with an invariant projection.
     */
    private fun list(arg: UnwrappedTypeNode) = SimpleTypeNode(listC, listOf(TypeProjectionNode(Variance.INVARIANT, arg)))
    /**
     * Each call makes a new parameter T with the given single upper bound.
     */
    private fun param(bound: UnwrappedTypeNode) = TypeParameterNode("T").apply { upperBounds += bound }

    @Test
    fun nullability() {
        // T bounded by String? is nullable, and T bounded by String is not, so nullability follows
        // the bound.
        val t = SimpleTypeNode(param(nString).constructor)
        assertFalse(ctx.isTypeNullable(string))
        assertTrue(ctx.isTypeNullable(nString))
        assertTrue(ctx.isTypeNullable(flex))
        assertFalse(ctx.isMarkedNullableType(flex))
        assertTrue(ctx.isTypeNullable(t))
        assertFalse(ctx.isTypeNullable(SimpleTypeNode(param(string).constructor)))
        // makeNotNull turns T into a definitely-not-null type whose original is the same T
        // instance.
        val notNullT = ctx.makeNotNull(t)
        assertTrue(ctx.isNotNullType(notNullT))
        assertFalse(ctx.isTypeNullable(notNullT))
        assertSame(t, ctx.originalOf(ctx.asNotNullType(notNullT as SimpleTypeRef)!!))
        // Making a flexible type not-null gives its lower bound. Making it nullable returns the
        // same object unchanged.
        assertEquals(string, ctx.makeNotNull(flex))
        assertEquals(nString, ctx.makeNullable(string))
        assertSame(flex, ctx.makeNullable(flex))
        // An intersection is nullable only when every part is: T (bounded by String?) with String?
        // is nullable, but with String it is not.
        assertTrue(ctx.isTypeNullable(ctx.intersectTypes(arrayListOf(t, nString))))
        assertFalse(ctx.isTypeNullable(ctx.intersectTypes(arrayListOf(t, string))))
    }

    @Test
    fun flexibleBoundsAndChecks() {
        // For a non-flexible type, upperBoundOrSelf returns the type itself. For a flexible type,
        // the constructor is the bounds' shared constructor and asSimpleType gives null.
        assertSame(string, ctx.lowerBoundOrSelf(flex))
        assertEquals(nString, ctx.upperBoundOrSelf(flex))
        assertSame(string, ctx.upperBoundOrSelf(string))
        assertSame(stringC, ctx.typeConstructorOf(flex))
        assertNull(ctx.asSimpleType(flex))
        // Equal bounds collapse to the lower bound instance instead of a flexible node.
        assertSame(string, ctx.createFlexibleType(string, SimpleTypeNode(stringC)))
        assertTrue(ctx.createFlexibleType(string, nString) is FlexibleTypeNode)
        // A valid flexible type and a plain type pass. A nullable lower bound with a not-null
        // upper bound throws, and so do identical bounds.
        ctx.inspectFlexibleType(flex)
        ctx.inspectFlexibleType(nString)
        assertThrows(IllegalStateException::class.java) { ctx.inspectFlexibleType(FlexibleTypeNode(nString, string)) }
        assertThrows(IllegalStateException::class.java) { ctx.inspectFlexibleType(FlexibleTypeNode(string, string)) }
    }

    @Test
    fun flexibleTypesBuiltAlikeAreEqual() {
        // Each call builds new nodes, so these checks depend on structural equality: equal
        // arguments, and an intersection of two equal types collapsing to one.
        fun platform() = FlexibleTypeNode(string, nString)
        assertTrue(ctx.identicalArguments(list(platform()), list(platform())))
        assertEquals(platform(), ctx.intersectTypes(arrayListOf(platform(), platform())))
        val flexList = FlexibleTypeNode(list(platform()), list(platform()).withNullability(true))
        // The not-null form of a flexible List is its lower bound, List<String..String?>.
        assertEquals(list(flex), ctx.makeNotNull(flexList))
    }

    @Test
    fun constructors() {
        // An integer literal type that lists String as its possible type is not denotable. Asking
        // for possible types of a non-literal throws IllegalArgumentException.
        val intLit = SimpleTypeNode(TypeConstructorNode("ILT", ConstructorKind.INTEGER_LITERAL, possibleTypes = listOf(string)))
        val error = SimpleTypeNode(TypeConstructorNode("ERROR", ConstructorKind.ERROR))
        assertTrue(ctx.isClassType(string) && ctx.isFinalClassConstructor(stringC) && !ctx.isInterfaceConstructor(stringC))
        assertTrue(ctx.isClassConstructor(listC) && ctx.isInterfaceConstructor(listC) && !ctx.isFinalClassConstructor(listC))
        assertFalse(ctx.isClassConstructor(e.constructor))
        assertTrue(ctx.isIntegerLiteralType(intLit) && !ctx.isDenotable(ctx.constructorOf(intLit)))
        assertEquals(listOf(string), ctx.possibleIntegerTypes(intLit))
        assertThrows(IllegalArgumentException::class.java) { ctx.possibleIntegerTypes(string) }
        assertTrue(ctx.isDenotable(stringC) && !ctx.isErrorType(string))
        // An error type as the upper bound is enough to make a flexible type an error type.
        assertTrue(ctx.isErrorType(FlexibleTypeNode(string, error)))
        // Constructor equality ignores nullability.
        assertTrue(ctx.isEqualConstructor(stringC, ctx.typeConstructorOf(nString)) && !ctx.isEqualConstructor(stringC, listC))
        // The duplicate String is dropped, leaving supertypes [String, List<String>] in first-seen
        // order under a non-denotable constructor. Intersecting String with itself returns that
        // String instance.
        val both = ctx.intersectTypes(arrayListOf(string, list(string), string))
        assertFalse(ctx.isDenotable(ctx.typeConstructorOf(both)))
        assertEquals(listOf(string, list(string)), ctx.supertypesOf(ctx.typeConstructorOf(both)))
        assertSame(string, ctx.intersectTypes(arrayListOf(string, string)))
    }

    @Test
    fun argumentsAndParameters() {
        val strings = list(string)
        assertEquals(1, ctx.argumentsCount(FlexibleTypeNode(strings, list(nString).withNullability(true))))
        assertSame(string, ctx.projectedTypeOf(ctx.argumentAt(ctx.argumentsOf(strings), 0)))
        assertEquals(1, ctx.sizeOf(ctx.argumentsOf(strings)))
        assertTrue(ctx.identicalArguments(strings, list(string)) && !ctx.identicalArguments(strings, list(nString)))
        // The last parameter index is count − 1 = 0, which is E.
        assertSame(e, ctx.parameterAt(listC, ctx.parametersCount(listC) - 1))
        assertEquals(ctx.varianceOf(TypeProjectionNode(Variance.OUT, string)), ctx.parameterVarianceOf(e))
        // Variances come back as ints; an invariant argument gives 0, and OUT matches between
        // parameter and projection.
        assertEquals(0, ctx.varianceOf(ctx.argumentOfType(strings, 0)))
        // The third constructor argument true marks a star projection.
        assertTrue(ctx.isStarProjection(TypeProjectionNode(Variance.OUT, nString, true)))
        val r = TypeParameterNode("R")
        val comparableC = TypeConstructorNode("kotlin.Comparable", ConstructorKind.INTERFACE)
        r.upperBounds += SimpleTypeNode(comparableC, listOf(TypeProjectionNode(Variance.INVARIANT, SimpleTypeNode(r.constructor))))
        // R : Comparable<R> refers to itself through Comparable, so its bounds are recursive; T :
        // List<String> is not.
        assertTrue(ctx.hasRecursiveBounds(r, comparableC))
        assertFalse(ctx.hasRecursiveBounds(param(list(string)), listC))
    }

    @Test
    fun capturedAndStubTypes() {
        val inString = TypeProjectionNode(Variance.IN, string)
        // Wrapping `in String` gives a legacy captured type whose lower type is String, whose mode
        // is FOR_SUBTYPING, and whose constructor holds the same projection instance.
        val legacy = LegacyCapturedType(inString)
        assertTrue(ctx.isCapturedType(legacy) && ctx.isLegacyCapturedType(legacy))
        assertSame(string, ctx.lowerTypeOf(legacy))
        assertEquals(CaptureMode.FOR_SUBTYPING, ctx.captureModeOf(legacy))
        assertSame(inString, ctx.projectionOf(ctx.capturedConstructorOf(legacy) as CapturedConstructorNode))
        assertTrue(ctx.withNullability(legacy, true) is LegacyCapturedType)
        val outConstructor = CapturedConstructorNode(TypeProjectionNode(Variance.OUT, string))
        // With a null lower type, lowerTypeOf falls back to a type whose constructor is Nothing.
        val captured = CapturedTypeNode(outConstructor, null, CaptureMode.FROM_EXPRESSION, isProjectionNotNull = true)
        assertFalse(ctx.isLegacyCapturedType(captured) || ctx.isDenotable(outConstructor) || ctx.isCapturedType(string))
        assertTrue(ctx.isProjectionNotNull(captured))
        assertTrue(ctx.isNothingConstructor(ctx.typeConstructorOf(ctx.lowerTypeOf(captured))))
        // Each check accepts only its own stub kind: SUBTYPING for checkStubType and BUILDER for
        // checkStubTypeForBuilder. Plain types and the other kind throw IllegalStateException.
        val stub = SimpleTypeNode(stringC, stub = StubKind.SUBTYPING)
        assertTrue(ctx.isStubType(stub) && !ctx.isStubType(string))
        ctx.checkStubType(stub)
        ctx.checkStubTypeForBuilder(SimpleTypeNode(stringC, stub = StubKind.BUILDER))
        assertThrows(IllegalStateException::class.java) { ctx.checkStubType(string) }
        assertThrows(IllegalStateException::class.java) { ctx.checkStubTypeForBuilder(stub) }
    }
}
