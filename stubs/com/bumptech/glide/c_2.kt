// Stand-in for an obfuscated library helper: packs an x, y offset into one Long (x in the upper 32 bits).
package com.bumptech.glide

object c_2 {
    @JvmStatic
    fun a(x: Int, y: Int): Long = (x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL)
}
