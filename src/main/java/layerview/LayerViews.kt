/*
 * Turns LayerItems into views. The LayerView interface's default methods apply an item to whatever
 * View implements it. applyCommon stores the item and transform, sets id, visibility and enabled
 * state, then applies shadow, outline and filters, and applies the transform last. Each effect
 * setter also writes its value back into item through copyWith. ImageLayerView and TextLayerView
 * load their own content in setData before calling applyCommon. BackgroundLayerView is not a
 * LayerView and only takes a color and an image.
 */
package layerview

import android.content.Context
import android.graphics.*
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.*
import android.widget.*
import androidx.core.view.isVisible
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.main.menu.*
import ixvelio.app.magiccut.screen.editor.main.model.*
import layeritem.*
import util.*

interface LayerView {
    // The effect setters replace this with an updated copy; while it is null it stays null.
    var item: LayerItem?
    var transformInfo: LayerTransformInfo

    fun setShadow(shadow: LayerShadow) {
        item = item?.copyWith(shadow = shadow)
        // None becomes a zero Drop, and a zero radius removes a TextView's shadow layer. Other
        // views only redraw, because ImageLayerView.draw reads the shadow from item.
        val drop = shadow as? LayerShadow.Drop ?: LayerShadow.Drop(0, 0f, 0f, 0f)
        if (this is TextView) setShadowLayer(drop.radius, drop.dx, drop.dy, drop.color) else (this as View).invalidate()
    }

    fun setOutline(outline: LayerOutline) {
        // Anything but a Stroke clears the background, which removes an earlier outline.
        item = item?.copyWith(outline = outline)
        (this as View).background = (outline as? LayerOutline.Stroke)?.let { GradientDrawable().apply { setStroke(it.width, it.color) } }
    }

    fun setFilter(filters: List<GraphicEffect>) {
        item = item?.copyWith(filters = filters)
        // Matrices are concatenated in list order, and an unknown type adds an identity matrix. A
        // brightness of 0.15 adds 0.15 × 255 = 38.25 to red, green and blue. Two such entries add
        // about 76.5.
        val matrix = ColorMatrix()
        for ((type, v) in filters) matrix.postConcat(ColorMatrix().apply {
            when (type) {
                "brightness" -> set(floatArrayOf(1f, 0f, 0f, 0f, v * 255, 0f, 1f, 0f, 0f, v * 255, 0f, 0f, 1f, 0f, v * 255, 0f, 0f, 0f, 1f, 0f))
                "saturation" -> setSaturation(v)
            }
        })
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) }
        (this as View).setLayerType(if (filters.isEmpty()) View.LAYER_TYPE_NONE else View.LAYER_TYPE_HARDWARE, paint)
    }

    /** Applies the whole item, so undo needs setData alone. */
    fun applyCommon(data: LayerItem) {
        // Item and transform are set first because every step below, applyTransform included,
        // reads them.
        item = data
        transformInfo = data.transformInfo
        val view = this as View
        view.id = data.layerId
        view.isVisible = data.isShow
        view.isEnabled = !data.isLocked
        setShadow(data.shadow)
        setOutline(data.outline)
        setFilter(data.filters)
        applyTransform()
    }

    fun applyTransform() {
        val image = item as? EditorMenuImageItem
        val view = this as View
        view.rotation = transformInfo.rotation
        // Only image items flip. A flip multiplies the scale by -1, so scaleX 1.2 with a
        // horizontal flip becomes -1.2.
        view.scaleX = transformInfo.scaleX * (if (image?.isFlipHorizontal == true) -1 else 1)
        view.scaleY = transformInfo.scaleY * (if (image?.isFlipVertical == true) -1 else 1)
        // requestLayout makes onMeasure recompute the width from the new imageWidth.
        view.requestLayout()
    }
}

/** imageWidth / aspectWidth of the canvas wide; a mask shape clips it. Mask and shadow are drawn here, so software canvases show them too. */
class ImageLayerView(context: Context) : ImageView(context), LayerView {
    override var item: LayerItem? = null
    override var transformInfo = LayerTransformInfo()
    /**
     * The mask uri's scheme-specific part. Only the value circle changes the corner radius in
     * draw; any other non-null value clips to a rounded rectangle.
     */
    private var shape: String? = null

    fun setData(data: EditorMenuImageItem) {
        scaleType = ScaleType.FIT_XY
        setImageFrom(data.uri)
        // SRC_ATOP tints only the image's opaque pixels, and a null color removes an earlier tint.
        if (data.color != null) setColorFilter(data.color, PorterDuff.Mode.SRC_ATOP) else clearColorFilter()
        shape = data.maskUri?.schemeSpecificPart
        applyCommon(data)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? ViewGroup)?.clipChildren = false // the shadow falls past the view's edges
    }

    override fun draw(canvas: Canvas) {
        // For a 200-pixel-wide view the radius is 100 for a circle and 40 otherwise.
        val radius = if (shape == "circle") width / 2f else width / 5f
        val path = Path().apply { addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, Path.Direction.CW) }
        (item?.shadow as? LayerShadow.Drop)?.let { drop ->
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = drop.color
                // A zero radius draws a hard-edged copy of the outline with no blur.
                if (drop.radius > 0) maskFilter = BlurMaskFilter(drop.radius, BlurMaskFilter.Blur.NORMAL)
            }
            canvas.drawPath(Path(path).apply { offset(drop.dx, drop.dy) }, paint)
        }
        // Restoring to the saved count undoes the clip before the rest of the parent draws.
        val saved = canvas.save()
        if (shape != null) canvas.clipPath(path)
        super.draw(canvas)
        canvas.restoreToCount(saved)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is this share of the parent's size, whatever the measure mode. For example,
        // 1080 × 540 / 1080 gives 540. maxOf keeps an aspectWidth of 0 from dividing by zero.
        val width = MeasureSpec.getSize(widthMeasureSpec) * transformInfo.imageWidth / maxOf(transformInfo.aspectWidth, 1)
        val d = drawable
        // The height keeps the drawable's aspect: a 400 × 300 image at width 540 gives 540 × 300 /
        // 400 = 405. Without a drawable, or one with no intrinsic width, the view is square.
        setMeasuredDimension(width, if (d != null && d.intrinsicWidth > 0) width * d.intrinsicHeight / d.intrinsicWidth else width)
    }
}

/**
 * Text size is set in pixels. Text layers never flip, since applyTransform flips only image items.
 */
class TextLayerView(context: Context) : TextView(context), LayerView {
    override var item: LayerItem? = null
    override var transformInfo = LayerTransformInfo()

    fun setData(data: EditorMenuTextItem) {
        text = data.textItem.text
        setTextColor(data.textItem.color)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, data.textItem.size)
        applyCommon(data)
    }
}

/**
 * Not a LayerView, so the background gets no transform, shadow, outline or filters; setData only
 * sets the color under the image.
 */
class BackgroundLayerView(context: Context) : ImageView(context) {
    var item = EditorMenuBackgroundItem()

    fun setData(data: EditorMenuBackgroundItem) {
        item = data
        setBackgroundColor(data.color)
        setImageFrom(data.image?.toLayerUri())
    }
}
