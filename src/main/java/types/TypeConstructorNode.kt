package types

import typemodel.TypeConstructorRef

/** Constructors compare by identity: one per class, type parameter, literal or intersection. */
open class TypeConstructorNode @JvmOverloads constructor(
    val name: String,
    val kind: ConstructorKind = ConstructorKind.CLASS,
    val isFinal: Boolean = false,
    val parameters: List<TypeParameterNode> = emptyList(),
    val supertypes: List<UnwrappedTypeNode> = emptyList(),
    val possibleTypes: List<SimpleTypeNode> = emptyList()
) : TypeConstructorRef {
    override fun toString(): String = name
}
