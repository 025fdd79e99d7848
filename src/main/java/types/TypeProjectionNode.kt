package types

import variance.Variance

/** A type argument; a star projection is `out` its parameter's bound. */
data class TypeProjectionNode(val projectionKind: Variance, val type: UnwrappedTypeNode, private val star: Boolean = false) {
    fun isStarProjection(): Boolean = star

    override fun toString(): String = if (star) "*" else if (projectionKind == Variance.INVARIANT) "$type" else "${projectionKind.name.lowercase()} $type"
}
