// Stand-in for the obfuscated config product of the dependency component.
package ag

class Config(@JvmField val module: Any, @JvmField val input: Any)
