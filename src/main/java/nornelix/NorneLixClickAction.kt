/*
 * Maps a button index to one editor action on NorneLixActivity: invoke always defers to
 * performAction, which picks one branch per index, and any index outside 0–9 falls to the add-text
 * branch. Branches either drive the activity directly or hand off to a download dialog or the
 * resize coroutine, and branches 8, 9 and the fallback also log a Firebase Analytics event with an
 * empty bundle.
 */
package nornelix

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import download.SimpleDownloadImageFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import menu.EditorMenuMode
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.screen.editor.main.NorneLixActivity
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuLayout
import ixvelio.app.magiccut.util.DataStoreReader

/**
 * As a () -> Unit it can serve as a click callback, with activity and index fixed at construction.
 */
internal class NorneLixClickAction(private val activity: NorneLixActivity, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> performAction()

            1 -> performAction()

            2 -> performAction()

            3 -> performAction()

            4 -> performAction()

            5 -> performAction()

            6 -> performAction()

            7 -> performAction()

            8 -> performAction()

            9 -> performAction()

            else -> performAction()
        }
    }

    fun performAction() {
        val mode = EditorMenuMode.MAIN
        val action = index
        val layerActivity = activity
        when (action) {
            0 -> {
                // Set before finish() so the flag is already true when the activity goes through
                // its destruction callbacks.
                layerActivity.saveOnDestroy = true
                layerActivity.finish()
                return
            }
            1 -> {
                val flag = NorneLixActivity.EMPTY_FLAG
                val menuLayout = layerActivity.getBinding().menuLayout
                // Re-shows the layout's current menu with MAIN mode; indices 1 and 2 do exactly
                // the same thing.
                EditorMenuLayout.showMenu(menuLayout, menuLayout.currentMenu, mode)
                return
            }
            2 -> {
                val flag = NorneLixActivity.EMPTY_FLAG
                val menuLayout = layerActivity.getBinding().menuLayout
                EditorMenuLayout.showMenu(menuLayout, menuLayout.currentMenu, mode)
                return
            }
            3 -> {
                // runBlocking holds the calling thread until the DataStoreReader block completes;
                // a true result skips the dialog and starts the same initial load used by indices
                // 4 and 5.
                if (runBlocking(block = DataStoreReader(null))) {
                    NorneLixActivity.launchInitialLoad(layerActivity)
                } else {
                    val flag = NorneLixActivity.EMPTY_FLAG
                    val fragment = SimpleDownloadImageFragment()
                    fragment.arguments = bundleOf("BUNDLE_SERVICE" to "layer_editor")
                    fragment.show(layerActivity.supportFragmentManager, "SimpleDownloadImageFragment")
                }
                return
            }
            4 -> {
                NorneLixActivity.launchInitialLoad(layerActivity)
                return
            }
            5 -> {
                NorneLixActivity.launchInitialLoad(layerActivity)
                return
            }
            6 -> {
                val flag = NorneLixActivity.EMPTY_FLAG
                val backgroundId = layerActivity.getLayerPreview().backgroundId
                val string = layerActivity.getString(R.string.common_background)
                val item = EditorMenuBackgroundItem(title = string, backgroundId = backgroundId)
                // Rebuilds the background item from the preview's current backgroundId and the
                // localized title, then swaps it in for a copy of the current background item.
                layerActivity.replaceLayerItem(layerActivity.getBackgroundItemCopy(), item, true, true)
                return
            }
            7 -> {
                val flag = NorneLixActivity.EMPTY_FLAG
                layerActivity.bringLayersToFront()
                return
            }
            8 -> {
                val bundle = Bundle()
                Firebase.analytics.logEvent("LAYER_EDITOR_CLICK_ADD_IMAGE", bundle)
                layerActivity.showImageMenu(null)
                return
            }
            9 -> {
                val flag = NorneLixActivity.EMPTY_FLAG
                // The resize work runs in the activity's lifecycleScope, so it is cancelled if the
                // activity is destroyed; the analytics event below is logged without waiting for
                // it.
                layerActivity.lifecycleScope.launch { resizePreviewCoroutine(layerActivity) }
                val bundle = Bundle()
                Firebase.analytics.logEvent("LAYER_EDITOR_CLICK_RESIZE", bundle)
                return
            }
            else -> {
                layerActivity.openTextEditor()
                val bundle = Bundle()
                Firebase.analytics.logEvent("LAYER_EDITOR_CLICK_ADD_TEXT", bundle)
                return
            }
        }
    }
}
