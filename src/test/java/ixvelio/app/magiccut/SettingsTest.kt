package ixvelio.app.magiccut

import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import billing.Billing
import consentsdk.ConsentSdk
import ixvelio.app.magiccut.screen.premium.PremiumPlanActivity
import ixvelio.app.magiccut.screen.setting.AboutActivity
import ixvelio.app.magiccut.screen.setting.SettingActivity
import ixvelio.app.magiccut.util.DataStoreReader
import ixvelio.app.magiccut.util.GradientSpan
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get().also { idle() }

    private fun SettingActivity.click(id: Int): Intent? {
        findViewById<View>(id)!!.performClick()
        return next(this)
    }

    @Test
    fun settingsShowTheirItemsAndOpenWhatEachOffers() {
        val screen = open()
        assertTrue(events.contains("SETTING_LAUNCH"))
        val name = screen.findViewById<TextView>(R.id.tv_app_name)!!.text as Spanned
        assertEquals(1, name.getSpans(0, name.length, GradientSpan::class.java).size)
        assertEquals("Version 3.2.0", screen.findViewById<TextView>(R.id.tv_version)!!.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_upgrade)!!.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_privacy_settings)!!.visibility)

        val link = "https://play.google.com/store/apps/details?id=ixvelio.app.magiccut"
        val share = screen.click(R.id.layout_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Download MagicCut at:\n$link", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(link, screen.click(R.id.layout_rate)!!.dataString)
        val feedback = screen.click(R.id.layout_feedback)!!
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals("[Feedback] MagicCut", feedback.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(PremiumPlanActivity::class.java.name, screen.click(R.id.layout_upgrade)!!.component!!.className)
        assertTrue(screen.click(R.id.layout_more_apps)!!.dataString!!.endsWith("developer?id=ixvelio.app.magiccut"))
        assertEquals(AboutActivity::class.java.name, screen.click(R.id.layout_about)!!.component!!.className)
    }

    @Test
    fun watermarkSwitchStartsOnAndWritesItsState() {
        val switch = open().findViewById<CompoundButton>(R.id.switch_watermark)!!
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(prefs.getBoolean("enable_watermark", true))
        assertFalse(open().findViewById<CompoundButton>(R.id.switch_watermark)!!.isChecked)
    }

    @Test
    fun upgradeRowIsHiddenForProUsers() {
        Billing.setPaidForTest(true)
        assertEquals(View.GONE, open().findViewById<View>(R.id.layout_upgrade)!!.visibility)
    }

    @Test
    fun privacyRowOpensTheFormWhoseAnswerIsTheConsentFlag() {
        ConsentSdk.privacyOptionsRequired = true
        val screen = open()
        assertFalse(runBlocking(block = DataStoreReader(null)))
        screen.click(R.id.layout_privacy_settings)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(runBlocking(block = DataStoreReader(null)))
    }

    @Test
    fun systemBackLogsAndFinishesButtonBackFinishes() {
        val screen = open()
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertTrue(events.contains("SETTING_CLICK_BACK"))
        val other = open()
        other.findViewById<View>(R.id.btn_back)!!.performClick()
        assertTrue(other.isFinishing)
    }
}
