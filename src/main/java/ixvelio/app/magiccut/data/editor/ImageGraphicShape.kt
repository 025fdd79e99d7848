/*
 * A named shape, maybe premium, whose mask uri uses the shape scheme.
 */
package ixvelio.app.magiccut.data.editor

import android.net.Uri

data class ImageGraphicShape(val name: String, val isPremium: Boolean = false) {
    val maskUri: Uri get() = Uri.parse("shape:$name")
}
