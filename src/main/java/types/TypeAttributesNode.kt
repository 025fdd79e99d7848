/*
 * Holds a type's annotation names; EMPTY is the shared default.
 */
package types

data class TypeAttributesNode(val annotations: List<String>) {
    companion object {
        @JvmField
        val EMPTY = TypeAttributesNode(emptyList())
    }
}
