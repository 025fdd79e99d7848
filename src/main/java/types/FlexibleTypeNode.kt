/*
 * Joins two simple bounds into one platform type that takes the lower bound's attributes and
 * arguments.
 */
package types

import typemodel.FlexibleTypeRef

/** A platform type `lower..upper`, such as `String..String?`. */
class FlexibleTypeNode(val lower: SimpleTypeNode, val upper: SimpleTypeNode) : UnwrappedTypeNode(lower.attributes), FlexibleTypeRef {
    override val arguments: List<TypeProjectionNode> get() = lower.arguments

    override fun equals(other: Any?): Boolean = other is FlexibleTypeNode && other.lower == lower && other.upper == upper

    /**
     * Combines both bound hashes, so nodes equal by their bounds hash alike.
     */
    override fun hashCode(): Int = lower.hashCode() * 31 + upper.hashCode()

    override fun toString(): String = "($lower..$upper)"
}
