package typemodel

// The type model's reference kinds, as the type-system queries take them; the nodes in `types`
// and `inference` implement them.
interface TypeRef

interface SimpleTypeRef : TypeRef

interface FlexibleTypeRef : TypeRef

interface CapturedTypeRef : SimpleTypeRef

interface NotNullTypeRef : SimpleTypeRef

interface TypeConstructorRef

interface CapturedConstructorRef : TypeConstructorRef

interface TypeArgumentsRef

interface TypeParameterRef
