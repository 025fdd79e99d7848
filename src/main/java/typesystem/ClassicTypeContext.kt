/*
 * Declares queries that take the model's reference interfaces and give concrete nodes, linking the
 * abstract queries to the classes in types and inference.
 */
package typesystem

import inference.CapturedConstructorNode
import typemodel.CapturedTypeRef
import typemodel.FlexibleTypeRef
import typemodel.NotNullTypeRef
import typemodel.SimpleTypeRef
import typemodel.TypeArgumentsRef
import typemodel.TypeRef
import types.FlexibleTypeNode
import types.NotNullTypeNode
import types.SimpleTypeNode
import types.TypeAttributesNode
import types.TypeConstructorNode
import types.TypeProjectionNode
import types.UnwrappedTypeNode

/** Type-system queries that give or take the type model's node classes. */
interface ClassicTypeContext {
    /**
     * Nullable because a reference may instead be flexible, and FlexibleTypeNode is not a
     * SimpleTypeNode.
     */
    fun asSimpleType(type: TypeRef): SimpleTypeNode?
    fun asFlexibleType(type: TypeRef): FlexibleTypeNode?
    fun asNotNullType(type: SimpleTypeRef): NotNullTypeNode?
    fun unwrapType(type: TypeRef): UnwrappedTypeNode
    fun attributesOf(type: TypeRef): TypeAttributesNode
    /**
     * Three argument lookups take an index with, in turn, any type, a simple type or an argument
     * list.
     */
    fun argumentOfType(type: TypeRef, index: Int): TypeProjectionNode
    fun argumentOfSimple(type: SimpleTypeRef, index: Int): TypeProjectionNode
    /**
     * SimpleTypeNode is a TypeArgumentsRef, so a simple node can be passed here directly.
     */
    fun argumentAt(arguments: TypeArgumentsRef, index: Int): TypeProjectionNode
    fun constructorOf(type: SimpleTypeRef): TypeConstructorNode
    fun originalSimpleType(type: SimpleTypeRef): SimpleTypeNode
    fun originalOf(type: NotNullTypeRef): SimpleTypeNode
    fun upperBoundOf(type: FlexibleTypeRef): SimpleTypeNode
    fun lowerBoundOf(type: FlexibleTypeRef): SimpleTypeNode?
    fun lowerTypeOf(type: CapturedTypeRef): UnwrappedTypeNode
    fun isUnwrappedNullable(type: UnwrappedTypeNode): Boolean
    fun isStarProjection(projection: TypeProjectionNode): Boolean
    fun projectedTypeOf(projection: TypeProjectionNode): UnwrappedTypeNode
    /**
     * Variance comes back as an Int, though TypeProjectionNode holds a Variance value.
     */
    fun varianceOf(projection: TypeProjectionNode): Int
    fun projectionOf(constructor: CapturedConstructorNode): TypeProjectionNode
}
