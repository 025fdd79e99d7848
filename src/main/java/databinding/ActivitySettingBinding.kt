/*
 * Binding for the settings layout. inflate creates activity_setting, and the constructor resolves
 * every view property by id at once, giving the screen typed references without repeated lookups.
 * A missing id throws IllegalArgumentException right there.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.ViewCompat
import ixvelio.app.magiccut.R

/**
 * The constructor is private, so inflate is the only way to create a binding.
 */
class ActivitySettingBinding private constructor(val root: View) {
    val btnBack: View = ViewCompat.requireViewById(root, R.id.btn_back)
    val tvAppName: TextView = ViewCompat.requireViewById(root, R.id.tv_app_name)
    val tvVersion: TextView = ViewCompat.requireViewById(root, R.id.tv_version)
    val layoutUpgrade: View = ViewCompat.requireViewById(root, R.id.layout_upgrade)
    val layoutShare: View = ViewCompat.requireViewById(root, R.id.layout_share)
    val layoutRate: View = ViewCompat.requireViewById(root, R.id.layout_rate)
    val layoutFeedback: View = ViewCompat.requireViewById(root, R.id.layout_feedback)
    val layoutPrivacySettings: View = ViewCompat.requireViewById(root, R.id.layout_privacy_settings)
    val layoutMoreApps: View = ViewCompat.requireViewById(root, R.id.layout_more_apps)
    val layoutAbout: View = ViewCompat.requireViewById(root, R.id.layout_about)
    /**
     * Typed as CompoundButton, so the layout may use any checkable button here, such as a Switch
     * or a CheckBox.
     */
    val switchWatermark: CompoundButton = ViewCompat.requireViewById(root, R.id.switch_watermark)

    companion object {
        // With a null parent, the layout params written on the root element in XML are not applied
        // until the caller adds root to a parent.
        fun inflate(inflater: LayoutInflater) =
            ActivitySettingBinding(inflater.inflate(R.layout.activity_setting, null, false))
    }
}
