package checking

import typemodel.SimpleTypeRef
import typemodel.TypeConstructorRef
import typemodel.TypeRef

/** Checks that fail loudly on a malformed type, and the constructor record. */
interface TypeCheckerContext {
    fun checkStubType(type: SimpleTypeRef)
    fun checkStubTypeForBuilder(type: SimpleTypeRef)
    fun inspectFlexibleType(type: TypeRef)
    fun recordConstructor(type: SimpleTypeRef, constructor: TypeConstructorRef)
}
