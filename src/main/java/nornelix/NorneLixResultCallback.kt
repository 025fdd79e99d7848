/*
 * Handles results from activities launched by NorneLixActivity, with the index choosing the
 * behaviour. Index 0 runs and clears the activity's pendingAction once the launched screen reports
 * RESULT_OK. Any other index reads RemovingImageData from the "data" extra and either swaps the
 * image of the selected image layer or, with no layer selected, adds the image as a new layer.
 */
package nornelix

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import layer.createImageItem
import mapper.createConcept
import ixvelio.app.magiccut.data.template.Concept
import ixvelio.app.magiccut.screen.editor.main.NorneLixActivity
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData

internal class NorneLixResultCallback(private val activity: NorneLixActivity, private val index: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val action = index
        val layerActivity = activity
        when (action) {
            0 -> {
                // On any result other than RESULT_OK, pendingAction is left in place and not run.
                if (result.resultCode == Activity.RESULT_OK) {
                    val pendingAction = layerActivity.pendingAction
                    pendingAction?.invoke()
                    // Cleared after running so the same action cannot fire again on a later OK
                    // result.
                    layerActivity.pendingAction = null
                }
                return
            }
            else -> {
                val data: Intent? = result.getData()
                // A missing intent or missing extra ends the call with no change.
                if (data != null) {
                    val parcelableExtra: RemovingImageData? = data.getParcelableExtra("data")
                    if (parcelableExtra != null) {
                        val layerId = layerActivity.selectedImageLayerId
                        // If an id is selected but no matching image item is found, nothing
                        // changes and no new layer is added either.
                        if (layerId != null) {
                            val item = layerActivity.findLayerById(layerId) as? EditorMenuImageItem
                            if (item != null) {
                                val concept: Concept = createConcept(parcelableExtra, layerActivity.aspectRatio)
                                val newItem = createImageItem(concept, layerActivity.aspectRatio, item.layerId)
                                if (newItem != null) {
                                    val info = item.transformInfo
                                    // Keeps the old transform but takes imageWidth and aspectWidth
                                    // from the newly built item.
                                    val newInfo = info.copy(imageWidth = newItem.transformInfo.imageWidth, aspectWidth = newItem.transformInfo.aspectWidth)
                                    // Flips and mask are reset and uri and title come from the new
                                    // item, while the layer keeps its id.
                                    val updatedItem = item.copy(
                                        uri = newItem.uri,
                                        title = newItem.title,
                                        transformInfo = newInfo,
                                        isFlipHorizontal = false,
                                        isFlipVertical = false,
                                        maskUri = null
                                    )
                                    layerActivity.replaceLayerItem(item, updatedItem, true)
                                }
                            }
                        } else {
                            val layer = layerActivity.createLayerItem(createConcept(parcelableExtra, layerActivity.aspectRatio))
                            if (layer != null) {
                                layerActivity.addLayer(layer, true, true)
                            }
                        }
                    }
                }
                return
            }
        }
    }
}
