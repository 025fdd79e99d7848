package ixvelio.app.magiccut.screen.editor.main.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.data.template.AspectRatio
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuTextItem
import layeritem.LayerItem
import layeritem.copyWith
import layerview.BackgroundLayerView
import layerview.ImageLayerView
import layerview.LayerView
import layerview.TextLayerView

/** The frame the activity sizes to the template's aspect ratio (through its ConstraintLayout dimensionRatio). */
class PreviewLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var aspectRatio: AspectRatio? = null
}

/** Holds the background and the layer views; each layer is placed by the centre of its transform. */
class LayerContainerView(context: Context) : FrameLayout(context) {
    val backgroundView = BackgroundLayerView(context).apply { id = View.generateViewId() }

    init {
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        for (child in children) {
            val info = (child as? LayerView)?.transformInfo ?: continue
            child.x = info.centerX * width - child.width / 2f
            child.y = info.centerY * height - child.height / 2f
        }
    }

    fun captureBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }
}

class EditorPreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val layerContainerView = LayerContainerView(context)
    val backgroundId: Int get() = layerContainerView.backgroundView.id
    val backgroundTransformInfo: LayerTransformInfo get() = layerContainerView.backgroundView.item.transformInfo
    private val options = LinearLayout(context)
    private var selectedId: Int? = null
    private var dragStart: LayerTransformInfo? = null
    private var singleTap: (Int?) -> Unit = {}
    private var doubleTap: (Int) -> Unit = {}
    private var transformListener: (Int, LayerTransformInfo, LayerTransformInfo) -> Unit = { _, _, _ -> }
    private var deleteCallback: (LayerItem) -> Unit = {}
    private var editCallback: (LayerItem) -> Unit = {}
    private var moreCallback: (View, LayerItem) -> Unit = { _, _ -> }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            singleTap(layerAt(e))
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            layerAt(e)?.let(doubleTap)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            val id = (e1?.let(::layerAt) ?: selectedId) ?: return false
            return transform(id) { it.copy(centerX = it.centerX - dx / width, centerY = it.centerY - dy / height) }
        }
    })

    private val scaleGestures = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val f = detector.scaleFactor
            return transform(selectedId ?: return false) { it.copy(scaleX = it.scaleX * f, scaleY = it.scaleY * f) }
        }
    })

    init {
        addView(layerContainerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val labels = listOf(R.id.btn_outline to "Outline", R.id.btn_shadow to "Shadow", R.id.btn_reset to "Reset",
            R.id.ic_eye to "Hide", R.id.option_lock to "Lock", R.id.option_duplicate to "Copy",
            R.id.option_transform to "Transform", R.id.ll_lock_btn_unlock to "Unlock")
        options.addView(button("Edit") { selectedItem()?.let(editCallback) })
        options.addView(button("Delete") { selectedItem()?.let(deleteCallback) })
        for ((id, label) in labels) {
            options.addView(button(label) { v -> selectedItem()?.let { moreCallback(v, it) } }.also { it.id = id })
        }
        addView(HorizontalScrollView(context).apply { addView(options) }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        options.isVisible = false
    }

    private fun button(label: String, action: (View) -> Unit) = Button(context).apply { text = label; setOnClickListener(action) }

    private fun layerView(id: Int): View? = layerContainerView.children.firstOrNull { it.id == id && it is LayerView }

    /** The selected layer as its view holds it now (visibility, lock and transform included). */
    private fun selectedItem(): LayerItem? {
        val view = layerView(selectedId ?: return null) ?: return null
        return (view as LayerView).item?.copyWith(!view.isEnabled, view.isVisible, transformInfo = view.transformInfo)
    }

    private fun layerAt(e: MotionEvent): Int? {
        val rect = Rect()
        return layerContainerView.children.toList().asReversed().firstOrNull {
            it is LayerView && it.isVisible && rect.apply { it.getHitRect(this) }.contains(e.x.toInt(), e.y.toInt())
        }?.id
    }

    private fun transform(id: Int, change: (LayerTransformInfo) -> LayerTransformInfo): Boolean {
        val view = layerView(id) ?: return false
        if (!view.isEnabled) return false
        val layer = view as LayerView
        if (dragStart == null) {
            dragStart = layer.transformInfo
            selectedId = id
        }
        layer.transformInfo = change(layer.transformInfo)
        layer.applyTransform()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestures.onTouchEvent(event)
        gestures.onTouchEvent(event)
        val start = dragStart
        val id = selectedId
        if (start != null && id != null && (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) {
            dragStart = null
            transformListener(id, start, (layerView(id) as LayerView).transformInfo)
        }
        return true
    }

    fun addLayer(item: LayerItem) {
        val view = when (item) {
            is EditorMenuImageItem -> ImageLayerView(context).apply { setData(item) }
            is EditorMenuTextItem -> TextLayerView(context).apply { setData(item) }
            else -> return
        }
        layerContainerView.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun getLayerTransformInfo(layerId: Int): LayerTransformInfo? =
        if (layerId == backgroundId) backgroundTransformInfo else (layerView(layerId) as? LayerView)?.transformInfo

    fun setTransform(layerId: Int, info: LayerTransformInfo) {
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
        layerView(layerId)?.let(::showOptions)
    }

    fun refresh() {
        if (selectedId?.let(::layerView) == null) clearSelection()
        layerContainerView.requestLayout()
    }

    /** A locked layer offers only Unlock. */
    fun setLocked(locked: Boolean) {
        for (child in options.children) child.isVisible = (child.id == R.id.ll_lock_btn_unlock) == locked
    }

    fun showOptions(view: View) {
        selectedId = view.id
        setLocked(!view.isEnabled)
        (options.findViewById<Button>(R.id.ic_eye))?.text = if (view.isVisible) "Hide" else "Show"
        options.isVisible = true
    }

    fun setOnSingTapListener(listener: (Int?) -> Unit) {
        singleTap = listener
    }

    fun setOnDoubleTapListener(listener: (Int) -> Unit) {
        doubleTap = listener
    }

    fun setOnTransformListener(listener: (Int, LayerTransformInfo, LayerTransformInfo) -> Unit) {
        transformListener = listener
    }

    fun setDeleteCallback(callback: (LayerItem) -> Unit) {
        deleteCallback = callback
    }

    fun setEditCallback(callback: (LayerItem) -> Unit) {
        editCallback = callback
    }

    fun setMoreCallback(callback: (View, LayerItem) -> Unit) {
        moreCallback = callback
    }
}
