// Stand-in for the obfuscated Kotlin-runtime helper l_2; its members are in obf.L2.
package kotlin.jvm.internal

typealias l_2 = obf.L2
