/*
 * Binding for the splash layout, exposing only its root and the loading progress bar.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import ixvelio.app.magiccut.R

class ActivitySplashScreenBinding private constructor(val root: View, val loadingProgress: ProgressBar) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySplashScreenBinding {
            val root = inflater.inflate(R.layout.activity_splash_screen, null, false)
            // The progress bar is looked up before construction, so a layout without
            // loading_progress fails inside inflate.
            return ActivitySplashScreenBinding(root, ViewCompat.requireViewById(root, R.id.loading_progress))
        }
    }
}
