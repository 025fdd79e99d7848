/*
 * Snapshots the layer preview as a PNG, stores it, and opens ResizeActivity with the aspect ratio,
 * a copy of the background item and the stored image's Uri.
 */
package nornelix

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import ixvelio.app.magiccut.data.template.AspectRatio
import ixvelio.app.magiccut.screen.editor.main.NorneLixActivity
import ixvelio.app.magiccut.screen.editor.resize.ResizeActivity

internal suspend fun resizePreviewCoroutine(activity: NorneLixActivity) {
    val creator = ResizeActivity.ResizeData.CREATOR
    val view = activity.getLayerPreview()
    val bitmap: Bitmap = view.layerContainerView.captureBitmap()
    val viewModel = activity.getViewModel()
    // If saveBitmap yields null, the function returns and no resize screen opens.
    val uri: Uri = viewModel.bitmapStorage.saveBitmap(bitmap, "", Bitmap.CompressFormat.PNG) ?: return
    val aspectRatio: AspectRatio = activity.aspectRatio
    val item = activity.getBackgroundItemCopy()
    val data = ResizeActivity.ResizeData(aspectRatio, item, uri)
    val intent = Intent(activity, ResizeActivity::class.java).putExtra("data", data)
    activity.resizeLauncher.launch(intent)
}
