/*
 * Checks the alignment helpers against fixed sizes, including how right-to-left layout mirrors the
 * horizontal bias but leaves the vertical one alone.
 */
package alignment

import c2.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Test

class AlignmentTest {
    /**
     * Packs x into the high 32 bits and y into the low 32; y must be non-negative, since a
     * negative y would sign-extend over x.
     */
    private fun pack(x: Int, y: Int) = (x.toLong() shl 32) or y.toLong()

    @Test
    fun biasAlignmentMirrorsOnlyTheHorizontalBiasInRtl() {
        val alignment = BiasAlignment(1f, 0f)
        // Every expected position fits (free space) * (1 + bias) / 2: a 50x20 box in 200x100 with
        // biases 1 and 0 lands at 150 and 40, and in Rtl the bias mirrors to -1, so x becomes 0.
        assertEquals(pack(150, 40), alignment.align(pack(50, 20), pack(200, 100), LayoutDirection.Ltr))
        assertEquals(pack(0, 40), alignment.align(pack(50, 20), pack(200, 100), LayoutDirection.Rtl))
        assertEquals("BiasAlignment(horizontalBias=1.0, verticalBias=0.0)", alignment.toString())
    }

    @Test
    fun horizontalBiasMirrorsInRtl() {
        assertEquals(0, HorizontalBias(-1f).align(40, 100, LayoutDirection.Ltr))
        assertEquals(60, HorizontalBias(-1f).align(40, 100, LayoutDirection.Rtl))
    }

    @Test
    fun verticalBiasSpansTheFreeSpace() {
        assertEquals(listOf(0, 30, 60), listOf(-1f, 0f, 1f).map { VerticalBias(it).align(40, 100) })
    }
}
