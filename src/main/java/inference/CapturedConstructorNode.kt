/*
 * Constructor of a captured type, named from its projection; only an OUT projection gives a
 * supertype, which is the projection's type.
 */
package inference

import typemodel.CapturedConstructorRef
import types.ConstructorKind
import types.TypeConstructorNode
import types.TypeProjectionNode
import variance.Variance

class CapturedConstructorNode(val projection: TypeProjectionNode) : TypeConstructorNode(
    "Captured($projection)", ConstructorKind.CAPTURED,
    supertypes = if (projection.projectionKind == Variance.OUT) listOf(projection.type) else emptyList()
), CapturedConstructorRef
