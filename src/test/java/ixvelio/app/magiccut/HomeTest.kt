/*
 * Drives HomeActivity under Robolectric through template listing, image picking and cut-out,
 * shared images and deep links around the media permission, update dialogs from remote config,
 * template and category clicks, menu, back and lifecycle handling, and error handling. home()
 * grants the permission before setup unless asked not to, then idles 300 ms for the first load.
 * Started activities are checked by popping intents in order with next().
 */
package ixvelio.app.magiccut

import android.Manifest
import android.app.Activity.*
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.*
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import category.HomeTemplateCategoryBottomSheetDialogFragment
import errors.*
import ixvelio.app.magiccut.data.HomeTemplateCategory
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.home.main.HomeActivity
import ixvelio.app.magiccut.screen.removebg.dialog.*
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import remoteconfig.RemoteConfig

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
  private val image = Uri.parse("file:///sdcard/cat.png")
  /**
   * The deep link carries the same image uri as a query parameter, so both entry points should
   * open the same image.
   */
  private val deepLink = Intent(Intent.ACTION_VIEW, Uri.parse("magiccut://open?uri=$image"))
  /**
   * A getter, so each use gets a fresh intent.
   */
  private val share get() = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, image)

  private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

  private fun home(intent: Intent? = null, granted: Boolean = true) = Robolectric.buildActivity(HomeActivity::class.java, intent)
    .also { if (granted) grant() }.setup().also { idle(300) }

  /**
   * Blanks the categories, runs the action, idles 300 ms, then expects the templates to hold
   * "portrait" first, showing the action caused a reload.
   */
  private fun reloads(home: HomeActivity, action: () -> Unit) {
    home.viewModel.categories.value = emptyList()
    action()
    idle(300)
    assertEquals("portrait", home.viewModel.templates.value[0].id)
  }

  private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

  @Test
  fun homeShowsTemplatesAndNotPremiumChipAndOpensThePicker() {
    val home = home().get()
    val rows = home.binding.rcvHomeService
    assertEquals(listOf("+", "Portraits", "Studio portrait"), (0..2).map { (rows.getChildAt(it) as TextView).text.toString() })
    assertEquals(R.drawable.im_home_not_premium_chip, shadowOf(home.binding.ivProBadgeSetting.drawable).createdFromResId)
    rows.getChildAt(0).performClick()
    assertTrue(nextName(home)!!.endsWith("ImagePickerActivity"))
  }

  @Test
  fun pickedImageIsCutOutAndClearsTheSelectedTemplate() {
    val home = home().get()
    home.binding.vAddPhoto.performClick()
    // A cancelled picker result starts nothing.
    shadowOf(home).receiveResult(next(home), RESULT_CANCELED, null)
    assertNull(next(home))
    // A template that needs an image stays selected until a cut-out result returns.
    home.onTemplateClicked(Template("t", shouldPickImage = true))
    assertEquals("t", home.selectedTemplate?.id)
    val file = File(app.cacheDir, "in.png")
    // Copies a test resource into the cache so the picker result points at a real file.
    javaClass.getResourceAsStream("/in.png")!!.use { file.writeBytes(it.readBytes()) }
    shadowOf(home).receiveResult(next(home), RESULT_OK, Intent().setData(Uri.fromFile(file)))
    val intent = next(home)
    // Runs the cut-out screen on the intent that home started. Its result must name the input file
    // and point at a non-empty output.
    val cut = shadowOf(Robolectric.buildActivity(RemovingBackgroundActivity::class.java, intent).setup().get())
    assertEquals(RESULT_OK, cut.resultCode)
    val data = cut.resultIntent.getParcelableExtra<RemovingImageData>("data")!!
    assertTrue(data.label == "in.png" && File(Uri.parse(data.uri).path!!).length() > 0)
    shadowOf(home).receiveResult(intent, RESULT_OK, cut.resultIntent)
    assertNull(home.selectedTemplate)
  }

  @Test
  fun sharedImageAndDeepLinkOpenTheCutOutOnceAfterThePermissionAtStartAndWhileRunning() {
    val controller = home(share, granted = false)
    val home = controller.get()
    // Without the permission, only a permission request is started and the shared image waits
    // until the grant.
    assertTrue(next(home).action!!.endsWith("REQUEST_PERMISSIONS") && next(home) == null)
    val request = shadowOf(home).lastRequestedPermission
    grant()
    // 0 is PackageManager.PERMISSION_GRANTED.
    home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
    assertEquals(image, next(home).data)
    controller.newIntent(deepLink)
    assertEquals(image, next(home).data)
    // A null uri is refused and starts nothing.
    assertFalse(home.handleIncomingUri(null))
    assertNull(next(home))
    controller.newIntent(share)
    assertTrue(nextName(home)!!.endsWith("RemovingBackgroundActivity"))
  }

  @Test
  fun forcedUpdateBlocksWithAnUncancellableDialog() {
    // The versions entry keyed "3.2.0" is the one the activity acts on, as the dialog appearing
    // shows.
    RemoteConfig.setValue("app_config", """{"versions":{"3.2.0":{"isForceUpdate":true,"url":"https://x.test"}}}""")
    val home = home(deepLink).get()
    assertFalse(shadowOf(dialog()).isCancelable)
    dialog().getButton(BUTTON_POSITIVE).performClick()
    idle()
    // Only the update url opens; the deep link is not followed while the update is forced.
    assertEquals("https://x.test", next(home).dataString)
    assertNull(next(home))
  }

  @Test
  fun newUpdateDialogOffersTheStoreThenGoesOnToTheDeepLink() {
    RemoteConfig.setValue("app_config", """{"latestAppVersion":"3.3","versions":{"3.2.0":{"isNewUpdate":true}}}""")
    val home = home(deepLink).get()
    assertTrue(shadowOf(dialog()).isCancelable)
    // The message shows latestAppVersion from the config.
    assertEquals("New version 3.3 is available.", shadowOf(dialog()).message.toString())
    assertNull(next(home))
    dialog().getButton(BUTTON_POSITIVE).performClick()
    idle()
    // The order of the two launches is not fixed, so a set compares the store link and the
    // deep-linked image.
    val started = setOf(next(home).dataString, next(home).dataString)
    assertEquals(setOf("market://details?id=ixvelio.app.magiccut", "$image"), started)
  }

  @Test
  fun templateClickOpensEditorAndCategoryClickItsDialogWhichSharesAndReloads() {
    val home = home().get()
    val template = Template("b", "Plain")
    // A template that needs no image opens the editor directly, carrying the template as "data".
    home.onTemplateClicked(template)
    assertEquals(template, next(home).getParcelableExtra<Template>("data"))
    home.onTemplateCategoryClicked(HomeTemplateCategory("c", "Cards", listOf(template)))
    idle()
    val sheet = home.supportFragmentManager.fragments.single() as HomeTemplateCategoryBottomSheetDialogFragment
    val row = (sheet.requireView() as ViewGroup).getChildAt(1) as TextView
    assertEquals("Plain", row.text)
    // A long press followed by confirming the dialog shares through a chooser, whose wrapped
    // intent holds the template name and a newline.
    row.performLongClick()
    idle()
    ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
    idle()
    assertEquals("Plain\n", next(home).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    sheet.openPremiumPlan("sheet")
    val plan = next(home)
    assertTrue(plan.component!!.className.endsWith("PremiumPlanActivity") && plan.getStringExtra("source") == "sheet")
    // From the sheet, a successful premium result and a retryable error each reload the templates.
    reloads(home) { shadowOf(home).receiveResult(plan, RESULT_OK, null) }
    reloads(home) { sheet.handleErrorState(RetryableError("again")) }
    row.performClick()
    assertTrue(nextName(home)!!.endsWith("NorneLixActivity"))
  }

  @Test
  fun menuBackResumeAndDestroy() {
    val controller = home()
    val home = controller.get()
    home.binding.ibMenu.performClick()
    assertTrue(nextName(home)!!.endsWith("SettingActivity"))
    // Pausing and resuming reloads the templates.
    reloads(home) { controller.pause().resume() }
    // The first back press returns to the add-photo view without finishing; the second finishes
    // the activity.
    home.onBackPressed()
    assertTrue(home.binding.vAddPhoto.isShown && !home.isFinishing)
    home.onBackPressed()
    assertTrue(home.isFinishing)
    controller.pause().stop().destroy()
    // Destroying the activity stores first_launch as false.
    assertFalse(prefs.getBoolean("first_launch", true))
  }

  @Test
  fun premiumPlanResultAndRetryableErrorsReloadOtherErrorsToast() {
    val home = home().get()
    home.openPremiumPlan("home")
    val plan = next(home)
    assertTrue(plan.component!!.className.endsWith("PremiumPlanActivity") && plan.getStringExtra("source") == "home")
    reloads(home) { shadowOf(home).receiveResult(plan, RESULT_OK, null) }
    reloads(home) { home.handleErrorState(RetryableError("again")) }
    // A general error shows its message as a toast.
    home.handleErrorState(GeneralError("boom"))
    assertEquals("boom", ShadowToast.getTextOfLatestToast())
  }
}
