/*
 * Positions an Int size within Int space for a layout direction.
 */
package alignment

import c2.LayoutDirection

interface HorizontalAlignment {
    fun align(size: Int, space: Int, layoutDirection: LayoutDirection): Int
}
