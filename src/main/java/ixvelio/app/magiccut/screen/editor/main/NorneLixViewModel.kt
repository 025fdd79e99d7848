/*
 * Editor view model state: a UI state flow, an undo/redo stack, bitmap storage in a cache folder
 * and in an exports folder, and a saved marker. Saved status goes by identity: markSaved records
 * the top undo entry, and isSaved compares the current top entry with it.
 */
package ixvelio.app.magiccut.screen.editor.main

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import base.EditorBaseViewModel
import ixvelio.app.magiccut.screen.editor.main.model.*
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber
import java.io.File

data class EditorUiState(val isLoading: Boolean = true, val error: Throwable? = null)

class EditorCache(val dir: File) {
    fun clear() {
        dir.deleteRecursively()
    }
}

class BitmapStorage(private val dir: File) {
    fun saveBitmap(bitmap: Bitmap, name: String, format: Bitmap.CompressFormat): Uri? = try {
        // mkdirs on each save brings the folder back after EditorCache.clear has deleted it.
        dir.mkdirs()
        // An empty name becomes image_ plus nanoTime; the extension is the format name in lower
        // case, so PNG gives name.png.
        val file = File(dir, (name.ifEmpty { "image_${System.nanoTime()}" }) + "." + format.name.lowercase())
        file.outputStream().use { bitmap.compress(format, 100, it) }
        Uri.fromFile(file)
    } catch (e: Exception) {
        Timber.e(e)
        null
    }
}

class StateHelper(activity: NorneLixActivity)

class NorneLixViewModel(application: Application) : EditorBaseViewModel(application) {
    val uiState = MutableStateFlow(EditorUiState())
    val undoRedoStack = UndoRedoStack()
    val editorCache = EditorCache(File(application.cacheDir, "editor"))
    val bitmapStorage = BitmapStorage(editorCache.dir)
    val exportStorage = BitmapStorage(File(application.filesDir, "exports"))
    var pendingAction: (() -> Unit)? = null
    /**
     * Starts as Unit, which neither an undo entry nor null can match, so a fresh editor counts as
     * unsaved until markSaved runs.
     */
    private var savedState: Any? = Unit

    fun markSaved() {
        savedState = undoRedoStack.undoStates.lastOrNull()
    }

    /** Saved, with no change since. */
    fun isSaved(): Boolean = savedState === undoRedoStack.undoStates.lastOrNull()
}
