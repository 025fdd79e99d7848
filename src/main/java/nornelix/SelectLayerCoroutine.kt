/*
 * Selects a layer in the preview and opens the menu panel for its type, after a 150 ms pause when
 * animate is true. The layer's transform is fetched fresh and copied into the layer before the
 * matching background, image or text panel receives it.
 */
package nornelix

import kotlinx.coroutines.delay
import ixvelio.app.magiccut.screen.editor.main.NorneLixActivity
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuTextItem

internal suspend fun selectLayerCoroutine(activity: NorneLixActivity, animate: Boolean, layerIndex: Int) {
    if (animate){
        delay(150L)
    }
    val flag = NorneLixActivity.EMPTY_FLAG
    // layerIndex serves both for the transform lookup and for findLayerById; a null from either,
    // or from copy, returns before any selection changes.
    val layerTransformInfo = activity.getLayerTransformInfo(layerIndex) ?: return
    val layer = activity.findLayerById(layerIndex) ?: return
    val updatedLayer = layer.copy(transformInfo = layerTransformInfo) ?: return
    activity.getLayerPreview().clearSelection()
    activity.getLayerPreview().selectLayer(layerIndex)
    // A layer of any other type is still selected, but no panel is shown.
    if (updatedLayer is EditorMenuBackgroundItem) {
        activity.showMenuPanels(menuBackground = true)
        activity.getBinding().menuBackground.setItem(updatedLayer)
        activity.getBinding().menuBackground.getScrollView()?.scrollTo(0, 0)
    }
    else if (updatedLayer is EditorMenuImageItem) {
        activity.showMenuPanels(menuImage = true)
        activity.getBinding().menuImage.setItem(updatedLayer)
        activity.getBinding().menuImage.getScrollView()?.scrollTo(0, 0)
    }
    else if (updatedLayer is EditorMenuTextItem) {
        activity.showMenuPanels(menuText = true)
        activity.getBinding().menuText.setItem(updatedLayer)
        activity.getBinding().menuText.getScrollView()?.scrollTo(0, 0)
    }
}
