package ixvelio.app.magiccut.data.editor

import android.net.Uri

/** A mask shape for image layers; [name] is "circle" or "rounded". */
data class ImageGraphicShape(val name: String, val isPremium: Boolean = false) {
    val maskUri: Uri get() = Uri.parse("shape:$name")
}
