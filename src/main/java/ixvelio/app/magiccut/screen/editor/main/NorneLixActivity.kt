/*
 * Runs a layer editor for a Template passed in the intent's "data" extra. At creation it either
 * loads the template straight from local files or shows a thumbnail first and then loads it. After
 * that it wires the preview, the menus, the bottom sheets and the fragment result callbacks. Each
 * layer exists both as a view in the preview's layer container and as an item in the main menu's
 * epoxy controller, and edits update both before pushing an UndoRedoLayerState onto the view
 * model's stack. Transform info read from the preview is rescaled to the template's aspect width,
 * so setAspectRatio must run before any layer is created or looked up.
 */
package ixvelio.app.magiccut.screen.editor.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.EditorBaseActivity
import coil.load
import com.google.gson.Gson
import databinding.EditorMainBinding
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import nornelix.*
import layeritem.LayerItem
import layeritem.copyWith
import layeritem.toFilters
import layeritem.toLayerOutline
import layeritem.toLayerShadow
import layerview.ImageLayerView
import layerview.LayerView
import layerview.TextLayerView
import sheet.ImageSheetFragment
import sheet.ScriptBridge
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.data.editor.ImageGraphicShape
import ixvelio.app.magiccut.data.template.AspectRatio
import ixvelio.app.magiccut.data.template.Concept
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.editor.addtext.AddTextDialogFragment
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.common.toTextItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuTextItem
import ixvelio.app.magiccut.screen.editor.main.menu.main.EditorMainMenuEpoxyController
import ixvelio.app.magiccut.screen.editor.main.model.GraphicEffect
import ixvelio.app.magiccut.screen.editor.main.model.LayerOutline
import ixvelio.app.magiccut.screen.editor.main.model.LayerShadow
import ixvelio.app.magiccut.screen.editor.main.model.UndoRedoLayerState
import ixvelio.app.magiccut.screen.editor.main.preview.EditorPreviewView
import ixvelio.app.magiccut.screen.editor.resize.ResizeActivity
import ixvelio.app.magiccut.screen.picker.ImagePicker
import ixvelio.app.magiccut.screen.premium.PremiumPlanActivity
import timber.log.Timber
import tracking.TrackingHelper
import tracking.TrackingScreen
import tracking.backEvent
import tracking.openEvent
import undo.LayerAction
import undo.createUndoRedoState
import util.cacheThumbnailFile
import util.collectWithLifecycle
import util.createImageItem
import util.getAppInstance
import util.isFileExists
import util.isNone
import util.orFalse
import util.saveStringPreference
import util.setOnSafeClick
import util.setStatusBarColor

/**
 * Hosts the editor screen on top of EditorBaseActivity, supplying its own view model and adding a
 * uiState collector to the base observers.
 */
class NorneLixActivity : EditorBaseActivity() {

    companion object {
        const val EMPTY_FLAG = 0

        /**
         * Starts loadTemplateWithThumbnail for the intent's template in the activity's
         * lifecycleScope, so the load is cancelled if the activity is destroyed first.
         */
        fun launchInitialLoad(activity: NorneLixActivity) {
            activity.lifecycleScope.launch { activity.loadTemplateWithThumbnail(activity.getTemplateExtra()) }
        }
    }

    /**
     * When true, onDestroy clears the cached template and the editor cache even if the view model
     * does not report the template as saved.
     */
    var saveOnDestroy: Boolean = false
    /**
     * Set only by setAspectRatio, which onCreate calls first; createLayerItem and
     * scaleTransformInfo read it and would throw UninitializedPropertyAccessException before then.
     */
    private lateinit var aspectRatio: AspectRatio

    /**
     * Set by showImageLayerMenu. A value means the image sheet was opened for that existing layer,
     * and null means it was opened to add a new layer; applyShape branches on this.
     */
    internal var selectedImageLayerId: Int? = null

    var trackingHelper: TrackingHelper? = null

    /**
     * ViewModelProvider(this) hands back the same instance across configuration changes, so the
     * undo stack and editor cache outlive a recreated activity. LazyThreadSafetyMode.NONE means it
     * must only be read on the main thread.
     */
    override val viewModel: NorneLixViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[NorneLixViewModel::class.java]
    }

    private val trackingScreen = TrackingScreen.LAYER_EDITOR

    /**
     * Inflated on first access, which setContentView in onCreate triggers. It has no
     * synchronization and is only used from the main thread.
     */
    val binding: EditorMainBinding by lazy(LazyThreadSafetyMode.NONE) {
        EditorMainBinding.inflate(layoutInflater)
    }

    // Launchers
    val premiumPlanLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onPremiumResult(result) }
    /**
     * Like the premium launcher, this is registered during construction because
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    val galleryLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onGalleryResult(result) }
    val resizeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onResizeResult(result) }
    /**
     * Created during construction together with the launchers, with this activity passed as its
     * owner.
     */
    val imagePicker = ImagePicker(this)

    val stateHelper by lazy { StateHelper(this) }

    /**
     * Collects the view model's uiState, read-only through asStateFlow, only while the lifecycle
     * is at least CREATED, and hands each emission to renderUiState.
     */
    override fun observeUiState() {
        super.observeUiState()
        viewModel.uiState.asStateFlow()
            .collectWithLifecycle(this, Lifecycle.State.CREATED, this::renderUiState)
    }

    /**
     * Saving is suspending work, so it runs in lifecycleScope instead of blocking the click
     * handler.
     */
    fun onSaveClick() {
        lifecycleScope.launch { saveTemplate() }
    }

    // Selects the layer of the given view in the preview and opens its menu
    fun onLayerMenuClick(view: View) {
        val selectedLayerId = view.id
        // Clearing first leaves only the tapped layer selected.
        getLayerPreview().clearSelection()
        getLayerPreview().selectLayer(selectedLayerId)
        // findLayerById returns the item with its current scaled transform attached. Its type
        // picks the editor: text opens the text dialog, image opens the image sheet, and
        // background opens the background sheet. An id that matches nothing does nothing.
        val layer = findLayerById(view.id)
        if (layer != null) {
            if (layer is EditorMenuTextItem) {
                openTextEditor(layer)
            } else if (layer is EditorMenuImageItem) {
                showImageLayerMenu(layer)
            } else if (layer is EditorMenuBackgroundItem) {
                showBackgroundMenu()
            }
        }
    }

    /**
     * Hides the placeholder thumbnail that onCreate shows while a remote template loads, and
     * reveals the editing controls.
     */
    fun showEditorViews() {
        binding.layerPreviewThumbnail.isVisible = false
        binding.menuLayout.isVisible = true
        binding.toolbar.isVisible = true
    }

    /**
     * Dispatches on the id of the option view tapped in the preview's option menu. Ids not listed
     * here are ignored.
     */
    fun onLayerOptionClick(view: View, item: LayerItem) {
        when (view.id) {
            R.id.btn_outline -> {
                val outlineView = binding.subMenuOutline
                // The outline choice is reset to None and the list scrolled back to the start
                // before the item is loaded, then the outline becomes the only visible sub menu.
                outlineView.selectedOutline = LayerOutline.None
                outlineView.binding.scrollView.smoothScrollTo(0, 0)
                binding.subMenuOutline.setItem(item)
                setSubMenuVisibility(outline = true)
            }

            R.id.btn_reset -> {
                // Nothing to reset when the layer has no effects and is unlocked
                if (item.shadow.isNone() && item.outline.isNone() && !item.isLocked) {
                    return
                }
                val layer = findLayerById(item.layerId)
                if (layer != null) {
                    // The arguments follow the order used in updateLayerProperties (isLocked,
                    // isShow, shadow, outline), so the reset unlocks, shows and clears both
                    // effects. A null result aborts with no change.
                    val resetLayer = layer.copyWith(
                        false,
                        true,
                        LayerShadow.None,
                        LayerOutline.None
                    ) ?: return
                    // Recorded as an UPDATE undo entry holding the old layer, so the reset can be
                    // undone.
                    replaceLayer(layer, resetLayer, true, true)
                }
            }

            R.id.btn_shadow -> {
                val shadowView = binding.subMenuShadow
                // Prepared the same way as the outline sub menu: selection cleared, scroll reset,
                // item loaded, then shown alone.
                shadowView.selectedShadow = LayerShadow.None
                shadowView.binding.scrollView.smoothScrollTo(0, 0)
                binding.subMenuShadow.setItem(item)
                setSubMenuVisibility(shadow = true)
            }

            // Toggles visibility through updateLayerProperties, and the VISIBILITY action makes
            // the toggle undoable.
            R.id.ic_eye -> updateLayerProperties(
                item.layerId,
                isShow = !item.isShow,
                action = LayerAction.VISIBILITY
            )

            R.id.ll_lock_btn_unlock, R.id.option_lock -> toggleLock(item)

            // Both delete options remove the layer with an undo entry.
            R.id.option_delete, R.id.option_sample_delete -> removeLayer(item, true)

            R.id.option_duplicate -> duplicateLayer(item)

            R.id.option_transform -> {
                // If the preview has no view for the layer, there is no transform info and nothing
                // opens. Otherwise the sub menu starts from the layer's current scaled position
                // and size.
                val transformInfo = getLayerTransformInfo(item.layerId) ?: return
                binding.subMenuTransform.binding.scrollView.scrollTo(0, 0)
                binding.subMenuTransform.setItem(item.copyWith(transformInfo = transformInfo))
                setSubMenuVisibility(transform = true)
            }

            else -> {}
        }
    }

    fun showAdjustMenu(item: LayerItem) {
        binding.subMenuAdjust.setItem(item)
        setSubMenuVisibility(adjust = true)
    }

    /**
     * Adds the layer to the preview and to the menu list. When an explicit non-zero index is given
     * and needBringLayerToFront holds, the preview views are restacked to follow the menu order.
     * For example, index 2 restacks, while null or 0 does not.
     */
    fun addLayer(
        layerItem: LayerItem,
        isUndoable: Boolean = true,
        scrollToLayer: Boolean = true,
        index: Int? = null,
        needBringLayerToFront: Boolean = true
    ) {
        getLayerPreview().addLayer(layerItem)
        binding.menuMain.addLayer(layerItem, index)
        if (index != null && index != 0 && needBringLayerToFront) {
            bringLayersToFront()
        }
        if (isUndoable) {
            // An ADD entry lets undo remove the layer again. Passing isUndoable = false adds it
            // without touching the undo stack.
            pushUndoState(createUndoRedoState(layerItem, LayerAction.ADD, index = 0))
        }
        if (scrollToLayer) {
            scrollToLayer(layerItem.layerId, true)
        }
    }

    /**
     * With an image layer selected, the shape is applied to that layer. If the id no longer
     * resolves to an image item, the call returns without doing anything. With no selection, a new
     * shape layer is added.
     */
    fun applyShape(shape: ImageGraphicShape) {
        val layerId = selectedImageLayerId
        if (layerId != null) {
            val item = findLayerById(layerId) as? EditorMenuImageItem ?: return
            lifecycleScope.launch { applyShapeToImage(shape, item) }
        } else {
            lifecycleScope.launch { addShapeLayer(shape) }
        }
    }

    fun applyResize(result: ResizeActivity.ResizeResult) {
        // Menus are reset before the resize runs, so no layer stays selected or has an open sub
        // menu while the template changes size.
        resetMenus()
        lifecycleScope.launch { resizeTemplate(result) }
    }

    /**
     * Builds a menu item from a template concept. An image concept wins over text, and a concept
     * with neither gives null. Every call takes a fresh id from View.generateViewId, which is
     * later used as the view id in the preview.
     */
    fun createLayerItem(concept: Concept): LayerItem? {
        val ratio = aspectRatio
        var item: LayerItem? = null
        val layerId = View.generateViewId()
        if (concept.image != null) {
            item = createImageItem(concept, ratio, layerId)
        } else if (concept.text != null) {
            // concept.text is copied to a local so the null check can smart-cast it.
            val text = concept.text
            if (text != null) {
                val textItem = toTextItem(text)
                val position = concept.position
                // Widths are measured against ratio.width, the same template-space width that
                // scaleTransformInfo produces.
                val transformInfo = LayerTransformInfo(
                    position.rotation360,
                    position.sclX,
                    position.sclY,
                    position.center.x,
                    position.center.y,
                    text.width.toInt(),
                    ratio.width
                )
                // A missing lock flag counts as unlocked.
                val isLocked = concept.isLocked.orFalse()
                val outline = concept.toLayerOutline()
                val shadow = concept.toLayerShadow()
                val filters = concept.toFilters()
                item = EditorMenuTextItem(
                    layerId,
                    textItem,
                    transformInfo,
                    isLocked,
                    shadow = shadow,
                    outline = outline,
                    filters = filters
                )
            }
        }
        return item
    }

    fun resetMenus() {
        // setMenuVisibility(main = true) also hides every sub menu and the other menus.
        getLayerPreview().clearSelection()
        setMenuVisibility(main = true)
    }

    fun duplicateLayer(item: LayerItem) {
        // Duplication needs the original's live transform, so a layer with no view in the preview
        // is not copied.
        val transformInfo = getLayerTransformInfo(item.layerId) ?: return
        // Offset the copy slightly so it does not cover the original
        val newTransformInfo = transformInfo.copy(
            centerX = transformInfo.centerX + 0.05f,
            centerY = transformInfo.centerY + 0.05f
        )
        // The copy gets a new view id. Background and any other item types are not duplicated.
        val newItem: LayerItem = when (item) {
            is EditorMenuImageItem -> item.copy(item.uri, item.title, View.generateViewId(), newTransformInfo)
            is EditorMenuTextItem -> item.copy(View.generateViewId(), item.textItem, newTransformInfo)
            else -> return
        }
        // Uses the default null index, so no restacking happens, and the copy is undoable and
        // scrolled into view.
        addLayer(newItem, true, true)
    }

    /**
     * The "source" extra goes to PremiumPlanActivity, and the result comes back through
     * premiumPlanLauncher to onPremiumResult.
     */
    fun openPremium(source: String) {
        val intent = Intent(this, PremiumPlanActivity::class.java)
        intent.putExtra("source", source)
        premiumPlanLauncher.launch(intent)
    }

    /**
     * Returns the stored background item with the preview's background transform rescaled to
     * template width.
     */
    fun getBackgroundItemCopy(): EditorMenuBackgroundItem {
        return getLayerItemController().backgroundItem.copy(
            transformInfo = scaleTransformInfo(getLayerPreview().backgroundTransformInfo)
        )
    }

    /**
     * The background item is checked first, then the ordinary layer list. The item found is passed
     * through copyWith with the layer's current transform from the preview, which is null when the
     * preview has no view with that id.
     */
    fun findLayerById(layerId: Int): LayerItem? {
        val item: LayerItem
        if (getLayerItemController().backgroundItem.layerId != layerId) {
            item = layerItems.firstOrNull { it.layerId == layerId } ?: return null
        } else {
            item = getLayerItemController().backgroundItem
        }
        return item.copyWith(transformInfo = getLayerTransformInfo(item.layerId))
    }

    fun getLayerItemController(): EditorMainMenuEpoxyController = binding.menuMain.layerItemController

    /**
     * Read from the controller on each access, so it always reflects the current menu list.
     */
    val layerItems: List<LayerItem>
        get() = binding.menuMain.layerItemController.items

    fun getLayerPreview(): EditorPreviewView {
        return binding.layerPreview
    }

    /**
     * Re-reads the "data" extra on every call. The !! throws NullPointerException when the extra
     * is absent.
     */
    fun getTemplateExtra(): Template {
        return intent.getParcelableExtra<Template>("data")!!
    }

    /**
     * Gives null when the preview has no transform for the id, and the callers use that to abort.
     */
    fun getLayerTransformInfo(layerId: Int): LayerTransformInfo? {
        val transformInfo = getLayerPreview().getLayerTransformInfo(layerId)
        return if (transformInfo != null) scaleTransformInfo(transformInfo) else null
    }

    // Converts the image width from the preview's width to the template's aspect ratio width
    fun scaleTransformInfo(info: LayerTransformInfo): LayerTransformInfo {
        // For example, an image 150 wide in a preview 300 wide gives 0.5. With a template width of
        // 1080 that becomes 540, and aspectWidth becomes 1080. toInt truncates any fraction.
        val widthRatio = info.imageWidth.toFloat() / info.aspectWidth
        val imageWidth = (widthRatio * aspectRatio.width).toInt()
        return info.copy(imageWidth = imageWidth, aspectWidth = aspectRatio.width)
    }

    /**
     * The menu is raised to middle height before a new ScriptBridge sheet is shown, and the
     * sheet's actions return through onBackgroundSheetAction.
     */
    fun showBackgroundMenu() {
        binding.menuLayout.setHeightToMiddle {}
        val sheet = ScriptBridge()
        sheet.callback = this::onBackgroundSheetAction
        sheet.show(supportFragmentManager, null)
    }

    fun showImageLayerMenu(item: EditorMenuImageItem?) {
        // A null item clears the selection, which marks the sheet as being for a new layer, both
        // in KEY_NEW_LAYER and for applyShape.
        selectedImageLayerId = item?.layerId
        binding.menuLayout.setHeightToMiddle {}
        val isNewLayer = item == null
        val sheet = ImageSheetFragment()
        sheet.arguments = bundleOf("KEY_NEW_LAYER" to isNewLayer)
        sheet.callback = this::onImageSheetAction
        sheet.show(supportFragmentManager, null)
    }

    /**
     * Scrolling is suspending work in scrollMenuToLayer, so it is launched in lifecycleScope.
     */
    fun scrollToLayer(layerId: Int, animate: Boolean) {
        lifecycleScope.launch { scrollMenuToLayer(layerId, animate) }
    }

    fun toggleLock(item: LayerItem) {
        // The LOCK_UNLOCK action makes the toggle undoable.
        updateLayerProperties(item.layerId, isLocked = !item.isLocked, action = LayerAction.LOCK_UNLOCK)
    }

    /**
     * With no textLayer the dialog opens empty to create new text. Otherwise it is prefilled with
     * the layer's text item.
     */
    fun openTextEditor(textLayer: EditorMenuTextItem? = null, isEdited: Boolean = false) {
        val textItem = textLayer?.textItem
        val dialog = AddTextDialogFragment()
        dialog.isEdited = isEdited
        if (textItem != null) {
            dialog.textItem = textItem
        }
        // setFragmentResultListener replaces any earlier listener for the same key, so the result
        // always goes to the textLayer from the latest call.
        supportFragmentManager.setFragmentResultListener("AddTextDialogFragment", this) { _, result ->
            onAddTextResult(textLayer, result)
        }
        dialog.show(supportFragmentManager, null)
    }

    override fun onBackPressed() {
        // The back event is logged before any branch, so cancelled exits are counted too.
        trackingScreen.backEvent().log()
        // Leaves the screen only from the plain main menu. With any sub menu or other menu open,
        // back returns to the main menu instead. Unsaved work asks for confirmation first, and
        // cancelling does nothing.
        if (binding.menuMain.isVisible && !(binding.subMenuShadow.isVisible || binding.subMenuOutline.isVisible || binding.subMenuTransform.isVisible || binding.subMenuAdjust.isVisible)) {
            if (viewModel.isSaved()) {
                finish()
            } else {
                showConfirmDialog(
                    R.drawable.im_exit_yellow,
                    getString(R.string.popup_back_title),
                    getString(R.string.popup_back_body),
                    getString(R.string.common_cancel),
                    getString(R.string.common_sure),
                    this::onExitConfirmed,
                    {}
                )
            }
        } else {
            resetMenus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setStatusBarColor(this, R.color.ink100)

        // Must come before any layer is created or any transform is scaled, because aspectRatio is
        // lateinit.
        setAspectRatio(getTemplateExtra().aspectRatio)

        // The template can be opened directly when every layer is available on the device
        val template = getTemplateExtra()
        // A template with a background image is never treated as local, and one with no concepts
        // always is. Otherwise every concept must be text or have an image whose originPath file
        // exists. For example, 2 text concepts plus 1 image with a missing file gives 2 of 3
        // available, so the template is not local.
        val isLocalTemplate = if (template.background.image == null) {
            if (template.concepts.isNotEmpty()) {
                val availableConcepts = template.concepts.filter { concept ->
                    concept.text != null || concept.image?.originPath?.let { isFileExists(it) }.orFalse()
                }
                availableConcepts.size == template.concepts.size
            } else {
                true
            }
        } else {
            false
        }

        // The local path loads the cached template directly. The other path shows the optimized
        // thumbnail URL, or else a cached thumbnail file, in the placeholder before loading the
        // full template.
        if (isLocalTemplate) {
            val data = getTemplateExtra()
            lifecycleScope.launch { loadCachedTemplate(data) }
        } else {
            val data = getTemplateExtra()
            val optimizeThumbnailUrl = data.optimizeThumbnailUrl
            if (optimizeThumbnailUrl != null) {
                binding.layerPreviewThumbnail.load(optimizeThumbnailUrl)
            } else {
                val file = cacheThumbnailFile(data.cacheThumbnailName)
                binding.layerPreviewThumbnail.load(file)
            }
            val templateData = getTemplateExtra()
            lifecycleScope.launch { loadTemplateWithThumbnail(templateData) }
        }

        binding.back.setOnSafeClick { onBackPressed() }
        binding.save.setOnSafeClick { onSaveClick() }

        // Both start disabled and are enabled only through updateUndoRedoButtons once the stack
        // has entries.
        binding.redo.isEnabled = false
        binding.undo.isEnabled = false

        binding.undo.setOnSafeClick(this::onUndoClick)
        binding.redo.setOnSafeClick(this::onRedoClick)

        // Config layer preview view
        binding.layerPreview.setOnSingTapListener(this::onPreviewSingleTap)
        binding.layerPreview.setOnDoubleTapListener(this::onPreviewDoubleTap)
        binding.layerPreview.setOnTransformListener(this::onLayerTransform)

        // Config Main menu view
        val menuLayout = binding.menuLayout
        // The menu starts collapsed at its minimum height.
        menuLayout.updateLayoutParams {
            height = menuLayout.minHeight
        }

        binding.menuMainAdd.setOnClickListener { onAddLayerClick() }

        // These result listeners use the activity as their lifecycle owner, so they stay
        // registered for the whole screen and are removed when it is destroyed.
        supportFragmentManager.setFragmentResultListener("SimpleDownloadImageFragment", this) { requestKey, result ->
            onDownloadImageResult(requestKey, result)
        }
        supportFragmentManager.setFragmentResultListener("InsertNewLayerBottomSheetFragment", this) { requestKey, result ->
            onInsertLayerResult(requestKey, result)
        }
        supportFragmentManager.setFragmentResultListener("BACKGROUND_REQUEST_KEY", this) { requestKey, result ->
            onBackgroundResult(requestKey, result)
        }

        // Config options view callback
        binding.layerPreview.setDeleteCallback(this::onDeleteClick)
        binding.layerPreview.setEditCallback(this::onEditClick)
        binding.layerPreview.setMoreCallback(this::onLayerOptionClick)

        getLayerItemController().setCallbacks(this::onLayerMenuClick)

        binding.menuMain.setDraggingListener(this::onDragging)
        binding.menuMain.setSwipeLeftListener(this::onSwipeLeft)
        // Inserting from the main menu opens the image sheet in new-layer mode.
        binding.menuMain.setInsertCallback { showImageLayerMenu(null) }
        binding.menuMain.setResizeCallback(this::onResizeClick)
        binding.menuMain.setAddTextCallback { openTextEditor() }

        binding.menuBackground.setDoneClickListener { onBackgroundDone() }
        binding.menuBackground.setReplaceColorCallback(this::onReplaceColor)
        val backgroundUpdatedCallback = this::onBackgroundUpdated
        // onBackgroundUpdated is wrapped by backgroundMenuCallback instead of being passed in
        // directly.
        binding.menuBackground.setCallback(backgroundMenuCallback(backgroundUpdatedCallback))

        binding.menuImage.setDoneClickListener { onImageDone() }
        binding.menuImage.setCallback(this::onImageCallback)
        binding.menuImage.setColorCallback(this::onImageColor)

        binding.menuText.setDoneClickListener { onTextDone() }
        binding.menuText.setColorCallback(this::onTextColor)
        binding.menuText.setCallback(this::onTextCallback)

        binding.subMenuShadow.setCallback(this::onShadowCallback)
        binding.subMenuShadow.setDoneClickListener(this::onShadowDone)

        binding.subMenuOutline.setCallback(this::onOutlineCallback)
        binding.subMenuOutline.setDoneClickListener(this::onOutlineDone)

        binding.subMenuAdjust.setAdjustListener(this::onAdjust)
        binding.subMenuAdjust.setDoneClickListener(this::onAdjustDone)

        binding.subMenuTransform.setCallback(this::onTransformCallback)
        binding.subMenuTransform.setDoneClickListener(this::onTransformDone)

        trackingScreen.openEvent().log()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the template was saved, or saveOnDestroy is set, the CACHE_TEMPLATE preference is
        // overwritten with Gson's serialization of null. A failure there is only logged through
        // Timber, and the editor cache is cleared either way.
        if (viewModel.isSaved() || saveOnDestroy) {
            val norneLixViewModel = viewModel
            val application = getAppInstance()
            try {
                saveStringPreference(application, "CACHE_TEMPLATE", Gson().toJson(null as Any?))
            } catch (e: Exception) {
                Timber.e(e)
            }
            norneLixViewModel.editorCache.clear()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unsaved edits are written as a draft each time the screen is paused. lifecycleScope
        // stays active until destroy, so the launched work can still run.
        if (!viewModel.isSaved()) {
            lifecycleScope.launch { saveDraft() }
        }
    }

    /**
     * A new action always empties the redo list. For example, after undoing twice and then making
     * an edit, those two redo steps are gone.
     */
    fun pushUndoState(layerItem: UndoRedoLayerState) {
        val undoRedoStack = viewModel.undoRedoStack
        undoRedoStack.undoStates.add(layerItem)
        undoRedoStack.redoStates.clear()
        updateUndoRedoButtons()
    }

    /**
     * Restacks the preview views to follow the menu list. For items [A, B, C], the reversed list
     * brings C forward, then B, then A, so A ends on top. Ids with no view are skipped.
     */
    fun bringLayersToFront() {
        val preview = getLayerPreview()
        val layoutIdList = layerItems.reversed().map { it.layerId }
        val layerContainerView = preview.layerContainerView
        for (layerId in layoutIdList) {
            layerContainerView.findViewById<View>(layerId)?.bringToFront()
        }
    }

    fun removeLayer(layerItem: LayerItem, isUndoable: Boolean) {
        if (isUndoable) {
            // An undoable removal needs the live transform to restore the layer later. If there is
            // none, the layer is not removed at all.
            val transformInfo = getLayerTransformInfo(layerItem.layerId) ?: return
            // The index is read before removeLayer below changes the list, so undo can put the
            // layer back in the same position.
            val index = getLayerItemController().indexOf(layerItem)
            pushUndoState(
                createUndoRedoState(
                    layerItem.copyWith(transformInfo = transformInfo),
                    LayerAction.REMOVE,
                    index = index
                )
            )
        }
        getLayerItemController().removeLayer(layerItem)
        val preview = getLayerPreview()
        val layerId = layerItem.layerId
        val layerContainerView = preview.layerContainerView
        // Removing the view separately keeps the preview in line with the menu list, and refresh
        // then redraws it.
        val layer = layerContainerView.children.firstOrNull { it.id == layerId }
        if (layer != null) {
            layerContainerView.removeView(layer)
        }
        preview.refresh()
        resetMenus()
    }

    internal fun setAspectRatio(ratio: AspectRatio) {
        aspectRatio = ratio
        val previewLayout = binding.layoutPreview
        previewLayout.aspectRatio = ratio
        // The ConstraintLayout ratio takes the "width:height" form, so a 1080 by 1920 template
        // gives "1080:1920".
        previewLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "${ratio.width}:${ratio.height}"
        }
    }

    fun insertImage(uri: Uri) {
        lifecycleScope.launch { insertImageLayer(uri) }
    }

    /**
     * isUndoable defaults to true only when an old layer is given. The new layer's data is pushed
     * to the matching view by type: the background view, an image view (ignored if not found), or
     * a text view.
     */
    fun replaceLayer(
        oldLayer: LayerItem? = null,
        newLayer: LayerItem,
        isUndoable: Boolean = oldLayer != null,
        scrollToLayer: Boolean = true
    ) {
        val layerContainerView = getLayerPreview().layerContainerView
        when (newLayer) {
            is EditorMenuBackgroundItem -> layerContainerView.backgroundView.setData(newLayer)

            is EditorMenuImageItem -> {
                (layerContainerView.findViewById<View>(newLayer.layerId) as? ImageLayerView)?.setData(newLayer)
            }

            is EditorMenuTextItem -> {
                layerContainerView.findViewById<View>(newLayer.layerId).also {
                    (it as TextLayerView).setData(newLayer)
                }
            }
        }
        // The menu item is refreshed whether or not a view was updated.
        binding.menuMain.layerItemController.refreshLayer(newLayer)
        // An entry is recorded only when the old and new items differ by equals, so a replacement
        // with an identical item leaves the undo stack unchanged.
        if (isUndoable && oldLayer != null && oldLayer != newLayer) {
            pushUndoState(createUndoRedoState(newLayer, LayerAction.UPDATE, oldLayer))
        }
        if (scrollToLayer) {
            scrollToLayer(newLayer.layerId, true)
        }
    }

    /**
     * Sub menus are always hidden first. Afterwards exactly the menus passed as true are visible,
     * so a call with no arguments hides every menu.
     */
    fun setMenuVisibility(
        main: Boolean = false,
        image: Boolean = false,
        background: Boolean = false,
        text: Boolean = false
    ) {
        setSubMenuVisibility()
        if (binding.menuImage.isVisible && !image) {
            binding.menuImage.isVisible = false
        }
        if (binding.menuBackground.isVisible && !background) {
            binding.menuBackground.isVisible = false
        }
        if (binding.menuText.isVisible && !text) {
            binding.menuText.isVisible = false
        }
        binding.menuMain.isVisible = main
        binding.menuImage.isVisible = image
        binding.menuText.isVisible = text
        binding.menuBackground.isVisible = background
    }

    /**
     * Every flag defaults to false, so a call with no arguments hides all four sub menus.
     */
    fun setSubMenuVisibility(
        shadow: Boolean = false,
        outline: Boolean = false,
        transform: Boolean = false,
        adjust: Boolean = false
    ) {
        binding.subMenuShadow.isVisible = shadow
        binding.subMenuOutline.isVisible = outline
        binding.subMenuTransform.isVisible = transform
        binding.subMenuAdjust.isVisible = adjust
    }

    /**
     * Null arguments leave a property unchanged. The updated item refreshes the menu, and each
     * non-null property is then applied to the layer's view. Only a non-null action records an
     * undo entry holding the updated and previous layer.
     */
    fun updateLayerProperties(
        layerId: Int,
        isLocked: Boolean? = null,
        isShow: Boolean? = null,
        shadow: LayerShadow? = null,
        outline: LayerOutline? = null,
        filters: List<GraphicEffect>? = null,
        action: LayerAction? = null
    ) {
        val layer = findLayerById(layerId) ?: return
        // A null copyWith result aborts before anything is changed.
        val updatedLayer = layer.copyWith(isLocked, isShow, shadow, outline, null, filters) ?: return
        binding.menuMain.layerItemController.refreshLayer(updatedLayer)
        if (isLocked != null) {
            // A locked layer's view is disabled. The preview's lock state is updated, and its
            // options are shown again for the view so they match the new lock state.
            val preview = getLayerPreview()
            val layerView = preview.layerContainerView.findViewById<View>(layerId)
            if (layerView != null) {
                layerView.isEnabled = !isLocked
            }
            preview.setLocked(isLocked)
            val selectedView = preview.layerContainerView.findViewById<View>(layerId)
            if (selectedView != null) {
                preview.showOptions(selectedView)
            }
        }
        if (isShow != null) {
            val layerView = getLayerPreview().layerContainerView.findViewById<View>(layerId)
            if (layerView != null) {
                layerView.isVisible = isShow
            }
        }
        if (shadow != null) {
            val layerView = getLayerPreview().layerContainerView.findViewById<View>(layerId) as? LayerView
            layerView?.setShadow(shadow)
        }
        if (outline != null) {
            val layerView = getLayerPreview().layerContainerView.findViewById<View>(layerId) as? LayerView
            layerView?.setOutline(outline)
        }
        if (filters != null) {
            val layerView = getLayerPreview().layerContainerView.findViewById<View>(layerId)
            if (layerView is LayerView) {
                layerView.setFilter(filters)
            }
        }
        if (action != null) {
            pushUndoState(createUndoRedoState(updatedLayer, action, layer))
        }
    }

    /**
     * Each button is enabled only when its stack holds at least one state.
     */
    fun updateUndoRedoButtons() {
        binding.undo.isEnabled = viewModel.undoRedoStack.undoStates.isNotEmpty()
        binding.redo.isEnabled = viewModel.undoRedoStack.redoStates.isNotEmpty()
    }
}
