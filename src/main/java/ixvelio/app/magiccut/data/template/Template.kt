/*
 * A template (thumbnail, aspect ratio, background image and concepts) that moves between
 * components as one Gson JSON string through JsonParcel.
 */
package ixvelio.app.magiccut.data.template

import ixvelio.app.magiccut.data.JsonCreator
import ixvelio.app.magiccut.data.JsonParcel
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData

/**
 * Its default aspect ratio is 1 by 1, not the 1080 by 1080 that AspectRatio() gives.
 */
data class Template(
    val id: String? = null,
    val name: String? = null,
    val optimizeThumbnailUrl: String? = null,
    val cacheThumbnailName: String = "",
    val aspectRatio: AspectRatio = AspectRatio(1, 1),
    val background: TemplateBackground = TemplateBackground(),
    val concepts: List<Concept> = emptyList(),
    val shouldPickImage: Boolean? = null,
    val removingImage: RemovingImageData? = null,
) : JsonParcel {
    /**
     * Android reads CREATOR to rebuild a Template from a Parcel; JsonCreator parses the stored
     * JSON string with Gson.
     */
    companion object {
        @JvmField
        val CREATOR = JsonCreator(Template::class.java)
    }
}

data class TemplateBackground(val image: String? = null)
