/*
 * Opens the system content picker for images and routes the chosen uri by the target given to
 * pick: to background removal, into the editor as a layer, or as a background fragment result.
 */
package ixvelio.app.magiccut.screen.picker

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import ixvelio.app.magiccut.screen.editor.main.NorneLixActivity
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingBackgroundActivity

class ImagePicker(private val activity: NorneLixActivity) {
    private var target = Target.CUT_OUT
    /**
     * Registered on construction, so an ImagePicker must be made before its activity starts.
     */
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) when (target) {
            Target.CUT_OUT -> activity.galleryLauncher.launch(Intent(activity, RemovingBackgroundActivity::class.java).setData(uri))
            Target.LAYER -> activity.insertImage(uri)
            Target.BACKGROUND -> activity.supportFragmentManager.setFragmentResult("BACKGROUND_REQUEST_KEY", bundleOf("image" to uri.toString()))
        }
    }

    enum class Target { CUT_OUT, LAYER, BACKGROUND }

    fun pick(target: Target) {
        this.target = target
        launcher.launch("image/*")
    }
}
