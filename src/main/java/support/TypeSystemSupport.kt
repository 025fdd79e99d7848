/*
 * Declares type-system queries over the model's reference interfaces, so callers ask about types,
 * constructors, parameters and captured types without touching node classes. Methods group by what
 * they take: any type, a simple type, an argument list, a constructor, a type parameter or a
 * captured type.
 */
package support

import typemodel.CapturedConstructorRef
import typemodel.CapturedTypeRef
import typemodel.SimpleTypeRef
import typemodel.TypeArgumentsRef
import typemodel.TypeConstructorRef
import typemodel.TypeParameterRef
import typemodel.TypeRef
import typesystem.CaptureMode

/** Type-system queries that take and give only the type model's references. */
interface TypeSystemSupport {
    fun isTypeNullable(type: TypeRef): Boolean
    fun typeConstructorOf(type: TypeRef): TypeConstructorRef
    /**
     * Returns a SimpleTypeRef, so its result goes straight into the simple-type queries.
     */
    fun lowerBoundOrSelf(type: TypeRef): SimpleTypeRef
    fun upperBoundOrSelf(type: TypeRef): SimpleTypeRef
    fun isErrorType(type: TypeRef): Boolean
    fun argumentsCount(type: TypeRef): Int
    fun isNotNullType(type: TypeRef): Boolean
    fun isCapturedType(type: TypeRef): Boolean
    fun isMarkedNullable(type: SimpleTypeRef): Boolean
    fun isClassType(type: SimpleTypeRef): Boolean
    fun isIntegerLiteralType(type: SimpleTypeRef): Boolean
    fun isStubType(type: SimpleTypeRef): Boolean
    fun identicalArguments(type: SimpleTypeRef, other: SimpleTypeRef): Boolean
    /**
     * SimpleTypeNode is itself a TypeArgumentsRef, so a simple type node can serve as its own
     * argument list here.
     */
    fun argumentsOf(type: SimpleTypeRef): TypeArgumentsRef
    /**
     * The element type is unstated; callers must cast each element, as with supertypesOf.
     */
    fun possibleIntegerTypes(type: SimpleTypeRef): Collection<*>
    fun asCapturedType(type: SimpleTypeRef): CapturedTypeRef?
    fun sizeOf(arguments: TypeArgumentsRef): Int
    fun isClassConstructor(constructor: TypeConstructorRef): Boolean
    fun isInterfaceConstructor(constructor: TypeConstructorRef): Boolean
    fun isFinalClassConstructor(constructor: TypeConstructorRef): Boolean
    fun isDenotable(constructor: TypeConstructorRef): Boolean
    fun isIntegerLiteralConstructor(constructor: TypeConstructorRef): Boolean
    fun isNothingConstructor(constructor: TypeConstructorRef): Boolean
    fun isErrorConstructor(constructor: TypeConstructorRef): Boolean
    fun isEqualConstructor(constructor: TypeConstructorRef, other: TypeConstructorRef): Boolean
    fun parametersCount(constructor: TypeConstructorRef): Int
    fun parameterAt(constructor: TypeConstructorRef, index: Int): TypeParameterRef
    fun supertypesOf(constructor: TypeConstructorRef): Collection<*>
    /**
     * Variance comes back as an Int rather than an enum.
     */
    fun parameterVarianceOf(parameter: TypeParameterRef): Int
    fun hasRecursiveBounds(parameter: TypeParameterRef, constructor: TypeConstructorRef): Boolean
    fun captureModeOf(type: CapturedTypeRef): CaptureMode
    /**
     * A CapturedConstructorRef is a TypeConstructorRef, so the constructor queries above accept
     * the result.
     */
    fun capturedConstructorOf(type: CapturedTypeRef): CapturedConstructorRef
    fun isProjectionNotNull(type: CapturedTypeRef): Boolean
    fun isLegacyCapturedType(type: CapturedTypeRef): Boolean
}
