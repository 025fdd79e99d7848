// Stand-in name for an obfuscated library class; the members live in obf.L2 (see there).
package kotlin.jvm.internal

typealias l_2 = obf.L2
