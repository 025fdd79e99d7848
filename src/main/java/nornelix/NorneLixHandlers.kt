/*
 * Extension functions that let outside code reach the editor activity's binding and view model.
 * They also route editor events into the activity's layer operations: menu taps, sheet and
 * fragment results, preview gestures, and undo and redo. Templates load by fetching remote images
 * on the IO dispatcher, then installing the background before adding each concept as a layer.
 * Drafts save by converting layers back into concepts and storing them as JSON. Many handlers
 * forward to NorneLixClickAction or NorneLixResultCallback by index, and sub-menu Done handlers
 * pair the opening layer with the current one in a single replaceLayer call.
 */
package nornelix

import android.app.Activity
import android.graphics.*
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import com.google.gson.Gson
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.data.editor.ImageGraphicShape
import ixvelio.app.magiccut.data.template.*
import ixvelio.app.magiccut.screen.editor.common.*
import ixvelio.app.magiccut.screen.editor.main.*
import ixvelio.app.magiccut.screen.editor.main.menu.*
import menu.*
import ixvelio.app.magiccut.screen.editor.main.model.*
import ixvelio.app.magiccut.screen.editor.resize.ResizeActivity
import ixvelio.app.magiccut.screen.picker.ImagePicker.Target
import kotlinx.coroutines.*
import layeritem.*
import sheet.*
import timber.log.Timber
import undo.LayerAction
import util.*
import java.io.File
import java.net.URL

/**
 * Expose the activity's binding and view model to code outside the class.
 */
fun NorneLixActivity.getBinding() = binding

fun NorneLixActivity.getViewModel() = viewModel

/** The activity's is private; setAspectRatio hands it to the preview too. */
val NorneLixActivity.aspectRatio: AspectRatio get() = binding.layoutPreview.aspectRatio!!

/**
 * Named arguments pair menuImage with image, menuBackground with background and menuText with
 * text, even though the order differs.
 */
fun NorneLixActivity.showMenuPanels(menuBackground: Boolean = false, menuImage: Boolean = false, menuText: Boolean = false) =
    setMenuVisibility(image = menuImage, background = menuBackground, text = menuText)

/**
 * The argument order is old, new, isUndoable, scroll. Handlers below that call replaceLayer
 * directly use the same order.
 */
fun NorneLixActivity.replaceLayerItem(old: LayerItem, new: LayerItem, isUndoable: Boolean, scroll: Boolean = true) =
    replaceLayer(old, new, isUndoable, scroll)

fun NorneLixActivity.showImageMenu(item: EditorMenuImageItem?) = showImageLayerMenu(item)

/**
 * Declared nullable, though copyWith always returns an item. Kinds other than image, text and
 * background come back unchanged.
 */
fun LayerItem.copy(transformInfo: LayerTransformInfo): LayerItem? = copyWith(transformInfo = transformInfo)

/**
 * Kept on the view model rather than the activity. onImageSheetAction parks a deferred shape
 * change here before opening the premium screen.
 */
var NorneLixActivity.pendingAction: (() -> Unit)?
    get() = viewModel.pendingAction
    set(value) { viewModel.pendingAction = value }

/**
 * Adapts a lambda to the fun interface that EditorBackgroundMenuView.setCallback takes.
 */
fun backgroundMenuCallback(onUpdated: (EditorMenuBackgroundItem) -> Unit) = BackgroundMenuCallback(onUpdated)

/**
 * Builds a new NorneLixClickAction for this activity and index and runs it at once; that class
 * decides what each index does.
 */
private fun NorneLixActivity.clickAction(index: Int) = NorneLixClickAction(this, index)()

/**
 * The premium and gallery results go to the same callback class and differ only in the index they
 * pass.
 */
fun NorneLixActivity.onPremiumResult(result: ActivityResult) = NorneLixResultCallback(this, 0).onActivityResult(result)

fun NorneLixActivity.onGalleryResult(result: ActivityResult) = NorneLixResultCallback(this, 1).onActivityResult(result)

fun NorneLixActivity.onResizeResult(result: ActivityResult) {
    // Only RESULT_OK with a ResizeResult under "data" reaches applyResize. A cancel or a missing
    // extra does nothing.
    if (result.resultCode == Activity.RESULT_OK) result.data?.getParcelableExtra<ResizeActivity.ResizeResult>("data")?.let(::applyResize)
}

fun NorneLixActivity.onAddTextResult(textLayer: EditorMenuTextItem?, bundle: Bundle) {
    // Without a TextItem under "text" nothing happens. An existing text layer gets the new text in
    // place. Otherwise a new layer gets a generated id and half the canvas width, 540 of 1080.
    val text = bundle.getSerializable("text") as? TextItem ?: return
    if (textLayer != null) return replaceLayer(textLayer, textLayer.copy(textItem = text))
    addLayer(EditorMenuTextItem(View.generateViewId(), text, LayerTransformInfo(imageWidth = aspectRatio.width / 2, aspectWidth = aspectRatio.width)))
}

fun NorneLixActivity.onDownloadImageResult(key: String, bundle: Bundle) {
    // Only an accepted dialog runs action 4.
    if (bundle.getBoolean("accepted")) clickAction(4)
}

/**
 * A "text" type runs action 10; any other type, or none, runs 8.
 */
fun NorneLixActivity.onInsertLayerResult(key: String, bundle: Bundle) = clickAction(if (bundle.getString("type") == "text") 10 else 8)

fun NorneLixActivity.onBackgroundResult(key: String, bundle: Bundle) {
    val old = getBackgroundItemCopy()
    // An "image" string replaces only the image and keeps the color. Without one, the "color" int
    // is applied, 0 when absent as Bundle.getInt gives, and the image is cleared. The change is
    // undoable and doesn't scroll.
    replaceLayer(old, bundle.getString("image")?.let { old.copy(image = it) } ?: old.copy(color = bundle.getInt("color"), image = null), true, false)
}

fun NorneLixActivity.renderUiState(state: EditorUiState) {
    // While loading, nothing changes. Without an error, the editor views are shown.
    if (state.isLoading) return
    if (state.error == null) return showEditorViews()
    // On error, a thumbnail tap is rebound to action 5. The dialog gets NorneLixClickAction 3 and
    // an empty lambda as its two callbacks.
    binding.layerPreviewThumbnail.setOnClickListener { clickAction(5) }
    showConfirmDialog(R.drawable.im_exit_yellow, getString(R.string.editor_load_error), state.error.message.orEmpty(),
        getString(R.string.common_cancel), getString(R.string.editor_retry), NorneLixClickAction(this, 3), {})
}

suspend fun NorneLixActivity.loadCachedTemplate(template: Template) {
    // The background goes in before any concept layer, and the controller gets the same item that
    // replaceLayer installs.
    val background = EditorMenuBackgroundItem(getLayerPreview().backgroundId, getString(R.string.common_background), image = template.background.image)
    getLayerItemController().backgroundItem = background
    replaceLayer(null, background, false, false)
    // Concepts become layers in template order. Any concept that createLayerItem can't turn into a
    // layer is skipped.
    for (concept in template.concepts) createLayerItem(concept)?.let { addLayer(it, false, false) }
    // Not loading and no error, which renderUiState turns into showing the editor.
    viewModel.uiState.value = EditorUiState(false)
}

suspend fun NorneLixActivity.loadTemplateWithThumbnail(template: Template) {
    // The loading state comes first, so renderUiState returns early until the fetched template is
    // applied.
    viewModel.uiState.value = EditorUiState()
    val dir = viewModel.editorCache.dir
    try {
        // Downloads run on the IO dispatcher. The finished copy is applied back on the caller's
        // context.
        loadCachedTemplate(withContext(Dispatchers.IO) {
            template.copy(background = template.background.copy(image = template.background.image?.let { fetch(it, dir) }),
                concepts = template.concepts.map {
                    val url = it.image?.url
                    // A concept keeps its image when it has no url or when its originPath names an
                    // existing file. Otherwise the url is fetched and originPath points at the
                    // cached copy.
                    if (url == null || it.image.originPath?.let(::isFileExists) == true) it else it.copy(image = it.image.copy(originPath = fetch(url, dir)))
                })
        })
    } catch (e: Exception) {
        // Any exception from fetching or applying aborts the whole load. It goes into the UI
        // state, where renderUiState shows the error dialog.
        Timber.e(e)
        viewModel.uiState.value = EditorUiState(false, e)
    }
}

private fun fetch(url: String, dir: File): String {
    // A value that already names an existing file is returned unchanged, without a download.
    if (isFileExists(url)) return url
    // The url's hashCode names the file, so a given url always maps to the same cache file. A
    // later fetch of that url downloads again and overwrites it.
    val file = File(dir.apply { mkdirs() }, "fetched_${url.hashCode()}")
    URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    return file.path
}

suspend fun NorneLixActivity.saveTemplate() {
    // The whole layer container is captured as one image, so the export matches the preview.
    val bitmap = getLayerPreview().layerContainerView.captureBitmap()
    // Saved as PNG under a millisecond-stamped name. markSaved runs only when saveBitmap returns
    // non-null.
    viewModel.exportStorage.saveBitmap(bitmap, "magiccut_${System.currentTimeMillis()}", Bitmap.CompressFormat.PNG) ?: return
    viewModel.markSaved()
}

suspend fun NorneLixActivity.saveDraft() {
    val template = getTemplateExtra()
    // Layers are reversed before conversion, so concepts run in the opposite order to layerItems.
    // Each id is looked up again to save the layer's current state. Missing layers and the
    // background, which has no concept, are dropped.
    val draft = template.copy(aspectRatio = aspectRatio, background = template.background.copy(image = getBackgroundItemCopy().image),
        concepts = layerItems.reversed().mapNotNull { findLayerById(it.layerId)?.toConcept() })
    // The draft is stored as JSON under the CACHE_TEMPLATE preference.
    saveStringPreference(getAppInstance(), "CACHE_TEMPLATE", Gson().toJson(draft))
}

fun NorneLixActivity.onExitConfirmed() = clickAction(0)

/**
 * The clicked view isn't needed; both buttons go through undoOrRedo.
 */
fun NorneLixActivity.onUndoClick(view: View) = undoOrRedo(true)

fun NorneLixActivity.onRedoClick(view: View) = undoOrRedo(false)

/** Applies the entry (reversed for undo) without recording it. */
private fun NorneLixActivity.undoOrRedo(undo: Boolean) {
    val stack = viewModel.undoRedoStack
    // Undo pops from the undo stack and redo from the redo stack. An empty stack ends the call
    // quietly.
    val state = (if (undo) stack.undoStates else stack.redoStates).removeLastOrNull() ?: return
    when (state.action) {
        // ADD and REMOVE mirror each other. Undoing an ADD or redoing a REMOVE removes the layer;
        // undoing a REMOVE or redoing an ADD puts it back at its recorded index. Other actions
        // replace with oldLayer on undo and layer on redo.
        LayerAction.ADD, LayerAction.REMOVE ->
            if ((state.action == LayerAction.ADD) == undo) removeLayer(state.layer, false) else addLayer(state.layer, false, false, state.index)
        else -> replaceLayer(null, if (undo) state.oldLayer!! else state.layer, false, false)
    }
    (if (undo) stack.redoStates else stack.undoStates).add(state)
    // The entry now sits on the opposite stack, so the next opposite call can reverse it; the
    // buttons then reflect both stacks.
    updateUndoRedoButtons()
}

suspend fun NorneLixActivity.scrollMenuToLayer(layerId: Int, animate: Boolean) = selectLayerCoroutine(this, animate, layerId)

/**
 * A tap on empty canvas, a null id, resets the menus. A tap on a layer scrolls the menu to it with
 * animation.
 */
fun NorneLixActivity.onPreviewSingleTap(layerId: Int?) = if (layerId == null) resetMenus() else scrollToLayer(layerId, true)

fun NorneLixActivity.onPreviewDoubleTap(layerId: Int) {
    // A double tap opens the same editor as the edit action; an id with no layer is ignored.
    findLayerById(layerId)?.let(::onEditClick)
}

fun NorneLixActivity.onLayerTransform(layerId: Int, before: LayerTransformInfo, after: LayerTransformInfo) {
    val layer = findLayerById(layerId) ?: return
    // The layer as stored now is the new side. A copy carrying scaleTransformInfo(before) is the
    // old side, so the entry spans the whole gesture.
    replaceLayer(layer.copyWith(transformInfo = scaleTransformInfo(before)), layer)
}

fun NorneLixActivity.onDeleteClick(item: LayerItem) = removeLayer(item, true)

/**
 * Text layers open the text editor and image layers the image layer menu. Anything else, such as
 * the background, opens the background menu.
 */
fun NorneLixActivity.onEditClick(item: LayerItem) = when (item) {
    is EditorMenuTextItem -> openTextEditor(item, true)
    is EditorMenuImageItem -> showImageLayerMenu(item)
    else -> showBackgroundMenu()
}

fun NorneLixActivity.onAddLayerClick() = sheet.InsertNewLayerBottomSheetFragment().show(supportFragmentManager, "InsertNewLayerBottomSheetFragment")

fun NorneLixActivity.onDragging(isDragging: Boolean) {
    // Only the end of a drag acts; EditorMainMenuView's start call does nothing.
    if (!isDragging) clickAction(7)
}

/**
 * A swipe reuses the layer option handler with a detached view whose id is the delete option.
 */
fun NorneLixActivity.onSwipeLeft(item: LayerItem) = onLayerOptionClick(View(this).apply { id = R.id.option_sample_delete }, item)

fun NorneLixActivity.onResizeClick() = clickAction(9)

fun NorneLixActivity.onImageSheetAction(action: ImageSheetAction) {
    when (action) {
        ImageSheetAction.CutOut -> imagePicker.pick(Target.CUT_OUT)
        ImageSheetAction.Photo -> imagePicker.pick(Target.LAYER)
        is ImageSheetAction.Shape -> if (!action.shape.isPremium) applyShape(action.shape) else {
            val selected = selectedImageLayerId
            pendingAction = { selectedImageLayerId = selected; applyShape(action.shape) }
            openPremium("layer_editor_shape")
        }
    }
}

fun NorneLixActivity.onBackgroundSheetAction(action: BackgroundSheetAction) = when (action) {
    BackgroundSheetAction.PHOTO -> imagePicker.pick(Target.BACKGROUND)
    // Scrolls the menu to the background row without animation.
    BackgroundSheetAction.EDIT -> scrollToLayer(getLayerPreview().backgroundId, false)
    BackgroundSheetAction.RESET -> clickAction(6)
}

suspend fun NorneLixActivity.applyShapeToImage(shape: ImageGraphicShape, item: EditorMenuImageItem) =
    replaceLayer(item, item.copy(maskUri = shape.maskUri))

suspend fun NorneLixActivity.addShapeLayer(shape: ImageGraphicShape) {
    // The layer's image is a plain grey 256 × 256 bitmap that ImageLayerView draws through the
    // mask. If saving returns null, no layer is added.
    val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
    val uri = viewModel.bitmapStorage.saveBitmap(bitmap, "shape_${shape.name}", Bitmap.CompressFormat.PNG) ?: return
    addLayer(newImageItem(uri, shape.name).copy(maskUri = shape.maskUri))
}

/**
 * The title is the uri's last path segment, or empty when there is none.
 */
suspend fun NorneLixActivity.insertImageLayer(uri: Uri) = addLayer(newImageItem(uri, uri.lastPathSegment.orEmpty()))

private fun NorneLixActivity.newImageItem(uri: Uri, title: String) =
    EditorMenuImageItem(uri, title, View.generateViewId(), LayerTransformInfo(imageWidth = aspectRatio.width / 2, aspectWidth = aspectRatio.width))

suspend fun NorneLixActivity.resizeTemplate(result: ResizeActivity.ResizeResult) {
    // The aspect ratio is applied first. The resized background then takes the preview's current
    // background id in an undoable replace.
    setAspectRatio(result.aspectRatio)
    result.background?.let { replaceLayer(getBackgroundItemCopy(), it.copy(backgroundId = getLayerPreview().backgroundId), true, false) }
}

/**
 * Image and background Done share action 1; text Done uses 2.
 */
fun NorneLixActivity.onBackgroundDone() = clickAction(1)

fun NorneLixActivity.onImageDone() = clickAction(1)

fun NorneLixActivity.onTextDone() = clickAction(2)

/**
 * A color pick clears any background image so the color shows.
 */
fun NorneLixActivity.onReplaceColor(color: Int) = getBackgroundItemCopy().let { replaceLayer(it, it.copy(color = color, image = null), true, false) }

/**
 * Only the image comes from the menu's item, so the current background keeps its color and id.
 * After the No image button that image is null.
 */
fun NorneLixActivity.onBackgroundUpdated(item: EditorMenuBackgroundItem) = getBackgroundItemCopy().let { replaceLayer(it, it.copy(image = item.image), true, false) }

fun NorneLixActivity.onImageColor(color: Int) {
    // The menu's copy only supplies the id, and the current layer is looked up again. With no
    // selection, a missing layer or one that isn't an image, nothing happens.
    val item = findLayerById(binding.menuImage.currentItem?.layerId ?: return) as? EditorMenuImageItem ?: return
    replaceLayer(item, item.copy(color = color))
}

fun NorneLixActivity.onTextColor(color: Int) {
    val item = findLayerById(binding.menuText.currentItem?.layerId ?: return) as? EditorMenuTextItem ?: return
    // Only the color changes; the rest of the text item is kept.
    replaceLayer(item, item.copy(textItem = item.textItem.copy(color = color)))
}

fun NorneLixActivity.onImageCallback(action: ImageMenuAction, menuItem: EditorMenuImageItem) {
    val item = findLayerById(menuItem.layerId) as? EditorMenuImageItem ?: return
    when (action) {
        // Flips toggle the stored flags, and applyTransform turns them into negative scales.
        ImageMenuAction.FLIP_HORIZONTAL -> replaceLayer(item, item.copy(isFlipHorizontal = !item.isFlipHorizontal))
        ImageMenuAction.FLIP_VERTICAL -> replaceLayer(item, item.copy(isFlipVertical = !item.isFlipVertical))
        ImageMenuAction.REPLACE -> showImageLayerMenu(item)
        ImageMenuAction.ADJUST -> showAdjustMenu(item)
    }
}

fun NorneLixActivity.onTextCallback(action: TextMenuAction, menuItem: EditorMenuTextItem) {
    val item = findLayerById(menuItem.layerId) as? EditorMenuTextItem ?: return
    if (action == TextMenuAction.EDIT) openTextEditor(item, true)
}

/**
 * Live sub-menu changes update the layer by id. The undoable replace happens once, in
 * onShadowDone.
 */
fun NorneLixActivity.onShadowCallback(item: LayerItem, shadow: LayerShadow) = updateLayerProperties(item.layerId, shadow = shadow)

fun NorneLixActivity.onOutlineCallback(item: LayerItem, outline: LayerOutline) = updateLayerProperties(item.layerId, outline = outline)

fun NorneLixActivity.onAdjust(item: LayerItem, filters: List<GraphicEffect>) = updateLayerProperties(item.layerId, filters = filters)

/**
 * Transform steps go straight to the preview's setTransform.
 */
fun NorneLixActivity.onTransformCallback(item: LayerItem, info: LayerTransformInfo) = getLayerPreview().setTransform(item.layerId, info)

fun NorneLixActivity.onShadowDone(original: LayerItem?) {
    // The layer as stored now replaces itself, with the opening copy as the old side, undoable and
    // without scrolling. Without an original, only setSubMenuVisibility runs.
    original?.let { findLayerById(it.layerId) }?.let { replaceLayer(original, it, true, false) }
    setSubMenuVisibility()
}

/**
 * Outline, adjust and transform Done all share the shadow Done handling.
 */
fun NorneLixActivity.onOutlineDone(original: LayerItem?) = onShadowDone(original)

fun NorneLixActivity.onAdjustDone(original: LayerItem?) = onShadowDone(original)

fun NorneLixActivity.onTransformDone(original: LayerItem?) = onShadowDone(original)
