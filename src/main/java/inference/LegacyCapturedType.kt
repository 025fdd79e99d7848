/*
 * Builds the old inference's captured type from a projection alone: an IN projection's type
 * becomes the lower type, any other kind gives none, and the mode is always FOR_SUBTYPING.
 */
package inference

import types.SimpleTypeNode
import types.TypeProjectionNode
import typesystem.CaptureMode
import variance.Variance

/** The old inference's captured type: made from a projection alone, for subtyping. */
class LegacyCapturedType @JvmOverloads constructor(
    val projection: TypeProjectionNode,
    nullable: Boolean = false,
    constructor: CapturedConstructorNode = CapturedConstructorNode(projection)
) : CapturedTypeNode(
    constructor, if (projection.projectionKind == Variance.IN) projection.type else null, CaptureMode.FOR_SUBTYPING, nullable
) {
    /**
     * Passes the same constructor node on, so the nullable copy keeps the original's constructor.
     */
    override fun withNullability(nullable: Boolean): SimpleTypeNode =
        if (nullable == markedNullable) this else LegacyCapturedType(projection, nullable, constructor as CapturedConstructorNode)
}
