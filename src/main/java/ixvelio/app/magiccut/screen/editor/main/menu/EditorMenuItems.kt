/*
 * Layer items shared by the editor menu and the preview: an image layer with a uri, flips, a mask
 * and an optional colour, a text layer, and the background. Image and text items carry lock,
 * visibility, shadow, outline and filters. The background item has only a transform, and its layer
 * id comes from backgroundId.
 */
package ixvelio.app.magiccut.screen.editor.main.menu

import android.graphics.Color
import android.net.Uri
import android.view.View
import ixvelio.app.magiccut.screen.editor.common.*
import ixvelio.app.magiccut.screen.editor.main.model.*
import layeritem.LayerItem

data class EditorMenuImageItem(
    val uri: Uri,
    val title: String,
    override val layerId: Int,
    override val transformInfo: LayerTransformInfo,
    val isFlipHorizontal: Boolean = false,
    val isFlipVertical: Boolean = false,
    val maskUri: Uri? = null,
    val color: Int? = null,
    override val isLocked: Boolean = false,
    override val isShow: Boolean = true,
    override val shadow: LayerShadow = LayerShadow.None,
    override val outline: LayerOutline = LayerOutline.None,
    override val filters: List<GraphicEffect> = emptyList()
) : LayerItem

data class EditorMenuTextItem(
    override val layerId: Int,
    val textItem: TextItem,
    override val transformInfo: LayerTransformInfo,
    override val isLocked: Boolean = false,
    override val isShow: Boolean = true,
    override val shadow: LayerShadow = LayerShadow.None,
    override val outline: LayerOutline = LayerOutline.None,
    override val filters: List<GraphicEffect> = emptyList()
) : LayerItem

/** Its layer id is the preview's backgroundId. */
data class EditorMenuBackgroundItem(
    val backgroundId: Int = View.NO_ID,
    val title: String = "",
    val color: Int = Color.WHITE,
    val image: String? = null,
    override val transformInfo: LayerTransformInfo = LayerTransformInfo()
) : LayerItem {
    /**
     * Defaults to View.NO_ID. EditorMainMenuEpoxyController.refreshLayer routes background items
     * by their type, not by this id.
     */
    override val layerId: Int get() = backgroundId
}
