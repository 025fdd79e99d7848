package ixvelio.app.magiccut.screen.editor.main

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import org.robolectric.RuntimeEnvironment
import com.google.firebase.analytics.FirebaseAnalytics
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.data.template.*
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuTextItem
import ixvelio.app.magiccut.screen.editor.main.model.LayerShadow
import ixvelio.app.magiccut.screen.editor.resize.ResizeActivity
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData
import java.io.File
import java.time.Duration
import layerview.LayerView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import undo.LayerAction
import android.os.Looper.getMainLooper

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private lateinit var a: NorneLixActivity
    private val b get() = a.binding
    private val undo get() = a.viewModel.undoRedoStack.undoStates
    private val events get() = FirebaseAnalytics.INSTANCE.events

    private fun png(name: String) = File(ctx.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun local() = Template(aspectRatio = AspectRatio(1000, 500), concepts = listOf(
        Concept(text = ConceptText("Hi"), position = ConceptPosition(center = ConceptPoint(0.2f, 0.8f))),
        Concept(image = ConceptImage(originPath = png("a.png").path))))

    private fun open(t: Template = local()) {
        a = Robolectric.buildActivity(NorneLixActivity::class.java, Intent(ctx, NorneLixActivity::class.java).putExtra("data", t)).setup().get()
        idle()
    }

    private fun idle(ms: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    private fun pick(i: Int) { shadowOf(dialog()).clickOnItem(i); idle() }
    private fun ok() { dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle() }
    private fun type(text: String) { (shadowOf(dialog()).view as EditText).setText(text); ok() }
    private fun result(code: Int, data: Intent? = null): Intent {
        val s = shadowOf(a)
        val started = s.nextStartedActivityForResult
        s.receiveResult(started.intent, code, data)
        idle()
        return started.intent
    }
    private fun view(id: Int) = b.layerPreview.layerContainerView.findViewById<View>(id)!!
    private fun row(id: Int) = b.menuMain.findViewById<View>(id)!!
    private fun click(v: View) { v.performClick(); idle(600) }
    private fun option(id: Int) = click(b.layerPreview.findViewById(id)!!)
    private fun touch(action: Int, x: Float, y: Float, target: View = b.layerPreview) =
        target.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun opensLocalTemplateAtOnce() {
        open()
        assertEquals(listOf(EditorMenuImageItem::class, EditorMenuTextItem::class), a.layerItems.map { it::class })
        assertEquals(3, b.layerPreview.layerContainerView.childCount)
        assertEquals("1000:500", (b.layoutPreview.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
        assertTrue(b.toolbar.isShown && b.menuLayout.isShown && !b.layerPreviewThumbnail.isShown)
        assertFalse(b.undo.isEnabled || b.redo.isEnabled)
        assertTrue("LAYER_EDITOR_OPEN" in events)
    }

    @Test
    fun remoteTemplateFailsThenRetriesThroughConsent() {
        val source = File(ctx.cacheDir, "remote.png")
        open(Template(concepts = listOf(Concept(image = ConceptImage(url = Uri.fromFile(source).toString())))))
        waitLoaded()
        assertNotNull(a.viewModel.uiState.value.error)
        assertTrue(b.layerPreviewThumbnail.isShown && !b.menuLayout.isShown)
        png("remote.png")
        ok() // Retry: no consent yet, so the download dialog asks
        ok()
        waitLoaded()
        val item = a.layerItems.single() as EditorMenuImageItem
        assertTrue(item.uri.path!!.startsWith(a.viewModel.editorCache.dir.path))
        assertTrue(b.menuLayout.isShown)
    }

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
        click(b.menuMainAdd)
        pick(0)
        type("New")
        val added = a.layerItems[0] as EditorMenuTextItem
        assertEquals("New", added.textItem.text)
        assertEquals(LayerAction.ADD, undo.last().action)
        assertTrue(b.undo.isEnabled && "LAYER_EDITOR_CLICK_ADD_TEXT" in events)
        idle(150)
        assertTrue(b.menuText.isShown && !b.menuMain.isShown)
        click(row(added.layerId))
        type("Edited")
        assertEquals("Edited", (a.layerItems[0] as EditorMenuTextItem).textItem.text)
        assertEquals(added.layerId, a.layerItems[0].layerId)
        assertEquals(LayerAction.UPDATE, undo.last().action)
    }

    private fun centre(id: Int) = Rect().also { view(id).getHitRect(it) }.let { floatArrayOf(it.exactCenterX(), it.exactCenterY()) }

    private fun tap(id: Int?) {
        val (x, y) = if (id == null) floatArrayOf(2f, b.layerPreview.height - 2f) else centre(id)
        touch(MotionEvent.ACTION_DOWN, x, y); touch(MotionEvent.ACTION_UP, x, y)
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
        tap(null)
        assertTrue(b.menuMain.isShown && !b.menuImage.isShown)
        val (x, y) = centre(image)
        touch(MotionEvent.ACTION_DOWN, x, y)
        for (i in 1..5) touch(MotionEvent.ACTION_MOVE, x + 20 * i, y)
        touch(MotionEvent.ACTION_UP, x + 100, y)
        idle(400)
        val state = undo.last()
        assertEquals(LayerAction.UPDATE, state.action)
        assertTrue(state.layer.transformInfo.centerX > state.oldLayer!!.transformInfo.centerX)
        val text = a.layerItems[1].layerId
        val (tx, ty) = centre(text)
        touch(MotionEvent.ACTION_DOWN, tx, ty); touch(MotionEvent.ACTION_UP, tx, ty)
        idle(60)
        touch(MotionEvent.ACTION_DOWN, tx, ty); touch(MotionEvent.ACTION_UP, tx, ty)
        idle(400)
        assertEquals("Hi", (shadowOf(dialog()).view as EditText).text.toString())
    }
}


