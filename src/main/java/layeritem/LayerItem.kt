/*
 * Defines the common shape of an editor layer and converts between layers and template concepts.
 * copyWith checks the concrete type and uses that type's data-class copy, so a null argument keeps
 * the current value. toConcept and the Concept helpers go the other way and map missing shadow,
 * outline or filters to the same defaults the interface declares.
 */
package layeritem

import ixvelio.app.magiccut.data.template.*
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.main.menu.*
import ixvelio.app.magiccut.screen.editor.main.model.*

interface LayerItem {
    val layerId: Int
    // The defaults describe an unlocked, visible layer with no shadow, outline or filters.
    // Implementers override only what they hold.
    val isLocked: Boolean get() = false
    val isShow: Boolean get() = true
    val shadow: LayerShadow get() = LayerShadow.None
    val outline: LayerOutline get() = LayerOutline.None
    val transformInfo: LayerTransformInfo
    val filters: List<GraphicEffect> get() = emptyList()
}

/** A null argument keeps the value; the background only takes a transform. */
fun LayerItem.copyWith(
    isLocked: Boolean? = null,
    isShow: Boolean? = null,
    shadow: LayerShadow? = null,
    outline: LayerOutline? = null,
    transformInfo: LayerTransformInfo? = null,
    filters: List<GraphicEffect>? = null
): LayerItem = when (this) {
    is EditorMenuImageItem -> copy(
        isLocked = isLocked ?: this.isLocked, isShow = isShow ?: this.isShow, shadow = shadow ?: this.shadow,
        outline = outline ?: this.outline, transformInfo = transformInfo ?: this.transformInfo, filters = filters ?: this.filters
    )
    is EditorMenuTextItem -> copy(
        isLocked = isLocked ?: this.isLocked, isShow = isShow ?: this.isShow, shadow = shadow ?: this.shadow,
        outline = outline ?: this.outline, transformInfo = transformInfo ?: this.transformInfo, filters = filters ?: this.filters
    )
    is EditorMenuBackgroundItem -> copy(transformInfo = transformInfo ?: this.transformInfo)
    else -> this
}

/**
 * A concept without a shadow reads as None, matching the LayerItem default.
 */
fun Concept.toLayerShadow(): LayerShadow = shadow ?: LayerShadow.None

fun Concept.toLayerOutline(): LayerOutline = outline ?: LayerOutline.None

/**
 * A null filter list becomes empty, so callers can iterate without a null check.
 */
fun Concept.toFilters(): List<GraphicEffect> = filters.orEmpty()

fun LayerItem.toConcept(): Concept? {
    val info = transformInfo
    // Rotation, both scales and the center point come straight from the transform.
    val position = ConceptPosition(info.rotation, info.scaleX, info.scaleY, ConceptPoint(info.centerX, info.centerY))
    // An image layer keeps its uri as a string originPath. Image and text layers both store
    // imageWidth as the concept's width.
    val image = (this as? EditorMenuImageItem)?.let { ConceptImage(originPath = it.uri.toString(), width = info.imageWidth.toFloat()) }
    val text = (this as? EditorMenuTextItem)?.textItem?.let { ConceptText(it.text, it.color, it.size, info.imageWidth.toFloat()) }
    // Layers that are neither image nor text, such as the background, give null. saveDraft's
    // mapNotNull then leaves them out of the draft.
    if (image == null && text == null) return null
    // Only a Drop shadow and a Stroke outline survive. None becomes null here, and toLayerShadow
    // and toLayerOutline turn it back into None when loading.
    return Concept(image, text, position, isLocked, shadow as? LayerShadow.Drop, outline as? LayerOutline.Stroke, filters)
}
