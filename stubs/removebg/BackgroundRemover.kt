// Stand-in for the background-removal engine: makes every pixel that has the colour of the
// top-left corner transparent.
package removebg

import android.graphics.Bitmap
import android.graphics.Color

object BackgroundRemover {
    fun removeBackground(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        val background = pixels[0]
        for (i in pixels.indices) {
            if (pixels[i] == background) pixels[i] = Color.TRANSPARENT
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
