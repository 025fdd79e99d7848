/*
 * Layer style and undo types. Shadow and outline are None or a value, effects are named values,
 * and an undo entry holds a layer, an action, and optionally the old layer and an index.
 */
package ixvelio.app.magiccut.screen.editor.main.model

import layeritem.LayerItem
import undo.LayerAction

sealed class LayerShadow {
    object None : LayerShadow()
    data class Drop(val color: Int = 0x99000000.toInt(), val radius: Float = 12f, val dx: Float = 6f, val dy: Float = 6f) : LayerShadow()
}

sealed class LayerOutline {
    object None : LayerOutline()
    data class Stroke(val color: Int = -1, val width: Int = 6) : LayerOutline()
}

/** type is "brightness" (value -1..1) or "saturation" (0..1). */
data class GraphicEffect(val type: String = "", val value: Float = 0f)

data class UndoRedoLayerState(val layer: LayerItem, val action: LayerAction, val oldLayer: LayerItem? = null, val index: Int? = null)

/**
 * Two plain lists; NorneLixViewModel treats the last undo entry as the current state.
 */
class UndoRedoStack {
    val undoStates = mutableListOf<UndoRedoLayerState>()
    val redoStates = mutableListOf<UndoRedoLayerState>()
}
