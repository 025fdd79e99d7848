/*
 * Drives the layer editor NorneLixActivity end to end under Robolectric: opening a template,
 * adding, selecting, transforming, restacking, undoing and exporting layers. open() builds the
 * activity with a Template in its data extra, and the helpers then work through the binding b.
 * Clicks and dialog choices idle the main looper so posted work and transitions finish. result()
 * answers the last activity started for a result, and touch and touch2 dispatch synthetic one- and
 * two-finger gestures. Assertions read a.layerItems for the model, the preview's layer container
 * for views, and undo for the action each edit recorded.
 */
package ixvelio.app.magiccut.screen.editor.main

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import org.robolectric.RuntimeEnvironment
import com.google.firebase.analytics.FirebaseAnalytics
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.data.template.*
import ixvelio.app.magiccut.screen.editor.common.TextItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuTextItem
import ixvelio.app.magiccut.screen.editor.main.model.LayerShadow
import ixvelio.app.magiccut.screen.editor.resize.ResizeActivity
import ixvelio.app.magiccut.screen.premium.PremiumPlanActivity
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData
import java.io.File
import java.time.Duration
import layerview.LayerView
import org.junit.Assert.*
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import undo.LayerAction
import android.os.Looper.getMainLooper
import androidx.datastore.preferences.core.edit
import ixvelio.app.magiccut.MagicCutApplication
import kotlinx.coroutines.runBlocking
import storage.dataStore

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    /**
     * The Robolectric application, used for cache files and preferences before any activity
     * exists.
     */
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private lateinit var a: NorneLixActivity
    private lateinit var ctl: ActivityController<NorneLixActivity>
    private val b get() = a.binding
    /**
     * The recorded undo states; their count and last entry show which LayerAction each edit
     * pushed, along with the old and new layer.
     */
    private val undo get() = a.viewModel.undoRedoStack.undoStates
    private val events get() = FirebaseAnalytics.INSTANCE.events

    /**
     * Writes a 4×4 PNG filled with color into the cache and returns the file. The default color 0
     * is transparent. This way image layers and picker results point at real files.
     */
    private fun png(name: String, color: Int = 0) = File(ctx.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * A 1000:500 template with a text concept "Hi" centred at (0.2, 0.8) and an image concept read
     * from a local PNG, so it opens without downloading anything.
     */
    private fun local(color: Int = 0) = Template(aspectRatio = AspectRatio(1000, 500), concepts = listOf(
        Concept(text = ConceptText("Hi"), position = ConceptPosition(center = ConceptPoint(0.2f, 0.8f))),
        Concept(image = ConceptImage(originPath = png("a.png", color).path))))

    private fun open(t: Template = local()) {
        // ctl is kept so tests can later pause, stop and destroy the activity themselves.
        ctl = Robolectric.buildActivity(NorneLixActivity::class.java, Intent(ctx, NorneLixActivity::class.java).putExtra("data", t)).setup()
        a = ctl.get()
        idle()
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due, including delayed
     * posts.
     */
    private fun idle(ms: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    /**
     * Clicks list item i of the latest alert dialog; the chooser menus in these tests are such
     * lists.
     */
    private fun pick(i: Int) { shadowOf(dialog()).clickOnItem(i); idle() }
    private fun ok() { dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle() }
    /**
     * The text dialogs use an EditText as their custom view; filling it and pressing the positive
     * button submits the text.
     */
    private fun type(text: String) { (shadowOf(dialog()).view as EditText).setText(text); ok() }
    /**
     * Answers the most recent startActivityForResult with code and data, then returns the intent
     * that was started so tests can check its target. If nothing is pending, started is null and
     * the call fails.
     */
    private fun result(code: Int, data: Intent? = null): Intent {
        val s = shadowOf(a)
        val started = s.nextStartedActivityForResult
        s.receiveResult(started.intent, code, data)
        idle()
        return started.intent
    }
    /**
     * Layer views use their layerId as view id, so a layer is found in the preview by that id.
     */
    private fun view(id: Int) = b.layerPreview.layerContainerView.findViewById<View>(id)!!
    /**
     * Rows in the main menu are found by layerId in the same way.
     */
    private fun row(id: Int) = b.menuMain.findViewById<View>(id)!!
    /**
     * 600 ms of idle time lets any menu transition set off by the click complete.
     */
    private fun click(v: View) { v.performClick(); idle(600) }
    private fun option(id: Int) = click(b.layerPreview.findViewById(id)!!)
    /**
     * Builds one two-pointer event, with pointer ids 0 and 1 at (x, y) and (x1, y1); for pointer
     * down and up, callers OR in the index shifted by ACTION_POINTER_INDEX_SHIFT.
     */
    private fun touch2(action: Int, x: Float, y: Float, x1: Float, y1: Float) = b.layerPreview.dispatchTouchEvent(MotionEvent.obtain(
        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 2,
        Array(2) { MotionEvent.PointerProperties().apply { id = it } },
        arrayOf(MotionEvent.PointerCoords().apply { this.x = x; this.y = y }, MotionEvent.PointerCoords().apply { this.x = x1; this.y = y1 }),
        0, 0, 1f, 1f, 0, 0, 0, 0))

    /**
     * Single-pointer event in the target's own coordinates; the target defaults to the preview.
     */
    private fun touch(action: Int, x: Float, y: Float, target: View = b.layerPreview) =
        target.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun opensLocalTemplateAtOnce() {
        open()
        // The list holds the image before the text, the reverse of the concepts' order in the
        // template.
        assertEquals(listOf(EditorMenuImageItem::class, EditorMenuTextItem::class), a.layerItems.map { it::class })
        assertEquals(3, b.layerPreview.layerContainerView.childCount)
        // The preview's constraint ratio comes directly from AspectRatio(1000, 500).
        assertEquals("1000:500", (b.layoutPreview.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
        assertTrue(b.toolbar.isShown && b.menuLayout.isShown && !b.layerPreviewThumbnail.isShown)
        // Nothing has been edited yet, so both undo and redo are disabled.
        assertFalse(b.undo.isEnabled || b.redo.isEnabled)
        assertTrue("LAYER_EDITOR_OPEN" in events)
    }

    @Test
    fun remoteTemplateFailsThenRetriesThroughConsent() {
        // The file does not exist yet, so the first load fails and the thumbnail stays up with the
        // error.
        val source = File(ctx.cacheDir, "remote.png")
        open(Template(concepts = listOf(Concept(image = ConceptImage(url = Uri.fromFile(source).toString())))))
        waitLoaded()
        assertTrue(b.layerPreviewThumbnail.isShown && !b.menuLayout.isShown)
        consent(false)
        // Each retry must leave an error object different from the one before, or none once the
        // file exists. This shows a fresh attempt ran and the old state was not simply kept.
        for (retry in listOf({ click(b.layerPreviewThumbnail) }, { ok(); ok() }, { consent(true); png("remote.png"); ok() })) {
            val error = a.viewModel.uiState.value.error!!
            retry() // Tap the thumbnail; Retry without consent asks through the download dialog; with consent it loads at once
            waitLoaded()
            assertNotSame(error, a.viewModel.uiState.value.error)
        }
        // The flag goes back to false once the image has loaded, so the consent given here does
        // not stay set.
        consent(false)
        val item = a.layerItems.single() as EditorMenuImageItem
        // The loaded image is kept in the editor cache, not at the source URI.
        assertTrue(item.uri.path!!.startsWith(a.viewModel.editorCache.dir.path))
        assertTrue(b.menuLayout.isShown)
    }

    /**
     * Writes gdprConsent in the application's DataStore and blocks until the edit is complete.
     */
    private fun consent(given: Boolean) = runBlocking { MagicCutApplication.instance.dataStore.edit { it[MagicCutApplication.instance.gdprConsent] = given } }

    /**
     * Polls up to 200 times, about 2 s, idling the looper and sleeping 10 ms, because the load
     * also needs real time to pass. On timeout it returns silently and leaves the next assertion
     * to fail.
     */
    private fun waitLoaded() {
        repeat(200) {
            idle()
            if (!a.viewModel.uiState.value.isLoading) return
            Thread.sleep(10)
        }
    }

    @Test
    fun addsTextFromChooserAndEditsItFromTheList() {
        open()
        // In the add chooser, item 0 adds text and item 1 adds an image.
        click(b.menuMainAdd)
        pick(0)
        type("New")
        val added = a.layerItems[0] as EditorMenuTextItem
        assertEquals("New", added.textItem.text)
        assertEquals(LayerAction.ADD, undo.last().action)
        assertTrue(b.undo.isEnabled && "LAYER_EDITOR_CLICK_ADD_TEXT" in events)
        // After 150 ms the new layer is selected, and its text menu has replaced the main menu.
        idle(150)
        assertTrue(b.menuText.isShown && !b.menuMain.isShown)
        // Text-menu option 3 sets the colour to red and option 0 reopens the text dialog; the
        // result keeps the original size.
        optionIn(b.menuText, 3)
        optionIn(b.menuText, 0)
        type("Panel")
        idle(150)
        assertEquals(TextItem("Panel", Color.RED, added.textItem.size), (a.layerItems[0] as EditorMenuTextItem).textItem)
        done(b.menuText)
        assertTrue(b.menuMain.isShown && !b.menuText.isShown)
        // Clicking the layer's row reopens its text dialog; the edit keeps the layer id and
        // records UPDATE, not ADD.
        click(row(added.layerId))
        type("Edited")
        assertEquals("Edited", (a.layerItems[0] as EditorMenuTextItem).textItem.text)
        assertEquals(added.layerId, a.layerItems[0].layerId)
        assertEquals(LayerAction.UPDATE, undo.last().action)
    }

    /**
     * Centre of a layer view's hit rectangle, in the preview's coordinates.
     */
    private fun centre(id: Int) = Rect().also { view(id).getHitRect(it) }.let { floatArrayOf(it.exactCenterX(), it.exactCenterY()) }

    private fun tap(id: Int?) {
        // For null, a point 2 px in from the preview's bottom-left corner is used, which lies on
        // no layer.
        val (x, y) = if (id == null) floatArrayOf(2f, b.layerPreview.height - 2f) else centre(id)
        touch(MotionEvent.ACTION_DOWN, x, y); touch(MotionEvent.ACTION_UP, x, y)
        // The two idles let the tap settle as a single tap before the next gesture starts.
        idle(300)
        idle(200)
    }

    @Test
    fun selectsByTapEditsByDoubleTapAndMovesByDrag() {
        open()
        val image = a.layerItems[0].layerId
        tap(image)
        assertTrue(b.menuImage.isShown && !b.menuMain.isShown)
        assertEquals(image, b.menuImage.currentItem!!.layerId)
        // Tapping empty space clears the selection and brings back the main menu.
        tap(null)
        assertTrue(b.menuMain.isShown && !b.menuImage.isShown)
        val text = a.layerItems[1].layerId
        val (tx, ty) = centre(text)
        // Two taps 60 ms apart make a double tap on the text, which opens its edit dialog showing
        // the current text.
        touch(MotionEvent.ACTION_DOWN, tx, ty); touch(MotionEvent.ACTION_UP, tx, ty)
        idle(60)
        touch(MotionEvent.ACTION_DOWN, tx, ty); touch(MotionEvent.ACTION_UP, tx, ty)
        idle(400)
        assertEquals("Hi", (shadowOf(dialog()).view as EditText).text.toString())
        // Drag the image over the text, then from there onwards: the image alone moves, even once it leaves the text
        for (dx in listOf(-60f, 100f)) {
            // The first drag starts on the image. The second starts at the text's centre, where
            // the image now lies on top, so it still picks the image.
            val (x, y) = if (dx < 0) centre(image) else floatArrayOf(tx, ty)
            touch(MotionEvent.ACTION_DOWN, x, y)
            for (i in 1..5) touch(MotionEvent.ACTION_MOVE, x + dx * i / 5, y).also { idle(20) } // a frame lays the image out
            touch(MotionEvent.ACTION_UP, x + dx, y)
            idle(400)
            val state = undo.last()
            assertEquals(image, state.layer.layerId)
            // The recorded centre shift is dx as a fraction of the preview width; for example, -60
            // px on a 600 px preview gives -0.1.
            assertEquals(dx / b.layerPreview.width, state.layer.transformInfo.centerX - state.oldLayer!!.transformInfo.centerX, 1e-3f)
        }
        // The text layer never moved through any of the drags.
        assertArrayEquals(floatArrayOf(tx, ty), centre(text), 0f)
        // Two fingers spread and turn: one UPDATE with a larger scale and a turned rotation
        val (px, py) = centre(image)
        touch(MotionEvent.ACTION_DOWN, px, py)
        // The second finger goes down 200 px to the right of the first.
        touch2(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), px, py, px + 200, py)
        // The distance grows by 40 px and the angle by 0.1 rad each step, ending 400 px away at
        // 0.5 rad, about 28.6 degrees. So scale must rise and rotation must exceed 20 degrees.
        for (i in 1..5) touch2(MotionEvent.ACTION_MOVE, px, py, px + (200 + 40 * i) * cos(i * 0.1f), py + (200 + 40 * i) * sin(i * 0.1f))
        touch2(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), px, py, px + 123f, py + 67f)
        touch(MotionEvent.ACTION_UP, px, py)
        idle(400)
        val pinched = undo.last()
        assertEquals(LayerAction.UPDATE, pinched.action)
        assertTrue(pinched.layer.transformInfo.scaleX > pinched.oldLayer!!.transformInfo.scaleX)
        assertTrue(pinched.layer.transformInfo.rotation > pinched.oldLayer!!.transformInfo.rotation + 20)
    }

    /**
     * The cast fails if the layer at index i is not an image.
     */
    private fun image(i: Int = 0) = a.layerItems[i] as EditorMenuImageItem
    /**
     * Option i of a menu: the menu's first child holds a group, and that group's first child holds
     * the option buttons.
     */
    private fun optionIn(menu: ViewGroup, i: Int) = click((menu.getChildAt(0) as ViewGroup).getChildAt(0).let { (it as ViewGroup).getChildAt(i) })
    /**
     * A menu's second child is its done button.
     */
    private fun done(menu: ViewGroup) = click(menu.getChildAt(1))

    /**
     * Picks the chooser's first item and answers the picker with a photo. It then answers the
     * cut-out screen with an image called name, and returns that screen's intent, whose data is
     * the picked photo.
     */
    private fun cutOut(name: String): Intent {
        pick(0)
        result(RESULT_OK, Intent().setData(Uri.fromFile(png("photo.png"))))
        return result(RESULT_OK, Intent().putExtra("data", RemovingImageData(Uri.fromFile(png(name)).toString(), name)))
    }

    @Test
    fun addsCutOutImageThenReplacesTheSelectedPicture() {
        open()
        click(b.menuMainAdd)
        pick(1)
        assertEquals(Uri.fromFile(File(ctx.cacheDir, "photo.png")), cutOut("cut.png").data)
        assertTrue(image().uri.path!!.endsWith("cut.png") && "LAYER_EDITOR_CLICK_ADD_IMAGE" in events)
        assertEquals(LayerAction.ADD, undo.last().action)
        idle(150)
        // Image-menu option 0 flips horizontally; undo clears the flip and redo restores an equal
        // item.
        optionIn(b.menuImage, 0)
        val flipped = image()
        assertTrue(flipped.isFlipHorizontal)
        click(b.undo)
        assertFalse(image().isFlipHorizontal)
        click(b.redo)
        assertEquals(flipped, image())
        // Option 2 replaces the picture: the layer keeps its id and position, and the flip is
        // reset.
        optionIn(b.menuImage, 2)
        cutOut("cut2.png")
        val replaced = image()
        assertEquals(flipped.layerId, replaced.layerId)
        assertEquals(flipped.transformInfo.centerX, replaced.transformInfo.centerX, 0f)
        assertTrue(replaced.uri.path!!.endsWith("cut2.png") && !replaced.isFlipHorizontal)
    }

    @Test
    fun appliesShapesBehindThePremiumGateAndInsertsPhotos() {
        open()
        val id = image().layerId
        click(row(id))
        // The image row's list offers shapes: item 1 is circle and item 2 is rounded, which sits
        // behind the premium screen.
        pick(1)
        assertEquals("shape:circle", image().maskUri.toString())
        click(row(id))
        pick(2)
        // Cancelling the premium screen leaves the circle and keeps the pending action; the later
        // RESULT_OK applies rounded and clears it.
        assertEquals(PremiumPlanActivity::class.java.name, result(RESULT_CANCELED).component!!.className)
        assertEquals("shape:circle", image().maskUri.toString())
        assertNotNull(a.viewModel.pendingAction)
        click(row(id))
        pick(2)
        result(RESULT_OK)
        assertEquals("shape:rounded", image().maskUri.toString())
        assertNull(a.viewModel.pendingAction)
        // From the add chooser, image and then item 2 adds a shape layer titled circle; image and
        // then item 1 inserts the picked photo as it is.
        click(b.menuMainAdd); pick(1); pick(2)
        assertEquals("circle", image().title)
        val photo = Uri.fromFile(png("photo.png"))
        click(b.menuMainAdd); pick(1); pick(1)
        result(RESULT_OK, Intent().setData(photo))
        assertEquals(photo, image().uri)
    }

    @Test
    fun layerOptionsToggleAndEveryEntryUndoesAndRedoes() {
        open()
        val start = a.layerItems.toList()
        val id = image().layerId
        click(row(id))
        // The eye icon toggles visibility, and each toggle records a VISIBILITY entry.
        option(R.id.ic_eye)
        assertFalse(view(id).isVisible)
        assertEquals(LayerAction.VISIBILITY, undo.last().action)
        option(R.id.ic_eye)
        assertTrue(view(id).isVisible)
        // Locking disables the layer view and hides the lock option; the unlock button enables it
        // again.
        option(R.id.option_lock)
        assertFalse(view(id).isEnabled || b.layerPreview.findViewById<View>(R.id.option_lock)!!.isShown)
        option(R.id.ll_lock_btn_unlock)
        assertTrue(view(id).isEnabled)
        val entries = undo.size
        // Reset on an unchanged layer pushes no undo entry.
        option(R.id.btn_reset)
        assertEquals(entries, undo.size)
        // The copy comes first in the list with its centre shifted by 0.05, so 0.5 becomes 0.55;
        // the original moves to index 1.
        option(R.id.option_duplicate)
        val copy = image()
        assertNotEquals(id, copy.layerId)
        assertEquals(image(1).transformInfo.centerX + 0.05f, copy.transformInfo.centerX, 1e-4f)
        val text = a.layerItems[2].layerId
        // Swiping the text row from x 200 back to 0 removes it; REMOVE records index 2, its place
        // among the three layers.
        touch(MotionEvent.ACTION_DOWN, 200f, 0f, row(text))
        touch(MotionEvent.ACTION_UP, 0f, 0f, row(text))
        assertEquals(LayerAction.REMOVE, undo.last().action)
        assertEquals(2, undo.last().index)
        val end = a.layerItems.toList()
        // Undoing everything restores the starting list with the image visible and enabled;
        // redoing everything reaches the end list again.
        while (b.undo.isEnabled) click(b.undo)
        assertEquals(start, a.layerItems)
        assertTrue(view(id).isVisible && view(id).isEnabled && b.redo.isEnabled)
        while (b.redo.isEnabled) click(b.redo)
        assertEquals(end, a.layerItems)
        // Making a new edit after an undo clears the redo history.
        click(b.undo)
        click(row(id))
        option(R.id.ic_eye)
        assertFalse(b.redo.isEnabled)
    }

    @Test
    fun subMenusChangeLiveAndRecordOneUpdateOnDone() {
        open()
        val id = image().layerId
        tap(id)
        // Shadow option 1 is a drop shadow. It shows on the layer view at once but records nothing
        // until Done, which then pushes a single entry.
        option(R.id.btn_shadow)
        optionIn(b.subMenuShadow, 1)
        assertTrue((view(id) as LayerView).item!!.shadow is LayerShadow.Drop)
        assertEquals(0, undo.size)
        done(b.subMenuShadow)
        assertTrue(undo.single().layer.shadow is LayerShadow.Drop && !b.subMenuShadow.isShown)
        // Reset clears the shadow and counts as one more undo entry.
        option(R.id.btn_reset)
        assertEquals(LayerShadow.None, image().shadow)
        option(R.id.option_transform)
        // Transform option 0 rotates the layer by 15 degrees.
        optionIn(b.subMenuTransform, 0)
        assertEquals(15f, view(id).rotation)
        done(b.subMenuTransform)
        assertEquals(15f, (undo.last().layer.transformInfo.rotation))
        // Image-menu option 3 opens adjust, where option 1 adds a saturation filter. That makes
        // four entries: shadow, reset, rotation and adjust.
        optionIn(b.menuImage, 3)
        optionIn(b.subMenuAdjust, 1)
        done(b.subMenuAdjust)
        assertEquals("saturation", image().filters.single().type)
        assertEquals(4, undo.size)
    }

    @Test
    fun panelsSheetAndResetChangeTheBackground() {
        open()
        tap(image().layerId)
        // Image-menu option 6 sets the layer's colour to red.
        optionIn(b.menuImage, 6)
        assertEquals(Color.RED, image().color)
        done(b.menuImage)
        assertTrue(b.menuMain.isShown)
        val bg = b.layerPreview.backgroundId
        val background = { a.getLayerItemController().backgroundItem }
        // Background row choices: 2 sets red, 4 picks a picture, 5 opens the background menu, and
        // 6 resets to the default item titled Background.
        click(row(bg)); pick(2)
        assertEquals(Color.RED, background().color)
        val photo = Uri.fromFile(png("photo.png"))
        click(row(bg)); pick(4)
        result(RESULT_OK, Intent().setData(photo))
        assertEquals(photo.toString(), background().image)
        click(row(bg)); pick(5)
        idle(200)
        // In the background menu, option 4 sets blue and option 0 removes the image.
        optionIn(b.menuBackground, 4)
        assertEquals(Color.BLUE, background().color)
        optionIn(b.menuBackground, 0) // No image keeps the colour just chosen
        assertTrue(background().color == Color.BLUE && background().image == null)
        click(row(bg)); pick(6)
        assertEquals(EditorMenuBackgroundItem(bg, "Background"), background())
        assertEquals(LayerAction.UPDATE, undo.last().action)
    }

    @Test
    fun draggingARowRestacksThePreview() {
        open()
        val (top, bottom) = a.layerItems.map { it.layerId }
        // Dragging the top row 200 px down swaps the two layers, and the container's child 2 then
        // holds the former bottom layer.
        touch(MotionEvent.ACTION_DOWN, 0f, 0f, row(top))
        touch(MotionEvent.ACTION_UP, 0f, 200f, row(top))
        assertEquals(listOf(bottom, top), a.layerItems.map { it.layerId })
        assertEquals(bottom, b.layerPreview.layerContainerView.getChildAt(2).id)
    }

    @Test
    fun resizeCapturesThePreviewAndAppliesTheChosenRatio() {
        open()
        // The third button in the main menu's first row starts resize and passes a snapshot file
        // of the preview.
        click((b.menuMain.getChildAt(0) as ViewGroup).getChildAt(2))
        val started = shadowOf(a).nextStartedActivityForResult
        val data = started.intent.getParcelableExtra<ResizeActivity.ResizeData>("data")!!
        assertTrue(File(data.uri.path!!).exists() && "LAYER_EDITOR_CLICK_RESIZE" in events)
        // The resize screen's first ratio option gives 1:1, and its result is fed back to the
        // editor by hand.
        val resize = Robolectric.buildActivity(ResizeActivity::class.java, started.intent).setup().get()
        ((resize.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        shadowOf(a).receiveResult(started.intent, shadowOf(resize).resultCode, shadowOf(resize).resultIntent)
        idle()
        assertEquals("1000:1000", (b.layoutPreview.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
    }

    /**
     * The draft that the editor stores in the snap_edit preferences under CACHE_TEMPLATE.
     */
    private fun draft() = ctx.getSharedPreferences("snap_edit", 0).getString("CACHE_TEMPLATE", null)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun backAsksUnlessSavedAndTheDraftFollows() {
        open()
        click(row(image().layerId))
        option(R.id.btn_shadow)
        // Back first closes an open sub-menu, then clears a selection, and only after that asks
        // before leaving.
        click(b.back)
        assertTrue(b.menuMain.isShown && !b.subMenuShadow.isShown && !a.isFinishing)
        tap(image().layerId)
        click(b.back)
        assertTrue(b.menuMain.isShown && !a.isFinishing && "LAYER_EDITOR_CLICK_BACK" in events)
        click(b.back)
        // Declining the dialog keeps the editor open.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertFalse(a.isFinishing)
        // Pausing writes the draft, which contains the text layer's "Hi".
        ctl.pause()
        assertTrue(draft()!!.contains("\"Hi\""))
        click(b.back)
        // Confirming leaves the editor; after it is destroyed the draft holds the string "null".
        ok()
        ctl.stop().destroy()
        assertTrue(a.isFinishing)
        assertEquals("null", draft())
        // A red image against the white export background makes the circle mask and the drop
        // shadow show up in the pixels.
        open(local(Color.RED))
        val id = image().layerId
        click(row(id))
        pick(1) // Circle
        option(R.id.btn_shadow)
        optionIn(b.subMenuShadow, 1) // Drop
        done(b.subMenuShadow)
        tap(null)
        click(b.save)
        // Save writes exactly one file into files/exports, and its pixels are probed relative to
        // the layer view's position.
        val saved = BitmapFactory.decodeFile(File(ctx.filesDir, "exports").listFiles()!!.single().path)
        val v = view(id)
        assertEquals(Color.WHITE, saved.getPixel(v.x.toInt() + 3, 3)) // outside the circle
        assertTrue(Color.red(saved.getPixel(v.x.toInt() + v.width + 2, v.height / 2)) < 200) // the shadow right of the image
        click(b.back)
        assertTrue(a.isFinishing)
    }
}
