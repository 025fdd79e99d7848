// Stand-in for an obfuscated runtime helper; a typealias, since no class may live in kotlin.* (see obf.F02).
package kotlin.jvm.internal

typealias f0_2 = obf.F02
