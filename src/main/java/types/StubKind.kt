/*
 * Lists the stub kinds a simple type carries; NONE is its default.
 */
package types

enum class StubKind { NONE, SUBTYPING, BUILDER }
