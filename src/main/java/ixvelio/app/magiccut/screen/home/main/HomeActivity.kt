/*
 * Runs the home screen: it shows templates and category shortcuts, and sends images to the
 * background-removal screen. Those images come from the picker, from an EXTRA_STREAM share, or
 * from a deep link's "uri" query parameter. The launchers chain together: a picker result goes to
 * openRemoveBackground, and a successful removal result clears selectedTemplate. On creation it
 * reads the current version config and may show a force-update or update-available dialog before
 * the incoming intent is handled. Templates load on create, on each premium-state emission, on
 * resume when the list is empty, and after a successful result on resultLauncher.
 */
package ixvelio.app.magiccut.screen.home.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import category.HomeTemplateCategoryBottomSheetDialogFragment
import com.airbnb.epoxy.EpoxyRecyclerView
import com.facebook.appevents.j_2
import config.ConfigUtils
import databinding.ActivityHomeBinding
import dialog.ActionDialog
import helper.HomeActivityHelper
import home.HomeTemplateCallback
import hooks.resume.ResumeHook
import kotlin.jvm.internal.k_2
import kotlinx.coroutines.launch
import mvp.Presenter
import org.koin.android.ext.android.inject
import presenter.HomePresenter
import kotlinx.coroutines.flow.StateFlow
import ixvelio.app.magiccut.MagicCutApplication
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.data.HomeTemplateCategory
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.home.view.BaseHomeEpoxyController
import ixvelio.app.magiccut.screen.home.view.HomeTopActionController
import ixvelio.app.magiccut.screen.picker.ImagePickerActivity
import ixvelio.app.magiccut.screen.picker.PickerPermissionHelper
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingBackgroundActivity
import ixvelio.app.magiccut.screen.setting.SettingActivity
import state.stateOf
import template.BaseTemplateActivity
import template.TemplateViewModel
import timber.log.Timber
import ui.applySystemBarStyle
import util.initScreen
import util.isTrue
import util.makeGradientTitle

class HomeActivity : BaseTemplateActivity(), HomeTemplateCallback {

    /**
     * Set only when a clicked template needs an image, and reset to null only after the
     * background-removal screen returns RESULT_OK.
     */
    var selectedTemplate: Template? = null

    /**
     * Last deep-link URI passed on to background removal; handleIncomingUri compares against it so
     * the same "uri" parameter is not opened twice.
     */
    var pendingUri: Uri? = null

    /**
     * LazyThreadSafetyMode.NONE is unsynchronized, so the first access must happen on one thread;
     * all uses here come from lifecycle or UI callbacks.
     */
    override val viewModel: TemplateViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[TemplateViewModel::class.java]
    }

    private val homePresenter = HomePresenter

    /**
     * Inflated on first access; onCreate touches it through setContentView, so the views exist
     * before any listener reads them.
     */
    val binding: ActivityHomeBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityHomeBinding.inflate(layoutInflater)
    }

    private val topActionController by lazy { HomeTopActionController() }

    val premiumState: StateFlow<Boolean> by lazy { homePresenter.premiumState }

    /**
     * These launchers are registered as field initializers because the Activity Result API
     * requires registration before the activity is started. A picker result with RESULT_OK and a
     * non-null data URI goes straight to openRemoveBackground; a cancel or a missing URI does
     * nothing.
     */
    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            val imageUri = result.data?.data ?: return@registerForActivityResult
            openRemoveBackground(this, imageUri)
        }

    private val removeBackgroundLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            // Only a successful removal clears the selection; a cancelled one keeps the chosen
            // template.
            selectedTemplate = null
        }

    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            // Templates are reloaded only when the launched screen reports RESULT_OK.
            viewModel.loadTemplates()
        }

    private val activityHelper = HomeActivityHelper(this)

    private val pickerLauncher = PickerPermissionHelper(this)

    private val preferences: SharedPreferences by inject()

    override fun observeSharedViewModel() {
        super.observeSharedViewModel()
        // Each value premiumState emits while collection is active triggers a template reload, so
        // the list follows the current premium state.
        k_2.collectWhileStarted(premiumState, this) {
            viewModel.loadTemplates()
        }
    }

    override fun applyGradientTitle() {
        makeGradientTitle(this)
    }

    fun showAddPhotoPrompt() {
        // onBackPressed uses vAddPhoto visibility as its state, so this also switches back-press
        // behaviour to finishing.
        binding.stubTutorial.isVisible = false
        binding.vAddPhoto.isVisible = true
    }

    override fun onTemplateClicked(item: Template) {
        // Templates flagged shouldPickImage are remembered and open the picker through the
        // permission wrapper; all others are handed with the activity to j_2.v.
        if (item.shouldPickImage.isTrue) {
            selectedTemplate = item
            launchImagePicker(this)
        } else {
            j_2.v(this, item)
        }
    }

    override fun getPresenter(): Presenter = homePresenter

    override fun listenToTemplateCategories(categories: List<*>) {
        topActionController.setItems(categories)
    }

    override fun onTemplateCategoryClicked(item: HomeTemplateCategory) {
        HomeTemplateCategoryBottomSheetDialogFragment
            .newInstance(null, item)
            .show(supportFragmentManager, null)
    }

    override fun getRcvHomeService(): EpoxyRecyclerView = binding.rcvHomeService

    override fun showPremiumState(isPremium: Boolean) {
        if (isPremium) {
            // Both states reuse the ImageView returned by getToolbarTitle, swapping only its
            // drawable.
            getToolbarTitle().setImageResource(R.drawable.im_home_premium_chip)
        } else {
            getToolbarTitle().setImageResource(R.drawable.im_home_not_premium_chip)
        }
    }

    override fun getEpoxyController(): BaseHomeEpoxyController = topActionController

    override fun getToolbarButtonMenu(): ImageButton = binding.ibMenu

    override fun getToolbarTitle(): ImageView = binding.ivProBadgeSetting

    override fun onToolbarButtonMenuClicked() {
        startActivity(Intent(this, SettingActivity::class.java))
    }

    /**
     * Returns true when it starts background removal and false otherwise, so onNewIntent can skip
     * its own picker launch. Reading EXTRA_STREAM is wrapped because getParcelable can throw on
     * bad extras; a failure is logged and treated as no shared image.
     */
    fun handleIncomingUri(intent: Intent?): Boolean {
        // An image shared through EXTRA_STREAM is handled before the deep-link "uri" parameter
        if (intent != null) {
            val intentUri = try {
                intent.extras?.getParcelable<Uri>(Intent.EXTRA_STREAM)
            } catch (t: Exception) {
                Timber.e(t)
                null
            }
            if (intentUri != null) {
                // Removing the extra means a later call with the same Intent object does not open
                // the same shared image again.
                intent.removeExtra(Intent.EXTRA_STREAM)
                pickerLauncher.runWithPermission { openRemoveBackground(this, intentUri) }
                return true
            }
        }

        val uri = this.intent.data?.getQueryParameter("uri")?.toUri() ?: return false
        if (pendingUri == uri) return false
        pendingUri = uri
        pickerLauncher.runWithPermission { openRemoveBackground(this, uri) }
        return true
    }

    /**
     * With vAddPhoto hidden, the first back press shows the prompt; once it is visible, the next
     * press finishes the activity.
     */
    override fun onBackPressed() {
        if (!binding.vAddPhoto.isVisible) {
            showAddPhotoPrompt()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        applySystemBarStyle(this)
        initScreen(this)
        binding.vAddPhoto.setOnClickListener {
            launchImagePicker(this)
        }
        topActionController.setTopActionCallback {
            launchImagePicker(this)
        }
        stateOf(homePresenter).refresh()

        // Intent handling is deferred into continueLaunch so it runs only after an update dialog
        // is dismissed, or at once when no dialog is needed.
        val continueLaunch: () -> Unit = { handleIncomingUri(intent) }
        val currentVersionConfig = ConfigUtils.getCurrentVersionData()
        if (currentVersionConfig != null) {
            // Force-update path: the dialog is not cancelable and has no negative action or
            // onDismiss, so continueLaunch is not reached here. Config title and message override
            // the string resources, and the positive action opens the URL only when it is
            // non-null.
            if (ConfigUtils.getCurrentVersionData()?.isForceUpdate.isTrue) {
                val popupTitle: String = currentVersionConfig.title
                    ?: getString(R.string.popup_force_update_title)
                val popupBody: String = currentVersionConfig.message
                    ?: getString(R.string.popup_force_update_body)
                val url: String? = currentVersionConfig.url

                val dialog = ActionDialog()
                dialog.title = popupTitle
                dialog.message = popupBody
                dialog.title = popupTitle
                dialog.positiveAction = {
                    if (url != null) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
                dialog.negativeAction = null
                dialog.isCancelable = false
                dialog.icon = null
                dialog.gravity = 80
                dialog.onDismiss = null
                dialog.show(supportFragmentManager, null)
            } else if (ConfigUtils.getCurrentVersionData()?.isNewUpdate.isTrue) {
                val popupTitle: String = currentVersionConfig.title
                    ?: getString(R.string.popup_update_available_title)
                // Without a config message, the body is built from an HTML string resource
                // formatted with latestAppVersion, or with an empty string when that is null.
                val popupBody: CharSequence = currentVersionConfig.message
                    ?: HtmlCompat.fromHtml(
                        getString(
                            R.string.popup_update_available_body,
                            ConfigUtils.getAppConfig().latestAppVersion ?: ""
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )

                val dialog = ActionDialog()
                dialog.title = popupTitle
                dialog.message = popupBody
                dialog.title = popupTitle
                dialog.positiveAction = {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                }
                dialog.negativeAction = { }
                dialog.isCancelable = true
                dialog.icon = null
                dialog.gravity = 80
                // Incoming-link handling resumes only through onDismiss, once this dialog closes.
                dialog.onDismiss = { continueLaunch() }
                dialog.show(supportFragmentManager, null)
            } else {
                continueLaunch()
            }
        } else {
            continueLaunch()
        }

        // Runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            viewModel.loadTemplates()
        }
    }

    override fun onDestroy() {
        // Marks the first launch as over in the "snap_edit" preferences; apply() writes
        // asynchronously, and this happens before super.onDestroy.
        MagicCutApplication.context
            .getSharedPreferences("snap_edit", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("first_launch", false)
            .apply()
        super.onDestroy()
    }

    override fun onResume() {
        // ResumeHook is called before super.onResume.
        ResumeHook.onResume(this)
        super.onResume()
        // Reloads only when the template list is empty, so returning to the screen does not
        // refetch data it already has.
        if (viewModel.templates.value.isEmpty()) viewModel.loadTemplates()
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        // setIntent comes first so handleIncomingUri, which reads this.intent for the deep link,
        // sees the new intent.
        setIntent(newIntent)
        if (handleIncomingUri(intent)) return

        // When no URI was handled, the KEY_SHOULD_PICK_IMAGE extra opens the picker directly,
        // without the permission wrapper that launchImagePicker uses.
        if (newIntent?.getBooleanExtra("KEY_SHOULD_PICK_IMAGE", false).isTrue) {
            val intent = Intent(this, ImagePickerActivity::class.java)
            imagePickerLauncher.launch(intent)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun openRemoveBackground(activity: HomeActivity, uri: Uri) {
            val intent = Intent(activity, RemovingBackgroundActivity::class.java)
            intent.data = uri
            activity.removeBackgroundLauncher.launch(intent)
        }

        @JvmStatic
        fun launchImagePicker(activity: HomeActivity) {
            activity.pickerLauncher.runWithPermission {
                val intent = Intent(activity, ImagePickerActivity::class.java)
                activity.imagePickerLauncher.launch(intent)
            }
        }
    }
}
