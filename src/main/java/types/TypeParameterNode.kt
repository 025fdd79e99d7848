package types

import typemodel.TypeParameterRef
import variance.Variance

/** A declared type parameter; its bounds may be added after it is made, so they can name it. */
class TypeParameterNode @JvmOverloads constructor(val name: String, val variance: Variance = Variance.INVARIANT) : TypeParameterRef {
    val upperBounds: MutableList<UnwrappedTypeNode> = mutableListOf()

    val constructor = TypeConstructorNode(name, ConstructorKind.TYPE_PARAMETER, supertypes = upperBounds)
}
