/*
 * Computes a horizontal offset as round((space - size) / 2 × (1 + bias)), negating the bias unless
 * the direction is Ltr; space 100, size 40 and bias 1 give 60.
 */
package alignment

import c2.LayoutDirection

data class HorizontalBias(val bias: Float) : HorizontalAlignment {

    override fun align(size: Int, space: Int, layoutDirection: LayoutDirection): Int {
        val centerX = (space - size) / 2f
        val resolvedBias = if (layoutDirection != LayoutDirection.Ltr) -1 * bias else bias
        return Math.round(centerX * (1 + resolvedBias))
    }

    override fun toString(): String = "Horizontal(bias=$bias)"
}
