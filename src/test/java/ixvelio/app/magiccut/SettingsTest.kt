/*
 * Drives the settings screen under Robolectric and checks both what it shows and where each row
 * leads. Each test builds a fresh SettingActivity through open(). The click helper performs a
 * click and returns the intent that next(...) reports for that activity, so each navigating row is
 * checked by its intent's extras, data or component. The first test runs with no paid flag and no
 * privacy requirement. The second sets Billing's paid flag and ConsentSdk.privacyOptionsRequired
 * before open(), so the screen is built with them already in place.
 */
package ixvelio.app.magiccut

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.text.Spanned
import android.view.View
import android.widget.*
import billing.Billing
import consentsdk.ConsentSdk
import ixvelio.app.magiccut.screen.premium.PremiumPlanActivity
import ixvelio.app.magiccut.screen.setting.*
import ixvelio.app.magiccut.util.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
  /**
   * Builds the activity through its full start-up lifecycle, then idles so queued main-thread work
   * has run before any assertion.
   */
  private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get().also { idle() }

  /**
   * The !! makes a missing id fail the test at once with a NullPointerException, not at some later
   * assertion.
   */
  private fun <T : View> SettingActivity.view(id: Int) = findViewById<T>(id)!!

  /**
   * Returns whatever next(...) yields after the click, or null when the click starts nothing;
   * callers add !! where a destination is required.
   */
  private fun SettingActivity.click(id: Int): Intent? = view<View>(id).performClick().let { next(this) }

  @Test
  fun settingsShowTheirItemsAndOpenWhatEachOffers() {
    val screen = open()
    assertTrue(events.contains("SETTING_LAUNCH"))
    // getSpans over the whole text finds spans lying anywhere in the name; exactly one
    // GradientSpan is expected.
    val name = screen.view<TextView>(R.id.tv_app_name).text as Spanned
    assertEquals(1, name.getSpans(0, name.length, GradientSpan::class.java).size)
    assertEquals("Version 3.2.0", screen.view<TextView>(R.id.tv_version).text.toString())
    // As a non-paying user with no privacy requirement, the upgrade row is visible and the privacy
    // row is not.
    assertTrue(screen.view<View>(R.id.layout_upgrade).isShown)
    assertFalse(screen.view<View>(R.id.layout_privacy_settings).isShown)
    val link = "https://play.google.com/store/apps/details?id=ixvelio.app.magiccut"
    // Share goes through a chooser, so the shared text sits in the inner intent stored under
    // EXTRA_INTENT.
    val share = screen.click(R.id.layout_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals("Download MagicCut at:\n$link", share.getStringExtra(Intent.EXTRA_TEXT))
    assertEquals(link, screen.click(R.id.layout_rate)!!.dataString)
    assertEquals("[Feedback] MagicCut", screen.click(R.id.layout_feedback)!!.getStringExtra(Intent.EXTRA_SUBJECT))
    assertEquals(PremiumPlanActivity::class.java.name, screen.click(R.id.layout_upgrade)!!.component!!.className)
    assertTrue(screen.click(R.id.layout_more_apps)!!.dataString!!.endsWith("developer?id=ixvelio.app.magiccut"))
    assertEquals(AboutActivity::class.java.name, screen.click(R.id.layout_about)!!.component!!.className)
    val watermark = screen.view<CompoundButton>(R.id.switch_watermark)
    assertTrue(watermark.isChecked)
    watermark.performClick()
    // Reading with a default of true means the check passes only if the click actually wrote
    // false.
    assertFalse(prefs.getBoolean("enable_watermark", true))
    screen.onBackPressed()
    assertTrue(screen.isFinishing && events.contains("SETTING_CLICK_BACK"))
    // A second instance shows the switch off, so the saved value outlives the first activity.
    val other = open()
    assertFalse(other.view<CompoundButton>(R.id.switch_watermark).isChecked)
    other.click(R.id.btn_back)
    assertTrue(other.isFinishing)
  }

  @Test
  fun proUserSeesNoUpgradeRowAndRequiredPrivacyFormSetsTheConsentFlag() {
    Billing.setPaidForTest(true)
    ConsentSdk.privacyOptionsRequired = true
    val screen = open()
    assertFalse(screen.view<View>(R.id.layout_upgrade).isShown)
    // DataStoreReader(null) serves as the suspend block of runBlocking; it reads false before the
    // form and true after the positive button.
    assertFalse(runBlocking(block = DataStoreReader(null)))
    assertTrue(screen.view<View>(R.id.layout_privacy_settings).isShown)
    screen.click(R.id.layout_privacy_settings)
    // The privacy row opens an alert dialog; accepting it and then idling lets the write finish
    // before the value is read again.
    ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
    idle()
    assertTrue(runBlocking(block = DataStoreReader(null)))
  }
}
