package inference

import typemodel.CapturedTypeRef
import types.SimpleTypeNode
import types.UnwrappedTypeNode
import typesystem.CaptureMode

/** A captured type of the new inference; lowerType is null where the projection gives none. */
open class CapturedTypeNode @JvmOverloads constructor(
    constructor: CapturedConstructorNode,
    val lowerType: UnwrappedTypeNode?,
    val mode: CaptureMode,
    nullable: Boolean = false,
    val isProjectionNotNull: Boolean = false
) : SimpleTypeNode(constructor, emptyList(), nullable), CapturedTypeRef {

    override fun withNullability(nullable: Boolean): SimpleTypeNode =
        if (nullable == markedNullable) this
        else CapturedTypeNode(constructor as CapturedConstructorNode, lowerType, mode, nullable, isProjectionNotNull)
}
