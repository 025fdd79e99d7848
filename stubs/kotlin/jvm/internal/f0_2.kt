// Stand-in for the obfuscated library helper class kotlin.jvm.internal.f0_2: a name for obf.F02.
package kotlin.jvm.internal

typealias f0_2 = obf.F02
