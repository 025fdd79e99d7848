/*
 * Holds app-wide constants and a nullable-Boolean helper. Also holds a minimal About screen that
 * shows the app name above a version line built from the installed package's versionName.
 */
package ixvelio.app.magiccut.screen.setting

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ixvelio.app.magiccut.R

object AppConfig {
    const val APPLICATION_ID = "ixvelio.app.magiccut"
    const val APPLICATION_NAME = "MagicCut"
    const val APPLICATION_LINK = "https://play.google.com/store/apps/details?id=%s"
    const val MORE_APPS_LINK = "https://play.google.com/store/apps/developer?id=%s"
    const val SUPPORT_EMAIL_ADDRESS = "support@example.com"
}

object Constant {
    /**
     * The MIME type for plain-text intents.
     */
    const val INTENT_TYPE = "text/plain"
}

/**
 * Treats null like false: only true gives false, so null.isNotTrue() and false.isNotTrue() are
 * both true.
 */
fun Boolean?.isNotTrue(): Boolean = this != true

/** The app name and its version. */
class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        setContentView(TextView(this).apply {
            // The version string resource is formatted with versionName, which the package manager
            // reads from this app's own package.
            text = getString(R.string.app_name) + "\n" + getString(R.string.setting_subtitle_version, version)
        })
    }
}
