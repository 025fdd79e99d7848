// Stand-in name for an obfuscated library class; the members live in obf.K2 (see there).
package kotlin.jvm.internal

typealias k_2 = obf.K2
