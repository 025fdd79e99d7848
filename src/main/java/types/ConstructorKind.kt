package types

/** The kinds before INTEGER_LITERAL are denotable; CLASS..ENUM are class constructors. */
enum class ConstructorKind { CLASS, INTERFACE, OBJECT, ENUM, TYPE_PARAMETER, ERROR, INTEGER_LITERAL, INTERSECTION, CAPTURED }
