/*
 * Draws the editor canvas and turns touches into layer edits. LayerContainerView stacks the
 * background and the layer views, and places each layer by its transform centre as a fraction of
 * its own size. EditorPreviewView passes each touch to a pinch detector, a gesture detector and a
 * two-finger turn check; each one changes the touched layer, or else the selected one, through
 * transform, which records the starting transform once per gesture. On the last finger up or a
 * cancel, it reports the layer id with the start and end transforms to the transform listener. An
 * options bar acts on the selected layer through the set callbacks.
 */
package ixvelio.app.magiccut.screen.editor.main.preview

import android.content.Context
import android.graphics.*
import android.util.AttributeSet
import android.view.*
import android.widget.*
import androidx.core.view.*
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.data.template.AspectRatio
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.main.menu.*
import layeritem.*
import layerview.*
import kotlin.math.atan2

class PreviewLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var aspectRatio: AspectRatio? = null
}

/** The background, then the layers, placed by the centres of their transforms. */
class LayerContainerView(context: Context) : FrameLayout(context) {
    /**
     * Gets a generated id, which backgroundId returns, so it can be told apart from the layer
     * views.
     */
    val backgroundView = BackgroundLayerView(context).apply { id = View.generateViewId() }

    init {
        // Added first, so it is drawn below every layer added later.
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        for (child in children) {
            // Children that are not LayerViews, or that have no transform, stay where super placed
            // them.
            val info = (child as? LayerView)?.transformInfo ?: continue
            // Centres the child on the fraction: centerX 0.5 in a 1000 px container with a 200 px
            // child gives x = 500 − 100 = 400.
            child.x = info.centerX * width - child.width / 2f
            child.y = info.centerY * height - child.height / 2f
        }
    }

    /**
     * maxOf(…, 1) avoids the zero size that createBitmap rejects before layout. Drawing the
     * container captures the background and the layers, but not the options bar.
     */
    fun captureBitmap(): Bitmap = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
}

/** Tap, double tap, drag, pinch and two-finger turn on the layers; an options bar for the selected one. */
class EditorPreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val layerContainerView = LayerContainerView(context)
    val backgroundId get() = layerContainerView.backgroundView.id
    val backgroundTransformInfo get() = layerContainerView.backgroundView.item.transformInfo
    private val options = LinearLayout(context)
    /**
     * Id of the layer the options act on. Gestures fall back to it when the touch began off every
     * layer.
     */
    private var selectedId: Int? = null
    /**
     * Transform at the start of the current gesture: null between gestures, and set by the first
     * transform call.
     */
    private var dragStart: LayerTransformInfo? = null
    /**
     * Top visible layer under the first finger at ACTION_DOWN, or null.
     */
    private var touchedId: Int? = null
    /**
     * Finger angle in degrees at the last two-pointer event; null whenever there are not two
     * pointers.
     */
    private var lastAngle: Float? = null
    private var singleTap: (Int?) -> Unit = {}
    private var doubleTap: (Int) -> Unit = {}
    private var transformListener: (Int, LayerTransformInfo, LayerTransformInfo) -> Unit = { _, _, _ -> }
    private var deleteCallback: (LayerItem) -> Unit = {}
    private var editCallback: (LayerItem) -> Unit = {}
    private var moreCallback: (View, LayerItem) -> Unit = { _, _ -> }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        // Fires only once no double tap follows. It passes the id of the layer hit, or null when
        // the tap hit no visible layer.
        override fun onSingleTapConfirmed(e: MotionEvent) = true.also { singleTap(layerAt(e)) }

        // A double tap on empty space does nothing.
        override fun onDoubleTap(e: MotionEvent) = true.also { layerAt(e)?.let(doubleTap) }

        // dx and dy are the distance since the last event, positive when the fingers move left or
        // up, so they are subtracted as fractions of the view: a 50 px drag to the right on a 1000
        // px view adds 0.05 to centerX.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float) =
            transform(touchedId ?: selectedId) { it.copy(centerX = it.centerX - dx / width, centerY = it.centerY - dy / height) }
    })

    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Scales both axes by this frame's factor: scale 1.2 with factor 0.9 becomes 1.08.
        override fun onScale(detector: ScaleGestureDetector) = transform(touchedId ?: selectedId) {
            it.copy(scaleX = it.scaleX * detector.scaleFactor, scaleY = it.scaleY * detector.scaleFactor)
        }
    })

    init {
        addView(layerContainerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Buttons without an id keep NO_ID. Like every button except Unlock, they show only while
        // the layer is unlocked.
        option(0, "Edit") { selectedItem()?.let(editCallback) }
        option(0, "Delete") { selectedItem()?.let(deleteCallback) }
        for ((id, label) in listOf(R.id.btn_outline to "Outline", R.id.btn_shadow to "Shadow", R.id.btn_reset to "Reset",
            R.id.ic_eye to "Hide/Show", R.id.option_lock to "Lock", R.id.option_duplicate to "Copy",
            R.id.option_transform to "Transform", R.id.ll_lock_btn_unlock to "Unlock")) {
            // Each passes the clicked button along with the selected item; the button's id is all
            // that tells these options apart.
            option(id, label) { v -> selectedItem()?.let { moreCallback(v, it) } }
        }
        // The bar sits at the top left over the layers and scrolls sideways when its buttons do
        // not fit.
        addView(HorizontalScrollView(context).apply { addView(options) },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        options.isVisible = false
    }

    /**
     * An id of 0 leaves the button's id unset.
     */
    private fun option(id: Int, label: String, action: (View) -> Unit) =
        options.addView(Button(context).apply { if (id != 0) this.id = id; text = label; setOnClickListener(action) })

    /**
     * A null id matches nothing, since no view id equals null.
     */
    private fun layerView(id: Int?) = layerContainerView.children.firstOrNull { it.id == id && it is LayerView }

    private fun selectedItem(): LayerItem? {
        val view = layerView(selectedId) ?: return null
        // Copies the view's item with values from the live view (!isEnabled, isVisible and its
        // current transform) rather than from the stored item.
        return (view as LayerView).item?.copyWith(!view.isEnabled, view.isVisible, transformInfo = view.transformInfo)
    }

    private fun layerAt(e: MotionEvent): Int? {
        val rect = Rect()
        // Searches from the last child added, so the topmost visible layer whose hit rect holds
        // the point wins. The container fills this view from its origin, so event and child
        // coordinates agree.
        return layerContainerView.children.toList().asReversed().firstOrNull {
            it is LayerView && it.isVisible && rect.apply(it::getHitRect).contains(e.x.toInt(), e.y.toInt())
        }?.id
    }

    private fun transform(id: Int?, change: (LayerTransformInfo) -> LayerTransformInfo): Boolean {
        val view = layerView(id)
        // A null or unknown id, or a disabled (locked) layer, refuses the gesture and returns
        // false.
        if (view == null || !view.isEnabled) return false
        view as LayerView
        // Only the first change in a gesture records the start, so the listener gets the whole
        // gesture's before and after.
        if (dragStart == null) dragStart = view.transformInfo
        // Transforming a layer also selects it, but the options bar is not shown here.
        selectedId = id
        setTransform(view.id, change(view.transformInfo))
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The touched layer is fixed at finger down, so a drag keeps acting on it even after the
        // finger leaves its bounds.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) touchedId = layerAt(event)
        // Every event goes to all three handlers, so one two-finger motion can move, scale and
        // turn the layer together.
        pinch.onTouchEvent(event)
        gestures.onTouchEvent(event)
        turn(event)
        val start = dragStart
        val id = selectedId
        // Reports once per gesture, at the last finger up or a cancel. The start is cleared first
        // so the next gesture records its own.
        if (start != null && id != null && event.actionMasked in listOf(MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL)) {
            dragStart = null
            transformListener(id, start, getLayerTransformInfo(id)!!)
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true
    }

    /** Two fingers turn the touched layer by the change of the angle between them. */
    private fun turn(event: MotionEvent) {
        // Any count other than two, or one of the pair lifting, clears the angle, so the next pair
        // starts fresh instead of jumping.
        if (event.pointerCount != 2 || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = null
            return
        }
        // Angle of the line from pointer 0 to pointer 1, in degrees from −180 to 180.
        val angle = Math.toDegrees(atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)).toDouble()).toFloat()
        // Adds the change since the last event: going from 30° to 40° adds 10° of rotation.
        lastAngle?.let { last -> transform(touchedId ?: selectedId) { it.copy(rotation = it.rotation + angle - last) } }
        lastAngle = angle
    }

    fun addLayer(item: LayerItem) {
        // Items other than image and text, such as the background item, add nothing; the return
        // leaves the function.
        layerContainerView.addView(when (item) {
            is EditorMenuImageItem -> ImageLayerView(context).apply { setData(item) }
            is EditorMenuTextItem -> TextLayerView(context).apply { setData(item) }
            else -> return
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * The background's transform comes from its item; any other layer's comes from its view, or is
     * null when there is no such view.
     */
    fun getLayerTransformInfo(layerId: Int) = if (layerId == backgroundId) backgroundTransformInfo else (layerView(layerId) as? LayerView)?.transformInfo

    fun setTransform(layerId: Int, info: LayerTransformInfo) {
        // Ids without a LayerView are ignored.
        val layer = layerView(layerId) as? LayerView ?: return
        layer.transformInfo = info
        layer.applyTransform()
    }

    fun clearSelection() {
        selectedId = null
        options.isVisible = false
    }

    fun selectLayer(layerId: Int) {
        selectedId = layerId
        // The id is kept either way; the bar shows only when the layer view exists.
        layerView(layerId)?.let(::showOptions)
    }

    fun refresh() {
        // Drops the selection if its layer is gone, then lays out again so changed centres take
        // effect.
        if (layerView(selectedId) == null) clearSelection()
        layerContainerView.requestLayout()
    }

    fun setLocked(locked: Boolean) {
        // When locked, only Unlock shows; when unlocked, every button except Unlock shows.
        for (child in options.children) child.isVisible = (child.id == R.id.ll_lock_btn_unlock) == locked
    }

    fun showOptions(view: View) {
        selectedId = view.id
        // A disabled view counts as locked.
        setLocked(!view.isEnabled)
        options.isVisible = true
    }

    fun setOnSingTapListener(listener: (Int?) -> Unit) { singleTap = listener }

    fun setOnDoubleTapListener(listener: (Int) -> Unit) { doubleTap = listener }

    fun setOnTransformListener(listener: (Int, LayerTransformInfo, LayerTransformInfo) -> Unit) { transformListener = listener }

    fun setDeleteCallback(callback: (LayerItem) -> Unit) { deleteCallback = callback }

    fun setEditCallback(callback: (LayerItem) -> Unit) { editCallback = callback }

    fun setMoreCallback(callback: (View, LayerItem) -> Unit) { moreCallback = callback }
}
