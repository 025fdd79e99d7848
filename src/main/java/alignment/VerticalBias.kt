/*
 * Computes a vertical offset as round((space - size) / 2 × (1 + bias)), with no layout-direction
 * mirroring.
 */
package alignment


data class VerticalBias(val bias: Float) : VerticalAlignment {

    override fun align(size: Int, space: Int): Int {
        val centerY = (space - size) / 2f
        return Math.round(centerY * (1 + bias))
    }

    override fun toString(): String = "Vertical(bias=$bias)"
}
