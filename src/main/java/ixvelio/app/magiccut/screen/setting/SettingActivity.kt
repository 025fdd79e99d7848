/*
 * Builds the settings screen and wires each of its rows. At startup the app name gets a gradient
 * span, and the view model's UI state decides whether the upgrade row shows. The remaining rows
 * start outside intents (share, store page, feedback mail, more apps) or inner screens (premium
 * plans, about), or show the consent form. The watermark switch reads and writes the boolean
 * "enable_watermark" in the "snap_edit" shared preferences, defaulting to true. Firebase analytics
 * logs a launch event at the end of onCreate and a back event whenever onBackPressed runs.
 */
package ixvelio.app.magiccut.screen.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString

import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import base.BaseActivity
import base.BaseViewModel

import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

import consent.ConsentManager

import databinding.ActivitySettingBinding

import kotlin.jvm.internal.l_2

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import setting.SettingViewModel

import ixvelio.app.magiccut.MagicCutApplication
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.screen.premium.PremiumPlanActivity
import ixvelio.app.magiccut.util.GradientSpan

import ui.repeatWhenStarted

class SettingActivity : BaseActivity() {

    /**
     * Inflated on first access with no locking; it is read from lifecycle callbacks and view
     * listeners, and onCreate passes its root to setContentView.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySettingBinding.inflate(layoutInflater)
    }

    /**
     * Decides whether the privacy settings row is shown and displays the consent form when that
     * row is tapped.
     */
    private val consentManager: ConsentManager by inject()

    private val viewModel: SettingViewModel by viewModel()

    override fun provideViewModel(): BaseViewModel {
        return viewModel
    }

    override fun initViews() {
        // SPAN_EXCLUSIVE_EXCLUSIVE confines the gradient to the app name itself, so text inserted
        // at either edge later is not painted with it.
        val gradientString = SpannableStringBuilder().apply {
            append(
                getString(R.string.app_name),
                GradientSpan(
                    "#45E8A4".toColorInt(),
                    "#5E2AF4".toColorInt(),
                    l_2.dpToPx(56f),
                    l_2.dpToPx(21f),
                ),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // SpannedString makes an immutable copy of the builder's text and span before it is handed
        // to the view.
        binding.tvAppName.text = SpannedString(gradientString)
    }

    override fun onBackPressed() {
        val params = Bundle()
        // The event is logged before super.onBackPressed so it is recorded before the activity
        // closes; the on-screen back button also routes through here.
        Firebase.analytics.logEvent("SETTING_CLICK_BACK", params)
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Logs the dark mode value on every state emission for as long as the lifecycle scope
        // lives, not only while started.
        lifecycleScope.launch {
            viewModel.uiState.collect {
                logD("current_dark_mode: ${it.darkMode}")
            }
        }

        repeatWhenStarted(this) {
            viewModel.uiState.collect {
                // Re-evaluated on each state emission while started, so the upgrade row reacts
                // when the pro status changes.
                binding.layoutUpgrade.isVisible = it.isProUser.isNotTrue()
            }
        }

        binding.layoutShare.setOnClickListener {
            // APPLICATION_LINK is used as a format string, with this app's package name placed
            // into it.
            val appLink = String.format(AppConfig.APPLICATION_LINK, packageName)
            val s = """
                Download ${AppConfig.APPLICATION_NAME} at:
            """.trimIndent()

            // trimIndent drops the blank first and last lines but keeps the inner empty one. This
            // makes alo equal "\n" plus the link, so the shared text reads "Download <name> at:"
            // followed by the link on the next line.
            val alo = """
                
                $appLink
            """.trimIndent()

            val shareDetailIntent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TITLE, "Sharing Options")
                putExtra(Intent.EXTRA_TEXT, "$s$alo")
                type = Constant.INTENT_TYPE
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            // Wrapping in a chooser makes the system show its app picker each time instead of
            // reusing a default sharing app.
            val shareIntent = Intent.createChooser(shareDetailIntent, "Sharing Options")
            startActivity(shareIntent)
        }
        binding.layoutRate.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // Opens the same formatted app link as the share text. NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep the opened screen out of the back stack and the
                // recents list.
                data = Uri.parse(String.format(AppConfig.APPLICATION_LINK, packageName))
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
            startActivity(intent)
        }
        // The stored state is applied before the listener is attached, so restoring it does not
        // write the value straight back; mode 0 is MODE_PRIVATE.
        binding.switchWatermark.isChecked =
            MagicCutApplication.instance.getSharedPreferences("snap_edit", 0)
                .getBoolean("enable_watermark", true)
        binding.switchWatermark.setOnCheckedChangeListener { _, isChecked ->
            MagicCutApplication.instance.getSharedPreferences("snap_edit", 0)
                .edit().putBoolean("enable_watermark", isChecked).apply()
        }
        binding.layoutFeedback.setOnClickListener {
            // SENDTO with a "mailto:" URI targets mail apps, pre-filling the support address and a
            // feedback subject with the app name.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                type = "text/*"
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(AppConfig.SUPPORT_EMAIL_ADDRESS))
                putExtra(Intent.EXTRA_SUBJECT, "[Feedback] ${AppConfig.APPLICATION_NAME}")
                putExtra(Intent.EXTRA_TEXT, "")
            }
            startActivity(intent)
        }

        // Set once in onCreate; the row stays hidden unless the consent manager reports that
        // privacy options are required.
        binding.layoutPrivacySettings.isVisible = consentManager.isPrivacyOptionRequired()
        binding.layoutUpgrade.setOnClickListener {
            val intent = Intent(this, PremiumPlanActivity::class.java)
            startActivity(intent)
        }
        binding.layoutMoreApps.setOnClickListener {
            // This link is formatted with AppConfig.APPLICATION_ID rather than the runtime
            // packageName used for sharing and rating.
            this.openUrl(String.format(AppConfig.MORE_APPS_LINK, AppConfig.APPLICATION_ID))
        }
        binding.layoutPrivacySettings.setOnClickListener {
            consentManager.showPrivacyForm(this)
        }
        binding.layoutAbout.setOnClickListener {
            val intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)
        }
        binding.tvVersion.text = "" + getString(R.string.setting_subtitle_version, "3.2.0")
        binding.btnBack.setOnClickListener {
            // Goes through onBackPressed so the back analytics event fires for this button too.
            onBackPressed()
        }
        val params = Bundle()
        // Logged on every onCreate, so a recreated activity logs a second launch.
        Firebase.analytics.logEvent("SETTING_LAUNCH", params)
    }
}
