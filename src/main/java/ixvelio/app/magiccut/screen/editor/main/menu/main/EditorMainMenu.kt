/*
 * Keeps the menu's layer list and background item and calls onChanged after each change. Layers
 * are matched by layerId, not by equality.
 */
package ixvelio.app.magiccut.screen.editor.main.menu.main

import android.view.View
import ixvelio.app.magiccut.screen.editor.main.menu.*
import layeritem.LayerItem

class EditorMainMenuEpoxyController {
    val items = mutableListOf<LayerItem>()
    var backgroundItem = EditorMenuBackgroundItem()
        set(value) {
            field = value
            onChanged()
        }
    var onClick: (View) -> Unit = {}
    var onChanged: () -> Unit = {}

    fun setCallbacks(onClick: (View) -> Unit) {
        this.onClick = onClick
    }

    fun indexOf(item: LayerItem) = items.indexOfFirst { it.layerId == item.layerId }

    fun removeLayer(item: LayerItem) {
        items.removeAll { it.layerId == item.layerId }
        onChanged()
    }

    fun refreshLayer(item: LayerItem) {
        // A background item goes to backgroundItem, whose setter fires onChanged, so it returns
        // before the list lookup.
        if (item is EditorMenuBackgroundItem) return run { backgroundItem = item }
        val index = indexOf(item)
        // An item with no matching layer is not added, but onChanged still fires.
        if (index >= 0) items[index] = item
        onChanged()
    }
}
