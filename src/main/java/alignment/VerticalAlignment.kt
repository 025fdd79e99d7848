/*
 * Positions an Int size within Int space, without a layout direction.
 */
package alignment

interface VerticalAlignment {
    fun align(size: Int, space: Int): Int
}
