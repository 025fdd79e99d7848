/*
 * Models a non-flexible type from a constructor, arguments, nullability mark and stub kind.
 */
package types

import typemodel.SimpleTypeRef
import typemodel.TypeArgumentsRef

open class SimpleTypeNode @JvmOverloads constructor(
    val constructor: TypeConstructorNode,
    override val arguments: List<TypeProjectionNode> = emptyList(),
    val markedNullable: Boolean = false,
    val stub: StubKind = StubKind.NONE,
    attributes: TypeAttributesNode = TypeAttributesNode.EMPTY
) : UnwrappedTypeNode(attributes), SimpleTypeRef, TypeArgumentsRef {

    /**
     * Returns this when nullability already matches, so a no-op makes no copy.
     */
    open fun withNullability(nullable: Boolean): SimpleTypeNode =
        if (nullable == markedNullable) this else SimpleTypeNode(constructor, arguments, nullable, stub, attributes)

    /**
     * The class check keeps a NotNullTypeNode apart from a plain node with equal fields;
     * attributes are ignored.
     */
    override fun equals(other: Any?): Boolean = other is SimpleTypeNode && other.javaClass == javaClass &&
            other.constructor == constructor && other.arguments == arguments &&
            other.markedNullable == markedNullable && other.stub == stub

    override fun hashCode(): Int = (constructor.hashCode() * 31 + arguments.hashCode()) * 2 + if (markedNullable) 1 else 0

    /**
     * For example a List constructor with one out String argument, marked nullable, prints
     * List<out String>?.
     */
    override fun toString(): String =
        constructor.name + (if (arguments.isEmpty()) "" else arguments.joinToString(", ", "<", ">")) + if (markedNullable) "?" else ""
}
