/*
 * Builds undo/redo entries for layer changes, each tagged with its action.
 */
package undo

import ixvelio.app.magiccut.screen.editor.main.model.UndoRedoLayerState
import layeritem.LayerItem

enum class LayerAction { ADD, REMOVE, UPDATE, VISIBILITY, LOCK_UNLOCK }

/**
 * oldLayer and index are optional and pass through as null.
 */
fun createUndoRedoState(layer: LayerItem, action: LayerAction, oldLayer: LayerItem? = null, index: Int? = null) =
    UndoRedoLayerState(layer, action, oldLayer, index)
