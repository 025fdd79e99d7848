/*
 * Positions a Long size within Long space for a layout direction.
 */
package alignment

import c2.LayoutDirection

interface Alignment {
    fun align(size: Long, space: Long, layoutDirection: LayoutDirection): Long
}
