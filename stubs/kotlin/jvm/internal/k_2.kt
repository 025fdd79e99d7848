// Stand-in for the obfuscated library helper class kotlin.jvm.internal.k_2: a name for obf.K2.
package kotlin.jvm.internal

typealias k_2 = obf.K2
