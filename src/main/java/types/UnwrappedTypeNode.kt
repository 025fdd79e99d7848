package types

import typemodel.TypeRef

/** A type with nothing left to unwrap: a simple type or a flexible one. */
abstract class UnwrappedTypeNode(val attributes: TypeAttributesNode) : TypeRef {
    abstract val arguments: List<TypeProjectionNode>

    fun unwrap(): UnwrappedTypeNode = this
}
