// Stand-in for the obfuscated library class com.facebook.internal.z_2 (the removing image a template carries).
package com.facebook.internal

import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData

object z_2 {
    /** The image for [template], labelled with the template name when it has no label yet. */
    @JvmStatic
    fun f(image: RemovingImageData, template: Template): RemovingImageData? =
        image.copy(label = image.label ?: template.name)
}
