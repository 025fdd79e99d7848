package layerview

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuTextItem
import ixvelio.app.magiccut.screen.editor.main.model.GraphicEffect
import ixvelio.app.magiccut.screen.editor.main.model.LayerOutline
import ixvelio.app.magiccut.screen.editor.main.model.LayerShadow
import layeritem.LayerItem
import layeritem.copyWith
import util.setImageFrom
import util.toLayerUri

/** A layer in the preview. It keeps its item and its live transform (centre as a fraction of the canvas). */
interface LayerView {
    var item: LayerItem?
    var transformInfo: LayerTransformInfo

    fun setShadow(shadow: LayerShadow) {
        item = item?.copyWith(shadow = shadow)
        val view = this as View
        val drop = shadow as? LayerShadow.Drop
        if (view is TextView) view.setShadowLayer(drop?.radius ?: 0f, drop?.dx ?: 0f, drop?.dy ?: 0f, drop?.color ?: 0)
        else view.elevation = drop?.radius ?: 0f
    }

    fun setOutline(outline: LayerOutline) {
        item = item?.copyWith(outline = outline)
        (this as View).background = (outline as? LayerOutline.Stroke)?.let { GradientDrawable().apply { setStroke(it.width, it.color) } }
    }

    fun setFilter(filters: List<GraphicEffect>) {
        item = item?.copyWith(filters = filters)
        val matrix = ColorMatrix()
        for (effect in filters) {
            val v = effect.value
            matrix.postConcat(when (effect.type) {
                "brightness" -> ColorMatrix(floatArrayOf(1f, 0f, 0f, 0f, v * 255, 0f, 1f, 0f, 0f, v * 255, 0f, 0f, 1f, 0f, v * 255, 0f, 0f, 0f, 1f, 0f))
                "contrast" -> ColorMatrix().apply { setScale(v, v, v, 1f) }
                "saturation" -> ColorMatrix().apply { setSaturation(v) }
                else -> ColorMatrix()
            })
        }
        val paint = if (filters.isEmpty()) null else Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) }
        (this as View).setLayerType(if (paint == null) View.LAYER_TYPE_NONE else View.LAYER_TYPE_HARDWARE, paint)
    }

    /** Applies everything the item holds, so undo can restore a layer through setData alone. */
    fun applyCommon(data: LayerItem) {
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
        val view = this as View
        val flipX = (item as? EditorMenuImageItem)?.isFlipHorizontal == true
        val flipY = (item as? EditorMenuImageItem)?.isFlipVertical == true
        view.rotation = transformInfo.rotation
        view.scaleX = transformInfo.scaleX * (if (flipX) -1 else 1)
        view.scaleY = transformInfo.scaleY * (if (flipY) -1 else 1)
        view.requestLayout()
    }
}

class ImageLayerView(context: Context) : ImageView(context), LayerView {
    override var item: LayerItem? = null
    override var transformInfo = LayerTransformInfo()

    fun setData(data: EditorMenuImageItem) {
        scaleType = ScaleType.FIT_XY
        setImageFrom(data.uri)
        if (data.color != null) setColorFilter(data.color, PorterDuff.Mode.SRC_ATOP) else clearColorFilter()
        val shape = data.maskUri?.schemeSpecificPart
        clipToOutline = shape != null
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (shape == "circle") outline.setOval(0, 0, view.width, view.height)
                else outline.setRoundRect(0, 0, view.width, view.height, view.width / 5f)
            }
        }
        applyCommon(data)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) * transformInfo.imageWidth / maxOf(transformInfo.aspectWidth, 1)
        val d = drawable
        val height = if (d != null && d.intrinsicWidth > 0) width * d.intrinsicHeight / d.intrinsicWidth else width
        setMeasuredDimension(width, height)
    }
}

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

class BackgroundLayerView(context: Context) : ImageView(context) {
    var item = EditorMenuBackgroundItem()

    fun setData(data: EditorMenuBackgroundItem) {
        item = data
        scaleType = ScaleType.CENTER_CROP
        setBackgroundColor(data.color)
        setImageFrom(data.image?.toLayerUri())
    }
}

