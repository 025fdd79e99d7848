/*
 * Gathers editor helpers: Context, file and preference shortcuts, a click debouncer, uri parsing
 * for layer paths, image loading into views, and turning a template concept into an image menu
 * item.
 */
package util

import android.app.*
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.*
import ixvelio.app.magiccut.MagicCutApplication
import ixvelio.app.magiccut.data.template.*
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.model.*
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import layeritem.*
import timber.log.Timber
import java.io.File

fun Context.cacheThumbnailFile(name: String): File = File(cacheDir, name)

fun <T> Flow<T>.collectWithLifecycle(owner: LifecycleOwner, state: Lifecycle.State, action: (T) -> Unit) {
    // Collection restarts from the beginning each time the owner reaches state and is cancelled
    // when it drops below.
    owner.lifecycleScope.launch { owner.repeatOnLifecycle(state) { collect { action(it) } } }
}

fun Context.getAppInstance(): Application = MagicCutApplication.instance

fun isFileExists(path: String): Boolean = File(path).exists()

fun LayerShadow.isNone(): Boolean = this == LayerShadow.None

fun LayerOutline.isNone(): Boolean = this == LayerOutline.None

fun Boolean?.orFalse(): Boolean = this ?: false

fun saveStringPreference(context: Context, key: String, value: String?) {
    // apply writes in the background; a null value removes the key.
    context.getSharedPreferences("snap_edit", Context.MODE_PRIVATE).edit().putString(key, value).apply()
}

/** Ignores a click within 500 ms of the last; the first always passes. */
fun View.setOnSafeClick(action: (View) -> Unit) {
    // Each call keeps its own timestamp in this closure; -1 marks no click yet.
    var last = -1L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Only passing clicks move last, so clicks at 1000, 1300 and 1500 ms run the first and
        // third.
        if (last < 0 || now - last >= 500) {
            last = now
            action(it)
        }
    }
}

fun setStatusBarColor(activity: Activity, @ColorRes color: Int) {
    activity.window.statusBarColor = ContextCompat.getColor(activity, color)
}

fun String.toLayerUri(): Uri = Uri.parse(this).takeIf { it.scheme != null } ?: Uri.fromFile(File(this))

fun createImageItem(concept: Concept, ratio: AspectRatio, layerId: Int): EditorMenuImageItem? {
    val image = concept.image ?: return null
    val path = image.originPath ?: return null
    val p = concept.position
    // Non-positive widths fall back to half the ratio width, e.g. 1080 gives 540.
    val width = if (image.width > 0) image.width.toInt() else ratio.width / 2
    return EditorMenuImageItem(
        path.toLayerUri(), path.substringAfterLast('/'), layerId,
        LayerTransformInfo(p.rotation360, p.sclX, p.sclY, p.center.x, p.center.y, width, ratio.width),
        isLocked = concept.isLocked.orFalse(), shadow = concept.toLayerShadow(),
        outline = concept.toLayerOutline(), filters = concept.toFilters()
    )
}

fun ImageView.setImageFrom(uri: Uri?) {
    val bitmap = try {
        // A null uri, a null stream or a failing decode all leave bitmap null, which clears the
        // view.
        uri?.let { context.contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
    } catch (e: Exception) {
        Timber.w(e)
        null
    }
    setImageBitmap(bitmap)
}
