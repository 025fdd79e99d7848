/*
 * Places a packed size inside a packed space: each offset is half the free room times (1 + bias),
 * so bias -1 gives 0, bias 0 centers the box and bias 1 reaches the far edge.
 */
package alignment

import c2.LayoutDirection
import c2.Size
import com.bumptech.glide.c_2

data class BiasAlignment(
    val horizontalBias: Float,
    val verticalBias: Float
) : Alignment {

    override fun align(size: Long, space: Long, layoutDirection: LayoutDirection): Long {
        // The upper 32 bits of a packed size hold the width
        val centerX = ((space shr 32).toInt() - (size shr 32).toInt()) / 2f
        val centerY = (Size.height(space) - Size.height(size)) / 2f
        // Outside Ltr the horizontal bias is negated, which mirrors the position.
        val resolvedBias = if (layoutDirection != LayoutDirection.Ltr) -1 * horizontalBias
        else horizontalBias
        return c_2.a(
            Math.round(centerX * (1 + resolvedBias)),
            Math.round(centerY * (1 + verticalBias))
        )
    }

    override fun toString(): String {
        return "BiasAlignment(horizontalBias=$horizontalBias, verticalBias=$verticalBias)"
    }
}
