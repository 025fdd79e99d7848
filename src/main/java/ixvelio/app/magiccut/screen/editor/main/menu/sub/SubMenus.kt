package ixvelio.app.magiccut.screen.editor.main.menu.sub

import android.content.Context
import android.util.AttributeSet
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.main.menu.panel.OptionsView
import ixvelio.app.magiccut.screen.editor.main.model.GraphicEffect
import ixvelio.app.magiccut.screen.editor.main.model.LayerOutline
import ixvelio.app.magiccut.screen.editor.main.model.LayerShadow
import layeritem.LayerItem

/** Keeps the item it was opened with; Done hands that original back so the caller can record one undo entry. */
abstract class SubMenuView(context: Context, attrs: AttributeSet?) : OptionsView(context, attrs) {
    var originalItem: LayerItem? = null

    open fun setItem(item: LayerItem) {
        originalItem = item
    }

    fun setDoneClickListener(listener: (LayerItem?) -> Unit) {
        done = { listener(originalItem) }
    }
}

class ShadowSubMenuView(context: Context, attrs: AttributeSet?) : SubMenuView(context, attrs) {
    var selectedShadow: LayerShadow = LayerShadow.None
    private var callback: (LayerItem, LayerShadow) -> Unit = { _, _ -> }

    init {
        for ((label, shadow) in listOf("None" to LayerShadow.None, "Drop" to LayerShadow.Drop())) {
            option(label) { originalItem?.let { selectedShadow = shadow; callback(it, shadow) } }
        }
    }

    fun setCallback(callback: (LayerItem, LayerShadow) -> Unit) {
        this.callback = callback
    }
}

class OutlineSubMenuView(context: Context, attrs: AttributeSet?) : SubMenuView(context, attrs) {
    var selectedOutline: LayerOutline = LayerOutline.None
    private var callback: (LayerItem, LayerOutline) -> Unit = { _, _ -> }

    init {
        for ((label, outline) in listOf("None" to LayerOutline.None, "White" to LayerOutline.Stroke(), "Black" to LayerOutline.Stroke(-16777216))) {
            option(label) { originalItem?.let { selectedOutline = outline; callback(it, outline) } }
        }
    }

    fun setCallback(callback: (LayerItem, LayerOutline) -> Unit) {
        this.callback = callback
    }
}

class TransformSubMenuView(context: Context, attrs: AttributeSet?) : SubMenuView(context, attrs) {
    private var info = LayerTransformInfo()
    private var callback: (LayerItem, LayerTransformInfo) -> Unit = { _, _ -> }

    init {
        option("Rotate") { change { it.copy(rotation = (it.rotation + 15f) % 360f) } }
        option("Bigger") { change { it.copy(scaleX = it.scaleX * 1.1f, scaleY = it.scaleY * 1.1f) } }
        option("Smaller") { change { it.copy(scaleX = it.scaleX / 1.1f, scaleY = it.scaleY / 1.1f) } }
        option("Flip H") { change { it.copy(scaleX = -it.scaleX) } }
        option("Flip V") { change { it.copy(scaleY = -it.scaleY) } }
    }

    private fun change(transform: (LayerTransformInfo) -> LayerTransformInfo) {
        val item = originalItem ?: return
        info = transform(info)
        callback(item, info)
    }

    override fun setItem(item: LayerItem) {
        super.setItem(item)
        info = item.transformInfo
    }

    fun setCallback(callback: (LayerItem, LayerTransformInfo) -> Unit) {
        this.callback = callback
    }
}

class AdjustSubMenuView(context: Context, attrs: AttributeSet?) : SubMenuView(context, attrs) {
    private var filters = listOf<GraphicEffect>()
    private var listener: (LayerItem, List<GraphicEffect>) -> Unit = { _, _ -> }

    init {
        option("Brighter") { change(GraphicEffect("brightness", 0.15f)) }
        option("Darker") { change(GraphicEffect("brightness", -0.15f)) }
        option("Contrast") { change(GraphicEffect("contrast", 1.3f)) }
        option("Grey") { change(GraphicEffect("saturation", 0f)) }
        option("Reset") { change(null) }
    }

    private fun change(effect: GraphicEffect?) {
        val item = originalItem ?: return
        filters = if (effect == null) emptyList() else filters + effect
        listener(item, filters)
    }

    override fun setItem(item: LayerItem) {
        super.setItem(item)
        filters = item.filters
    }

    fun setAdjustListener(listener: (LayerItem, List<GraphicEffect>) -> Unit) {
        this.listener = listener
    }
}
