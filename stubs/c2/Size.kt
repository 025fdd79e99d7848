// Stand-in for an obfuscated UI-toolkit class: reads a packed integer size (width in the upper 32 bits).
package c2

object Size {
    @JvmStatic
    fun height(packed: Long): Int = (packed and 0xFFFFFFFFL).toInt()
}
