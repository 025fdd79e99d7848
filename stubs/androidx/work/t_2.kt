// Stand-in for an obfuscated androidx.work class that holds one int.
package androidx.work

class t_2(@JvmField val a: Int)
