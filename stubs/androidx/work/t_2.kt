// Stand-in for the obfuscated class androidx.work.t_2: a work callback tagged with its number.
package androidx.work

class t_2(@JvmField val a: Int)
