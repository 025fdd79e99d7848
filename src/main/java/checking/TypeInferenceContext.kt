package checking

import typemodel.SimpleTypeRef
import typemodel.TypeRef
import types.SimpleTypeNode
import types.UnwrappedTypeNode

/** Builds types: flexible ones, intersections, and other nullabilities of a type. */
interface TypeInferenceContext {
    fun createFlexibleType(lower: SimpleTypeRef, upper: SimpleTypeRef): UnwrappedTypeNode
    fun intersectTypes(types: ArrayList<*>): UnwrappedTypeNode
    fun makeNotNull(type: TypeRef): TypeRef
    fun withNullability(type: SimpleTypeRef, nullable: Boolean): SimpleTypeNode
}
