/*
 * Exposes util.createImageItem in this package, passing concept, ratio and layer id straight
 * through; the result may be null.
 */
package layer

import ixvelio.app.magiccut.data.template.*
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem

fun createImageItem(concept: Concept, ratio: AspectRatio, layerId: Int): EditorMenuImageItem? =
    util.createImageItem(concept, ratio, layerId)
