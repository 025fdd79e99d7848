package ixvelio.app.magiccut

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import category.HomeTemplateCategoryBottomSheetDialogFragment
import errors.GeneralError
import errors.RetryableError
import ixvelio.app.magiccut.data.HomeTemplateCategory
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.editor.main.NorneLixActivity
import ixvelio.app.magiccut.screen.home.main.HomeActivity
import ixvelio.app.magiccut.screen.picker.ImagePickerActivity
import ixvelio.app.magiccut.screen.premium.PremiumPlanActivity
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingBackgroundActivity
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData
import ixvelio.app.magiccut.screen.setting.SettingActivity
import java.io.File
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import remoteconfig.RemoteConfig

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    private val image = Uri.parse("file:///sdcard/cat.png")
    private val deepLink = Intent(Intent.ACTION_VIEW, Uri.parse("magiccut://open?uri=$image"))

    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

    private fun home(intent: Intent? = null) = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        .also { idle(300) }

    private fun rows(home: HomeActivity): List<TextView> =
        (0 until home.binding.rcvHomeService.childCount).map { home.binding.rcvHomeService.getChildAt(it) as TextView }

    private fun result(home: HomeActivity, code: Int, data: Intent?) =
        shadowOf(home).receiveResult(next(home)!!, code, data).also { idle() }

    @Test
    fun homeShowsTemplatesAndNotPremiumChipAndOpensThePicker() {
        val home = home().get()
        assertEquals(listOf("+", "Portraits", "Studio portrait"), rows(home).take(3).map { it.text.toString() })
        assertEquals(R.drawable.im_home_not_premium_chip, shadowOf(home.binding.ivProBadgeSetting.drawable).createdFromResId)
        rows(home)[0].performClick()
        assertEquals(ImagePickerActivity::class.java.name, nextName(home))
        home.binding.vAddPhoto.performClick()
        assertEquals(ImagePickerActivity::class.java.name, nextName(home))
    }

    @Test
    fun pickedImageIsCutOutAndClearsTheSelectedTemplate() {
        val home = home().get()
        home.onTemplateClicked(Template("t", shouldPickImage = true))
        assertEquals("t", home.selectedTemplate?.id)
        result(home, Activity.RESULT_OK, Intent().setData(image))
        val cut = next(home)!!
        assertEquals(RemovingBackgroundActivity::class.java.name, cut.component!!.className)
        assertEquals(image, cut.data)
        shadowOf(home).receiveResult(cut, Activity.RESULT_OK, null)
        assertNull(home.selectedTemplate)
    }

    @Test
    fun cancelledPickerDoesNothing() {
        val home = home().get()
        home.binding.vAddPhoto.performClick()
        result(home, Activity.RESULT_CANCELED, null)
        assertNull(next(home))
    }

    @Test
    fun cutOutScreenReturnsTheImageWithoutItsBackground() {
        val file = File(app.cacheDir, "in.png")
        javaClass.getResourceAsStream("/in.png")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        val cut = Robolectric.buildActivity(RemovingBackgroundActivity::class.java,
            Intent(app, RemovingBackgroundActivity::class.java).setData(Uri.fromFile(file))).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(cut).resultCode)
        val data = shadowOf(cut).resultIntent.getParcelableExtra<RemovingImageData>("data")!!
        assertEquals("in.png", data.label)
        assertTrue(File(Uri.parse(data.uri).path!!).length() > 0)
    }

    @Test
    fun sharedImageAndDeepLinkOpenTheCutOutOnceAtStartAndWhileRunning() {
        val controller = home(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, image))
        val home = controller.get()
        assertEquals(image, next(home)!!.data)
        controller.newIntent(deepLink)
        assertEquals(image, next(home)!!.data)
        assertFalse(home.handleIncomingUri(null))
        assertNull(next(home))
        controller.newIntent(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, image))
        assertEquals(image, next(home)!!.data)
    }

    @Test
    fun forcedUpdateBlocksWithAnUncancellableDialog() {
        RemoteConfig.setValue("app_config", """{"versions":{"3.2.0":{"isForceUpdate":true,"url":"https://example.com/app"}}}""")
        val home = home(deepLink).get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(app.getString(R.string.popup_force_update_title), shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://example.com/app", next(home)!!.dataString)
        assertNull(next(home))
    }

    @Test
    fun newUpdateDialogOffersTheStoreThenGoesOnToTheDeepLink() {
        RemoteConfig.setValue("app_config", """{"latestAppVersion":"3.3.0","versions":{"3.2.0":{"isNewUpdate":true}}}""")
        val home = home(deepLink).get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(dialog).isCancelable)
        assertEquals("New version 3.3.0 is available.", shadowOf(dialog).message.toString())
        assertNull(next(home))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val started = setOf(next(home)!!.dataString, next(home)!!.dataString)
        assertEquals(setOf("market://details?id=ixvelio.app.magiccut", image.toString()), started)
    }

    @Test
    fun templateClickOpensEditorOrPickerAndCategoryClickItsDialog() {
        val home = home().get()
        val template = Template("b", "Plain")
        home.onTemplateClicked(template)
        val editor = next(home)!!
        assertEquals(NorneLixActivity::class.java.name, editor.component!!.className)
        assertEquals(template, editor.getParcelableExtra<Template>("data"))
        home.onTemplateCategoryClicked(HomeTemplateCategory("c", "Cards", listOf(template)))
        idle()
        val dialog = home.supportFragmentManager.fragments.filterIsInstance<HomeTemplateCategoryBottomSheetDialogFragment>().single()
        val row = (dialog.requireView() as android.view.ViewGroup).getChildAt(1) as TextView
        assertEquals("Plain", row.text.toString())
        row.performClick()
        assertEquals(NorneLixActivity::class.java.name, nextName(home))
    }

    @Test
    fun menuOpensSettingsAndBackFirstShowsThePrompt() {
        val home = home().get()
        home.binding.ibMenu.performClick()
        assertEquals(SettingActivity::class.java.name, nextName(home))
        home.onBackPressed()
        assertTrue(home.binding.vAddPhoto.isVisible)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun resumeReloadsAnEmptyListAndDestroyClearsFirstLaunch() {
        val controller = home()
        val home = controller.get()
        home.viewModel.categories.value = emptyList()
        controller.pause().resume()
        idle(300)
        assertEquals("portrait", home.viewModel.templates.value.first().id)
        controller.pause().stop().destroy()
        assertFalse(prefs.getBoolean("first_launch", true))
    }

    @Test
    fun premiumPlanResultAndRetryableErrorsReloadOtherErrorsToast() {
        val home = home().get()
        val stale = listOf(HomeTemplateCategory("stale"))
        home.openPremiumPlan("home")
        val plan = next(home)!!
        assertEquals(PremiumPlanActivity::class.java.name, plan.component!!.className)
        assertEquals("home", plan.getStringExtra("source"))
        home.viewModel.categories.value = stale
        shadowOf(home).receiveResult(plan, Activity.RESULT_OK, null)
        idle(300)
        assertEquals("portrait", home.viewModel.templates.value.first().id)
        home.viewModel.categories.value = stale
        home.handleErrorState(RetryableError("again"))
        idle(300)
        assertEquals("portrait", home.viewModel.templates.value.first().id)
        home.handleErrorState(GeneralError("boom"))
        assertEquals("boom", ShadowToast.getTextOfLatestToast())
    }
}
