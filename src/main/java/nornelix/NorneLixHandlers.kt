package nornelix

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.data.editor.ImageGraphicShape
import ixvelio.app.magiccut.data.template.AspectRatio
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.common.TextItem
import ixvelio.app.magiccut.screen.editor.main.EditorUiState
import ixvelio.app.magiccut.screen.editor.main.NorneLixActivity
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuTextItem
import ixvelio.app.magiccut.screen.editor.main.menu.panel.BackgroundMenuCallback
import ixvelio.app.magiccut.screen.editor.main.menu.panel.ImageMenuAction
import ixvelio.app.magiccut.screen.editor.main.menu.panel.TextMenuAction
import ixvelio.app.magiccut.screen.editor.main.model.GraphicEffect
import ixvelio.app.magiccut.screen.editor.main.model.LayerOutline
import ixvelio.app.magiccut.screen.editor.main.model.LayerShadow
import ixvelio.app.magiccut.screen.editor.resize.ResizeActivity
import ixvelio.app.magiccut.screen.picker.ImagePicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import layeritem.LayerItem
import layeritem.copyWith
import layeritem.toConcept
import sheet.BackgroundSheetAction
import sheet.ImageSheetAction
import sheet.InsertNewLayerBottomSheetFragment
import timber.log.Timber
import undo.LayerAction
import undo.createUndoRedoState
import util.getAppInstance
import util.isFileExists
import util.saveStringPreference
import java.io.File
import java.net.URL

// The activity's members under the names the nornelix files call them by.

internal fun NorneLixActivity.getBinding() = binding

internal fun NorneLixActivity.getViewModel() = viewModel

internal fun NorneLixActivity.showMenuPanels(menuBackground: Boolean = false, menuImage: Boolean = false, menuText: Boolean = false) =
    setMenuVisibility(image = menuImage, background = menuBackground, text = menuText)

internal fun NorneLixActivity.replaceLayerItem(oldLayer: LayerItem, newLayer: LayerItem, isUndoable: Boolean, scrollToLayer: Boolean = true) =
    replaceLayer(oldLayer, newLayer, isUndoable, scrollToLayer)

/** The activity keeps it private; setAspectRatio always hands it to the preview layout too. */
internal val NorneLixActivity.aspectRatio: AspectRatio
    get() = binding.layoutPreview.aspectRatio!!

internal fun NorneLixActivity.showImageMenu(item: EditorMenuImageItem?) = showImageLayerMenu(item)

internal fun LayerItem.copy(transformInfo: LayerTransformInfo): LayerItem? = copyWith(transformInfo = transformInfo)

/** The action that waits for a premium purchase; kept in the view model. */
internal var NorneLixActivity.pendingAction: (() -> Unit)?
    get() = viewModel.pendingAction
    set(value) {
        viewModel.pendingAction = value
    }

internal fun backgroundMenuCallback(onUpdated: (EditorMenuBackgroundItem) -> Unit) = BackgroundMenuCallback(onUpdated)

// Results

internal fun NorneLixActivity.onPremiumResult(result: ActivityResult) = NorneLixResultCallback(this, 0).onActivityResult(result)

internal fun NorneLixActivity.onGalleryResult(result: ActivityResult) = NorneLixResultCallback(this, 1).onActivityResult(result)

internal fun NorneLixActivity.onResizeResult(result: ActivityResult) {
    if (result.resultCode != Activity.RESULT_OK) return
    result.data?.getParcelableExtra<ResizeActivity.ResizeResult>("data")?.let(::applyResize)
}

internal fun NorneLixActivity.onAddTextResult(textLayer: EditorMenuTextItem?, bundle: Bundle) {
    val textItem = bundle.getSerializable("text") as? TextItem ?: return
    if (textLayer != null) {
        replaceLayer(textLayer, textLayer.copy(textItem = textItem))
    } else {
        addLayer(EditorMenuTextItem(View.generateViewId(), textItem, LayerTransformInfo(imageWidth = aspectRatio.width / 2, aspectWidth = aspectRatio.width)))
    }
}

internal fun NorneLixActivity.onDownloadImageResult(key: String, bundle: Bundle) {
    if (bundle.getBoolean("accepted")) NorneLixClickAction(this, 4)()
}

internal fun NorneLixActivity.onInsertLayerResult(key: String, bundle: Bundle) {
    when (bundle.getString("type")) {
        "text" -> NorneLixClickAction(this, 10)()
        "image" -> NorneLixClickAction(this, 8)()
    }
}

/** A colour or a picked image for the background. */
internal fun NorneLixActivity.onBackgroundResult(key: String, bundle: Bundle) {
    val background = getBackgroundItemCopy()
    val image = bundle.getString("image")
    val updated = if (image != null) background.copy(image = image) else background.copy(color = bundle.getInt("color", Color.WHITE), image = null)
    replaceLayer(background, updated, true, false)
}

// Loading, saving, state

internal fun NorneLixActivity.renderUiState(state: EditorUiState) {
    if (state.isLoading) return
    if (state.error == null) return showEditorViews()
    binding.layerPreviewThumbnail.setOnClickListener { NorneLixClickAction(this, 5)() }
    showConfirmDialog(
        R.drawable.im_exit_yellow, getString(R.string.editor_load_error), state.error.message.orEmpty(),
        getString(R.string.common_cancel), getString(R.string.editor_retry), NorneLixClickAction(this, 3), {}
    )
}

/** Builds the background and one layer per concept, the first concept at the bottom. */
internal suspend fun NorneLixActivity.loadCachedTemplate(template: Template) {
    val background = EditorMenuBackgroundItem(getLayerPreview().backgroundId, getString(R.string.common_background), image = template.background.image)
    getLayerItemController().backgroundItem = background
    replaceLayer(null, background, false, false)
    for (concept in template.concepts) {
        createLayerItem(concept)?.let { addLayer(it, isUndoable = false, scrollToLayer = false) }
    }
    updateUndoRedoButtons()
    viewModel.uiState.value = EditorUiState(isLoading = false)
}

/** Fetches the images that are not on the device into the editor cache, then builds the template. */
internal suspend fun NorneLixActivity.loadTemplateWithThumbnail(template: Template) {
    viewModel.uiState.value = EditorUiState()
    val dir = viewModel.editorCache.dir
    try {
        val local = withContext(Dispatchers.IO) {
            template.copy(
                background = template.background.copy(image = template.background.image?.let { fetch(it, dir) }),
                concepts = template.concepts.map { concept ->
                    val image = concept.image
                    if (image?.url == null || image.originPath?.let(::isFileExists) == true) concept
                    else concept.copy(image = image.copy(originPath = fetch(image.url, dir)))
                }
            )
        }
        loadCachedTemplate(local)
    } catch (e: Exception) {
        Timber.e(e)
        viewModel.uiState.value = EditorUiState(false, e)
    }
}

private fun fetch(url: String, dir: File): String {
    if (isFileExists(url)) return url
    dir.mkdirs()
    val file = File(dir, "fetched_${url.hashCode()}")
    URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    return file.path
}

internal suspend fun NorneLixActivity.saveTemplate() {
    getLayerPreview().clearSelection()
    val bitmap = getLayerPreview().layerContainerView.captureBitmap()
    if (viewModel.exportStorage.saveBitmap(bitmap, "magiccut_${System.currentTimeMillis()}", Bitmap.CompressFormat.PNG) != null) {
        viewModel.markSaved()
        Toast.makeText(this, R.string.editor_saved, Toast.LENGTH_SHORT).show()
    }
}

/** The template with the current aspect ratio, background image and layers (bottom first), as JSON. */
internal suspend fun NorneLixActivity.saveDraft() {
    val template = getTemplateExtra()
    val draft = template.copy(
        aspectRatio = aspectRatio,
        background = template.background.copy(image = getBackgroundItemCopy().image),
        concepts = layerItems.reversed().mapNotNull { findLayerById(it.layerId)?.toConcept() }
    )
    saveStringPreference(getAppInstance(), "CACHE_TEMPLATE", Gson().toJson(draft))
}

internal fun NorneLixActivity.onExitConfirmed() = NorneLixClickAction(this, 0)()

// Undo and redo: the entries are applied without being recorded again.

internal fun NorneLixActivity.onUndoClick(view: View) {
    val stack = viewModel.undoRedoStack
    val state = stack.undoStates.removeLastOrNull() ?: return
    when (state.action) {
        LayerAction.ADD -> removeLayer(state.layer, false)
        LayerAction.REMOVE -> addLayer(state.layer, false, false, state.index)
        else -> replaceLayer(state.layer, state.oldLayer ?: return, false, false)
    }
    stack.redoStates.add(state)
    updateUndoRedoButtons()
}

internal fun NorneLixActivity.onRedoClick(view: View) {
    val stack = viewModel.undoRedoStack
    val state = stack.redoStates.removeLastOrNull() ?: return
    when (state.action) {
        LayerAction.ADD -> addLayer(state.layer, false, false, state.index)
        LayerAction.REMOVE -> removeLayer(state.layer, false)
        else -> replaceLayer(state.oldLayer, state.layer, false, false)
    }
    stack.undoStates.add(state)
    updateUndoRedoButtons()
}

// Preview

internal suspend fun NorneLixActivity.scrollMenuToLayer(layerId: Int, animate: Boolean) = selectLayerCoroutine(this, animate, layerId)

internal fun NorneLixActivity.onPreviewSingleTap(layerId: Int?) {
    if (layerId == null) resetMenus() else scrollToLayer(layerId, true)
}

internal fun NorneLixActivity.onPreviewDoubleTap(layerId: Int) {
    findLayerById(layerId)?.let(::onEditClick)
}

internal fun NorneLixActivity.onLayerTransform(layerId: Int, before: LayerTransformInfo, after: LayerTransformInfo) {
    val layer = findLayerById(layerId) ?: return
    replaceLayer(layer.copyWith(transformInfo = scaleTransformInfo(before)), layer, true, true)
}

internal fun NorneLixActivity.onDeleteClick(item: LayerItem) = removeLayer(item, true)

internal fun NorneLixActivity.onEditClick(item: LayerItem) {
    when (item) {
        is EditorMenuTextItem -> openTextEditor(item, true)
        is EditorMenuImageItem -> showImageLayerMenu(item)
        is EditorMenuBackgroundItem -> showBackgroundMenu()
    }
}

// Main menu

internal fun NorneLixActivity.onAddLayerClick() =
    InsertNewLayerBottomSheetFragment().show(supportFragmentManager, "InsertNewLayerBottomSheetFragment")

internal fun NorneLixActivity.onDragging(isDragging: Boolean) {
    if (!isDragging) NorneLixClickAction(this, 7)()
}

/** Reveals the row's delete action. */
internal fun NorneLixActivity.onSwipeLeft(item: LayerItem) {
    val delete = binding.menuMain.findViewById<View>(item.layerId)?.findViewById<View>(R.id.option_sample_delete) ?: return
    delete.isVisible = true
    delete.setOnClickListener { onLayerOptionClick(it, item) }
}

internal fun NorneLixActivity.onResizeClick() = NorneLixClickAction(this, 9)()

// Sheets

internal fun NorneLixActivity.onImageSheetAction(action: ImageSheetAction) {
    when (action) {
        ImageSheetAction.CutOut -> imagePicker.pick(ImagePicker.Target.CUT_OUT)
        ImageSheetAction.Photo -> imagePicker.pick(ImagePicker.Target.LAYER)
        is ImageSheetAction.Shape -> if (action.shape.isPremium) {
            val selected = selectedImageLayerId
            pendingAction = { selectedImageLayerId = selected; applyShape(action.shape) }
            openPremium("layer_editor_shape")
        } else {
            applyShape(action.shape)
        }
    }
}

internal fun NorneLixActivity.onBackgroundSheetAction(action: BackgroundSheetAction) {
    when (action) {
        BackgroundSheetAction.PHOTO -> imagePicker.pick(ImagePicker.Target.BACKGROUND)
        BackgroundSheetAction.EDIT -> scrollToLayer(getLayerPreview().backgroundId, false)
        BackgroundSheetAction.RESET -> NorneLixClickAction(this, 6)()
    }
}

internal suspend fun NorneLixActivity.applyShapeToImage(shape: ImageGraphicShape, item: EditorMenuImageItem) =
    replaceLayer(item, item.copy(maskUri = shape.maskUri))

/** A grey square masked by the shape, as a new image layer. */
internal suspend fun NorneLixActivity.addShapeLayer(shape: ImageGraphicShape) {
    val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
    val uri = viewModel.bitmapStorage.saveBitmap(bitmap, "shape_${shape.name}", Bitmap.CompressFormat.PNG) ?: return
    val width = aspectRatio.width
    addLayer(EditorMenuImageItem(uri, shape.name, View.generateViewId(), LayerTransformInfo(imageWidth = width / 2, aspectWidth = width), maskUri = shape.maskUri))
}

internal suspend fun NorneLixActivity.insertImageLayer(uri: Uri) {
    val width = aspectRatio.width
    addLayer(EditorMenuImageItem(uri, uri.lastPathSegment.orEmpty(), View.generateViewId(), LayerTransformInfo(imageWidth = width / 2, aspectWidth = width)))
}

internal suspend fun NorneLixActivity.resizeTemplate(result: ResizeActivity.ResizeResult) {
    setAspectRatio(result.aspectRatio)
    result.background?.let { replaceLayer(getBackgroundItemCopy(), it.copy(backgroundId = getLayerPreview().backgroundId), true, false) }
}

// Panels

internal fun NorneLixActivity.onBackgroundDone() = NorneLixClickAction(this, 1)()

internal fun NorneLixActivity.onImageDone() = NorneLixClickAction(this, 1)()

internal fun NorneLixActivity.onTextDone() = NorneLixClickAction(this, 2)()

internal fun NorneLixActivity.onReplaceColor(color: Int) {
    val background = getBackgroundItemCopy()
    replaceLayer(background, background.copy(color = color, image = null), true, false)
}

internal fun NorneLixActivity.onBackgroundUpdated(item: EditorMenuBackgroundItem) = replaceLayer(getBackgroundItemCopy(), item)

internal fun NorneLixActivity.onImageColor(color: Int) {
    val item = binding.menuImage.currentItem?.let { findLayerById(it.layerId) } as? EditorMenuImageItem ?: return
    replaceLayer(item, item.copy(color = color))
}

internal fun NorneLixActivity.onTextColor(color: Int) {
    val item = binding.menuText.currentItem?.let { findLayerById(it.layerId) } as? EditorMenuTextItem ?: return
    replaceLayer(item, item.copy(textItem = item.textItem.copy(color = color)))
}

internal fun NorneLixActivity.onImageCallback(action: ImageMenuAction, menuItem: EditorMenuImageItem) {
    val item = findLayerById(menuItem.layerId) as? EditorMenuImageItem ?: return
    when (action) {
        ImageMenuAction.FLIP_HORIZONTAL -> replaceLayer(item, item.copy(isFlipHorizontal = !item.isFlipHorizontal))
        ImageMenuAction.FLIP_VERTICAL -> replaceLayer(item, item.copy(isFlipVertical = !item.isFlipVertical))
        ImageMenuAction.REPLACE -> showImageLayerMenu(item)
        ImageMenuAction.ADJUST -> showAdjustMenu(item)
    }
}

internal fun NorneLixActivity.onTextCallback(action: TextMenuAction, menuItem: EditorMenuTextItem) {
    val item = findLayerById(menuItem.layerId) as? EditorMenuTextItem ?: return
    when (action) {
        TextMenuAction.EDIT -> openTextEditor(item, true)
        TextMenuAction.ADJUST -> showAdjustMenu(item)
    }
}

// Sub-menus: live changes, then one UPDATE entry on done.

internal fun NorneLixActivity.onShadowCallback(item: LayerItem, shadow: LayerShadow) = updateLayerProperties(item.layerId, shadow = shadow)

internal fun NorneLixActivity.onOutlineCallback(item: LayerItem, outline: LayerOutline) = updateLayerProperties(item.layerId, outline = outline)

internal fun NorneLixActivity.onAdjust(item: LayerItem, filters: List<GraphicEffect>) = updateLayerProperties(item.layerId, filters = filters)

internal fun NorneLixActivity.onTransformCallback(item: LayerItem, info: LayerTransformInfo) = getLayerPreview().setTransform(item.layerId, info)

private fun NorneLixActivity.onSubMenuDone(original: LayerItem?) {
    val current = original?.let { findLayerById(it.layerId) }
    if (current != null) replaceLayer(original, current, true, false)
    setSubMenuVisibility()
}

internal fun NorneLixActivity.onShadowDone(original: LayerItem?) = onSubMenuDone(original)

internal fun NorneLixActivity.onOutlineDone(original: LayerItem?) = onSubMenuDone(original)

internal fun NorneLixActivity.onAdjustDone(original: LayerItem?) = onSubMenuDone(original)

internal fun NorneLixActivity.onTransformDone(original: LayerItem?) = onSubMenuDone(original)
