package types

import typemodel.NotNullTypeRef

/** A definitely-not-null type `T & Any` over a type that may be nullable through its bounds. */
class NotNullTypeNode(val original: SimpleTypeNode) :
    SimpleTypeNode(original.constructor, original.arguments, false, original.stub, original.attributes), NotNullTypeRef {

    override fun withNullability(nullable: Boolean): SimpleTypeNode = if (nullable) original.withNullability(true) else this

    override fun toString(): String = "$original & Any"
}
