// Stand-in for the obfuscated helpers of kotlin.jvm.internal.k_2: the type-system queries of
// app.validation.TextFieldValidator, each answered from the type model in types/ and inference/,
// and the lifecycle-bound flow collection of the screens (collectWhileStarted, collectWhileAtLeast).
@file:Suppress("UNUSED_PARAMETER")

package obf

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import inference.CapturedConstructorNode
import ixvelio.app.magiccut.util.FlowObserver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import inference.CapturedTypeNode
import typemodel.CapturedConstructorRef
import typemodel.CapturedTypeRef
import typemodel.FlexibleTypeRef
import typemodel.NotNullTypeRef
import typemodel.SimpleTypeRef
import typemodel.TypeArgumentsRef
import typemodel.TypeConstructorRef
import typemodel.TypeParameterRef
import typemodel.TypeRef
import types.ConstructorKind
import types.FlexibleTypeNode
import types.NotNullTypeNode
import types.SimpleTypeNode
import types.StubKind
import types.TypeAttributesNode
import types.TypeConstructorNode
import types.TypeParameterNode
import types.TypeProjectionNode
import types.UnwrappedTypeNode
import typesystem.CaptureMode
import typesystem.ClassicTypeContext
import variance.VarianceMapper

object K2 {
    private val NOTHING = SimpleTypeNode(TypeConstructorNode("kotlin.Nothing", isFinal = true))

    private fun unwrapped(type: Any?) = type as UnwrappedTypeNode

    private fun simple(type: Any?) = type as SimpleTypeNode

    private fun ctor(constructor: TypeConstructorRef) = constructor as TypeConstructorNode

    private fun captured(type: CapturedTypeRef) = type as CapturedTypeNode

    // Nullability

    /** Marked nullable, flexible with a nullable upper bound, or a type parameter or intersection whose bounds are all nullable. */
    @JvmStatic
    fun isUnwrappedNullable(ctx: ClassicTypeContext, type: UnwrappedTypeNode): Boolean = when (type) {
        is FlexibleTypeNode -> isUnwrappedNullable(ctx, type.upper)
        is NotNullTypeNode -> false
        is SimpleTypeNode -> type.markedNullable || type.constructor.kind.let { it == ConstructorKind.TYPE_PARAMETER || it == ConstructorKind.INTERSECTION } &&
                type.constructor.supertypes.all { isUnwrappedNullable(ctx, it) }
        else -> false
    }

    @JvmStatic
    fun isTypeNullable(ctx: ClassicTypeContext, type: TypeRef): Boolean = isUnwrappedNullable(ctx, unwrapped(type))

    @JvmStatic
    fun isMarkedNullable(ctx: ClassicTypeContext, type: SimpleTypeRef): Boolean = simple(type).markedNullable

    // Unwrapping and bounds

    @JvmStatic
    fun unwrapType(ctx: ClassicTypeContext, type: TypeRef): UnwrappedTypeNode = unwrapped(type)

    @JvmStatic
    fun asSimpleType(ctx: ClassicTypeContext, type: TypeRef): SimpleTypeNode? = type as? SimpleTypeNode

    @JvmStatic
    fun asFlexibleType(ctx: ClassicTypeContext, type: TypeRef): FlexibleTypeNode? = type as? FlexibleTypeNode

    @JvmStatic
    fun asNotNullType(ctx: ClassicTypeContext, type: SimpleTypeRef): NotNullTypeNode? = type as? NotNullTypeNode

    @JvmStatic
    fun lowerBoundOrSelf(ctx: ClassicTypeContext, type: TypeRef): SimpleTypeNode =
        (type as? FlexibleTypeNode)?.lower ?: simple(type)

    @JvmStatic
    fun upperBoundOrSelf(ctx: ClassicTypeContext, type: TypeRef): SimpleTypeNode =
        (type as? FlexibleTypeNode)?.upper ?: simple(type)

    @JvmStatic
    fun lowerBoundOf(ctx: ClassicTypeContext, type: FlexibleTypeRef): SimpleTypeNode? = (type as FlexibleTypeNode).lower

    @JvmStatic
    fun upperBoundOf(ctx: ClassicTypeContext, type: FlexibleTypeRef): SimpleTypeNode = (type as FlexibleTypeNode).upper

    @JvmStatic
    fun originalSimpleType(ctx: ClassicTypeContext, type: SimpleTypeRef): SimpleTypeNode =
        (type as? NotNullTypeNode)?.original ?: simple(type)

    @JvmStatic
    fun originalOf(ctx: ClassicTypeContext, type: NotNullTypeRef): SimpleTypeNode = (type as NotNullTypeNode).original

    @JvmStatic
    fun attributesOf(ctx: ClassicTypeContext, type: TypeRef): TypeAttributesNode = unwrapped(type).attributes

    @JvmStatic
    fun isErrorType(ctx: ClassicTypeContext, type: TypeRef): Boolean =
        isErrorConstructor(ctx, lowerBoundOrSelf(ctx, type).constructor) ||
            isErrorConstructor(ctx, upperBoundOrSelf(ctx, type).constructor)

    // Arguments

    @JvmStatic
    fun argumentsCount(ctx: ClassicTypeContext, type: TypeRef): Int = unwrapped(type).arguments.size

    @JvmStatic
    fun argumentsOf(ctx: ClassicTypeContext, type: SimpleTypeRef): TypeArgumentsRef = simple(type)

    @JvmStatic
    fun sizeOf(ctx: ClassicTypeContext, arguments: TypeArgumentsRef): Int = simple(arguments).arguments.size

    @JvmStatic
    fun argumentOfType(ctx: ClassicTypeContext, type: TypeRef, index: Int): TypeProjectionNode =
        unwrapped(type).arguments[index]

    @JvmStatic
    fun argumentOfSimple(ctx: ClassicTypeContext, type: SimpleTypeRef, index: Int): TypeProjectionNode =
        simple(type).arguments[index]

    @JvmStatic
    fun argumentAt(ctx: ClassicTypeContext, arguments: TypeArgumentsRef, index: Int): TypeProjectionNode =
        simple(arguments).arguments[index]

    @JvmStatic
    fun identicalArguments(ctx: ClassicTypeContext, type: SimpleTypeRef, other: SimpleTypeRef): Boolean =
        simple(type).arguments == simple(other).arguments

    // Constructors

    @JvmStatic
    fun constructorOf(ctx: ClassicTypeContext, type: SimpleTypeRef): TypeConstructorNode = simple(type).constructor

    @JvmStatic
    fun isClassConstructor(ctx: ClassicTypeContext, constructor: TypeConstructorRef): Boolean =
        ctor(constructor).kind in ConstructorKind.CLASS..ConstructorKind.ENUM

    @JvmStatic
    fun isInterfaceConstructor(ctx: ClassicTypeContext, constructor: TypeConstructorRef): Boolean =
        ctor(constructor).kind == ConstructorKind.INTERFACE

    @JvmStatic
    fun isFinalClassConstructor(ctx: ClassicTypeContext, constructor: TypeConstructorRef): Boolean =
        isClassConstructor(ctx, constructor) && !isInterfaceConstructor(ctx, constructor) && ctor(constructor).isFinal

    @JvmStatic
    fun isDenotable(ctx: ClassicTypeContext, constructor: TypeConstructorRef): Boolean =
        ctor(constructor).kind < ConstructorKind.INTEGER_LITERAL

    @JvmStatic
    fun isIntegerLiteralConstructor(ctx: ClassicTypeContext, constructor: TypeConstructorRef): Boolean =
        ctor(constructor).kind == ConstructorKind.INTEGER_LITERAL

    @JvmStatic
    fun isErrorConstructor(ctx: ClassicTypeContext, constructor: TypeConstructorRef): Boolean =
        ctor(constructor).kind == ConstructorKind.ERROR

    @JvmStatic
    fun isNothingConstructor(ctx: ClassicTypeContext, constructor: TypeConstructorRef): Boolean =
        ctor(constructor).name == "kotlin.Nothing"

    @JvmStatic
    fun isEqualConstructor(ctx: ClassicTypeContext, constructor: TypeConstructorRef, other: TypeConstructorRef): Boolean =
        constructor == other

    @JvmStatic
    fun parametersCount(ctx: ClassicTypeContext, constructor: TypeConstructorRef): Int =
        ctor(constructor).parameters.size

    @JvmStatic
    fun parameterAt(ctx: ClassicTypeContext, constructor: TypeConstructorRef, index: Int): TypeParameterRef =
        ctor(constructor).parameters[index]

    @JvmStatic
    fun supertypesOf(ctx: ClassicTypeContext, constructor: TypeConstructorRef): Collection<*> =
        ctor(constructor).supertypes

    @JvmStatic
    fun possibleIntegerTypes(ctx: ClassicTypeContext, type: SimpleTypeRef): Collection<*> {
        val constructor = simple(type).constructor
        require(isIntegerLiteralConstructor(ctx, constructor)) { "$type is not an integer literal type" }
        return constructor.possibleTypes
    }

    // Type parameters

    @JvmStatic
    fun parameterVarianceOf(ctx: ClassicTypeContext, parameter: TypeParameterRef): Int =
        VarianceMapper.toIndex((parameter as TypeParameterNode).variance)

    /** True when a bound on the given constructor names the parameter itself, as in `R : Comparable<R>`. */
    @JvmStatic
    fun hasRecursiveBounds(ctx: ClassicTypeContext, parameter: TypeParameterRef, constructor: TypeConstructorRef): Boolean {
        val self = (parameter as TypeParameterNode).constructor
        return parameter.upperBounds.any { lowerBoundOrSelf(ctx, it).constructor == constructor && mentions(ctx, it, self) }
    }

    private fun mentions(ctx: ClassicTypeContext, type: UnwrappedTypeNode, constructor: TypeConstructorNode): Boolean =
        type.arguments.any { !it.isStarProjection() && (lowerBoundOrSelf(ctx, it.type).constructor == constructor || mentions(ctx, it.type, constructor)) }

    // Captured types

    @JvmStatic
    fun asCapturedType(ctx: ClassicTypeContext, type: SimpleTypeRef): CapturedTypeRef? = type as? CapturedTypeRef

    @JvmStatic
    fun captureModeOf(ctx: ClassicTypeContext, type: CapturedTypeRef): CaptureMode = captured(type).mode

    @JvmStatic
    fun capturedConstructorOf(ctx: ClassicTypeContext, type: CapturedTypeRef): CapturedConstructorRef =
        captured(type).constructor as CapturedConstructorNode

    @JvmStatic
    fun isProjectionNotNull(ctx: ClassicTypeContext, type: CapturedTypeRef): Boolean =
        captured(type).isProjectionNotNull

    @JvmStatic
    fun projectionOf(ctx: ClassicTypeContext, constructor: CapturedConstructorNode): TypeProjectionNode =
        constructor.projection

    /** An `out` or star projection has no lower type of its own: it is Nothing. */
    @JvmStatic
    fun lowerTypeOf(ctx: ClassicTypeContext, type: CapturedTypeRef): UnwrappedTypeNode =
        captured(type).lowerType ?: NOTHING

    // Stub types and checks

    @JvmStatic
    fun isStubType(ctx: ClassicTypeContext, type: SimpleTypeRef): Boolean = simple(type).stub != StubKind.NONE

    @JvmStatic
    fun checkStubType(ctx: ClassicTypeContext, type: SimpleTypeRef) =
        check(simple(type).stub == StubKind.SUBTYPING) { "$type is not a stub type for subtyping" }

    @JvmStatic
    fun checkStubTypeForBuilder(ctx: ClassicTypeContext, type: SimpleTypeRef) =
        check(simple(type).stub == StubKind.BUILDER) { "$type is not a stub type for builder inference" }

    /** A flexible type needs two different bounds, and a lower bound no more nullable than the upper one. */
    @JvmStatic
    fun checkFlexibleType(ctx: ClassicTypeContext, type: FlexibleTypeRef) {
        val flexible = type as FlexibleTypeNode
        check(flexible.lower != flexible.upper) { "Flexible type $flexible has equal bounds" }
        check(!isUnwrappedNullable(ctx, flexible.lower) || isUnwrappedNullable(ctx, flexible.upper)) { "Flexible type $flexible has a nullable lower bound under a not-null upper bound" }
    }

    // Building types

    @JvmStatic
    fun createFlexibleType(ctx: ClassicTypeContext, lower: SimpleTypeRef, upper: SimpleTypeRef): UnwrappedTypeNode =
        if (lower == upper) simple(lower) else FlexibleTypeNode(simple(lower), simple(upper))

    /** The distinct types given; one alone is itself, more make an intersection type over them. */
    @JvmStatic
    fun intersectTypes(ctx: ClassicTypeContext, types: ArrayList<*>): UnwrappedTypeNode {
        val distinct = types.map { unwrapped(it) }.distinct()
        return distinct.singleOrNull()
            ?: SimpleTypeNode(TypeConstructorNode(distinct.joinToString(" & "), ConstructorKind.INTERSECTION, supertypes = distinct))
    }

    @JvmStatic
    fun withNullability(ctx: ClassicTypeContext, type: SimpleTypeRef, nullable: Boolean): SimpleTypeNode =
        simple(type).withNullability(nullable)

    /** Not-null bounds for a flexible type; `T & Any` where a type stays nullable through its bounds. */
    @JvmStatic
    fun makeNotNull(ctx: ClassicTypeContext, type: TypeRef): TypeRef = when (val unwrapped = unwrapped(type)) {
        is FlexibleTypeNode -> createFlexibleType(ctx, notNull(ctx, unwrapped.lower), notNull(ctx, unwrapped.upper))
        else -> notNull(ctx, simple(unwrapped))
    }

    private fun notNull(ctx: ClassicTypeContext, type: SimpleTypeNode): SimpleTypeNode {
        val base = type.withNullability(false)
        return if (isUnwrappedNullable(ctx, base)) NotNullTypeNode(base) else base
    }

    // Lifecycle-bound collection

    /** Collects between each ON_START and ON_STOP. */
    @JvmStatic
    fun <T> collectWhileStarted(flow: Flow<T>, owner: LifecycleOwner, action: (T) -> Unit) {
        FlowObserver(owner, flow) { action(it) }
    }

    /** Collects while the lifecycle is at least [minState]. */
    @JvmStatic
    fun <T> collectWhileAtLeast(flow: Flow<T>, owner: LifecycleOwner, minState: Lifecycle.State, action: (T) -> Unit) {
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(minState) { flow.collect { action(it) } }
        }
    }
}
