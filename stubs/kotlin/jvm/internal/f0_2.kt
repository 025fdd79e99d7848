// Stand-in for the obfuscated Kotlin-runtime helper f0_2; its members are in obf.F02.
package kotlin.jvm.internal

typealias f0_2 = obf.F02
