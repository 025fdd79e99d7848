/*
 * Builds the editor's menu panels in code. Each OptionsView is a horizontally scrolling row of
 * option buttons above a Done button. PanelView adds one button per action plus the four color
 * buttons, and passes taps to callbacks set later. SubMenuView keeps the layer it was opened with,
 * changes a working value on each tap, reports it, and hands the opening layer back on Done.
 * EditorMainMenuView lists the controller's layers as rows and rebuilds them whenever the
 * controller changes. It turns vertical drags into reordering and left swipes into a callback.
 */
package menu

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.*
import android.widget.*
import ixvelio.app.magiccut.screen.editor.common.LayerTransformInfo
import ixvelio.app.magiccut.screen.editor.main.menu.*
import ixvelio.app.magiccut.screen.editor.main.model.*
import ixvelio.app.magiccut.screen.editor.main.menu.main.EditorMainMenuEpoxyController
import layeritem.LayerItem
import kotlin.math.abs

open class OptionsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * The row is the scroll view's only child, as a HorizontalScrollView allows just one.
     */
    class Binding(val scrollView: HorizontalScrollView, val row: LinearLayout)

    val binding = Binding(HorizontalScrollView(context), LinearLayout(context))
    /**
     * The Done button reads this on each tap, so a listener set after construction still takes
     * effect.
     */
    protected var done: () -> Unit = {}

    init {
        orientation = VERTICAL
        binding.scrollView.addView(binding.row)
        addView(binding.scrollView)
        // Done sits below the scrolling row and is added before any option, so subclass options
        // only ever land in the row.
        addView(Button(context).apply { text = "Done"; setOnClickListener { done() } })
    }

    /**
     * Buttons are appended in call order, so the init blocks decide the order on screen.
     */
    fun option(label: String, action: () -> Unit) =
        binding.row.addView(Button(context).apply { text = label; setOnClickListener { action() } })

    companion object {
        // The same four named colors appear in every PanelView, after its action buttons.
        val COLORS = listOf("Black" to Color.BLACK, "White" to Color.WHITE, "Red" to Color.RED, "Blue" to Color.BLUE)
    }
}

abstract class PanelView<T, A>(context: Context, attrs: AttributeSet?, actions: List<Pair<String, A>>) : OptionsView(context, attrs) {
    var currentItem: T? = null
    /**
     * Both callbacks start as no-ops, so taps before a setter runs do nothing.
     */
    private var onAction: (A, T) -> Unit = { _, _ -> }
    private var colorCallback: (Int) -> Unit = {}

    init {
        // Action taps with no current item are dropped. Each lambda reads onAction or
        // colorCallback at tap time, so setCallback and setColorCallback work after construction.
        for ((label, action) in actions) option(label) { currentItem?.let { onAction(action, it) } }
        for ((label, color) in COLORS) option(label) { colorCallback(color) }
    }

    /**
     * Only stores the item that later action taps receive; nothing on screen changes.
     */
    fun setItem(item: T) {
        currentItem = item
    }

    fun getScrollView() = binding.scrollView

    fun setDoneClickListener(listener: () -> Unit) {
        done = listener
    }

    fun setColorCallback(callback: (Int) -> Unit) {
        colorCallback = callback
    }

    fun setCallback(callback: (A, T) -> Unit) {
        onAction = callback
    }
}

fun interface BackgroundMenuCallback {
    fun onUpdated(item: EditorMenuBackgroundItem)
}

enum class ImageMenuAction { FLIP_HORIZONTAL, FLIP_VERTICAL, REPLACE, ADJUST }

enum class TextMenuAction { EDIT }

class EditorBackgroundMenuView(context: Context, attrs: AttributeSet?) :
    PanelView<EditorMenuBackgroundItem, Unit>(context, attrs, listOf("No image" to Unit)) {

    fun setReplaceColorCallback(callback: (Int) -> Unit) = setColorCallback(callback)

    /**
     * Whatever the action, the handler receives the current item copied with image set to null.
     * onBackgroundUpdated then applies that null as the new image.
     */
    fun setCallback(callback: BackgroundMenuCallback) = setCallback { _, item -> callback.onUpdated(item.copy(image = null)) }
}

/**
 * Labels pair with ImageMenuAction values by position, so Flip H sends FLIP_HORIZONTAL and Adjust
 * sends ADJUST. Reordering either list changes what a button sends.
 */
class EditorImageMenuView(context: Context, attrs: AttributeSet?) : PanelView<EditorMenuImageItem, ImageMenuAction>(
    context, attrs, listOf("Flip H", "Flip V", "Replace", "Adjust").zip(ImageMenuAction.values())
)

class EditorTextMenuView(context: Context, attrs: AttributeSet?) :
    PanelView<EditorMenuTextItem, TextMenuAction>(context, attrs, listOf("Edit" to TextMenuAction.EDIT))

/** Done hands back the item it was opened with, for one undo entry. */
abstract class SubMenuView<V : Any>(context: Context, attrs: AttributeSet?) : OptionsView(context, attrs) {
    /**
     * The layer as it was when the menu opened. emit always reports against this copy, never an
     * updated one.
     */
    var originalItem: LayerItem? = null
    /**
     * Must be set before the first emit: shadow and outline set it in init, transform and adjust
     * in setItem.
     */
    protected lateinit var value: V
    private var callback: (LayerItem, V) -> Unit = { _, _ -> }

    protected fun emit(change: (V) -> V) {
        // With no item the tap is ignored. That return also comes before value is read, so an
        // unset lateinit is never touched.
        val item = originalItem ?: return
        // The working value builds on earlier taps, so the changes add up until the menu is
        // reopened.
        value = change(value)
        callback(item, value)
    }

    /**
     * Open so menus whose working value comes from the layer can load it here.
     */
    open fun setItem(item: LayerItem) {
        originalItem = item
    }

    fun setCallback(callback: (LayerItem, V) -> Unit) {
        this.callback = callback
    }

    fun setDoneClickListener(listener: (LayerItem?) -> Unit) {
        // Done passes the opening item, or null if setItem never ran. onShadowDone uses it as the
        // old side of one undo entry.
        done = { listener(originalItem) }
    }
}

class ShadowSubMenuView(context: Context, attrs: AttributeSet?) : SubMenuView<LayerShadow>(context, attrs) {
    /**
     * setItem doesn't reset this, so it keeps the last choice until it is assigned.
     */
    var selectedShadow: LayerShadow
        get() = value
        set(shadow) { value = shadow }

    init {
        selectedShadow = LayerShadow.None
        option("None") { emit { LayerShadow.None } }
        // Drop with its default parameters.
        option("Drop") { emit { LayerShadow.Drop() } }
    }
}

class OutlineSubMenuView(context: Context, attrs: AttributeSet?) : SubMenuView<LayerOutline>(context, attrs) {
    var selectedOutline: LayerOutline
        get() = value
        set(outline) { value = outline }

    init {
        selectedOutline = LayerOutline.None
        option("None") { emit { LayerOutline.None } }
        // The White option emits a Stroke with its default parameters.
        option("White") { emit { LayerOutline.Stroke() } }
    }
}

class TransformSubMenuView(context: Context, attrs: AttributeSet?) : SubMenuView<LayerTransformInfo>(context, attrs) {
    init {
        // Each tap adds 15 degrees; 350 becomes 365 % 360 = 5.
        option("Rotate") { emit { it.copy(rotation = (it.rotation + 15f) % 360f) } }
        // Bigger and Smaller multiply and divide by 1.1, so one of each returns the scale to about
        // where it was.
        option("Bigger") { emit { it.copy(scaleX = it.scaleX * 1.1f, scaleY = it.scaleY * 1.1f) } }
        option("Smaller") { emit { it.copy(scaleX = it.scaleX / 1.1f, scaleY = it.scaleY / 1.1f) } }
        // Flips negate the scale; a second tap restores it.
        option("Flip H") { emit { it.copy(scaleX = -it.scaleX) } }
        option("Flip V") { emit { it.copy(scaleY = -it.scaleY) } }
    }

    override fun setItem(item: LayerItem) {
        super.setItem(item)
        // The working value starts from the layer's transform, so the first tap edits what is on
        // screen.
        value = item.transformInfo
    }
}

class AdjustSubMenuView(context: Context, attrs: AttributeSet?) : SubMenuView<List<GraphicEffect>>(context, attrs) {
    init {
        // Each tap appends another effect rather than replacing one. Two Brighter taps stack two
        // brightness matrices in setFilter.
        option("Brighter") { emit { it + GraphicEffect("brightness", 0.15f) } }
        option("Grey") { emit { it + GraphicEffect("saturation", 0f) } }
        option("Reset") { emit { emptyList() } }
    }

    override fun setItem(item: LayerItem) {
        super.setItem(item)
        // Starts from the layer's current filters, so new effects are added after the existing
        // ones.
        value = item.filters
    }

    fun setAdjustListener(listener: (LayerItem, List<GraphicEffect>) -> Unit) = setCallback(listener)
}

/** Row id = layer id. A row is dragged up or down, or swiped left. */
class EditorMainMenuView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val layerItemController = EditorMainMenuEpoxyController()
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * The drag step is 48 dp in pixels; at density 2 that is 96.
     */
    private val step = 48 * resources.displayMetrics.density
    private var draggingListener: (Boolean) -> Unit = {}
    private var swipeLeftListener: (LayerItem) -> Unit = {}
    private var insertCallback = {}
    private var resizeCallback = {}
    private var addTextCallback = {}

    init {
        orientation = VERTICAL
        val actions = LinearLayout(context)
        // The buttons appear as Text, Image, Resize. Each lambda reads its callback at tap time,
        // so the setters below work after construction.
        for ((label, action) in listOf("Text" to { addTextCallback() }, "Image" to { insertCallback() }, "Resize" to { resizeCallback() })) {
            actions.addView(Button(context).apply { text = label; setOnClickListener { action() } })
        }
        addView(actions)
        addView(ScrollView(context).apply { addView(rows) })
        // Any controller change rebuilds all rows.
        layerItemController.onChanged = ::render
    }

    fun addLayer(item: LayerItem, index: Int?) {
        val items = layerItemController.items
        // A null index inserts at the top. Other values are clamped to 0..size, so 99 in a list of
        // 3 appends.
        items.add((index ?: 0).coerceIn(0, items.size), item)
        render()
    }

    private fun render() {
        rows.removeAllViews()
        val background = layerItemController.backgroundItem
        // The background row comes last, and only once the background has a real layer id.
        for (item in layerItemController.items + listOfNotNull(background.takeIf { it.layerId != View.NO_ID })) {
            // The row label is the text for text layers and the title for image layers; any other
            // case falls back to the background's title.
            val name = (item as? EditorMenuTextItem)?.textItem?.text ?: (item as? EditorMenuImageItem)?.title ?: background.title
            val row = LinearLayout(context)
            row.id = item.layerId
            row.addView(TextView(context).apply { text = name })
            row.setOnClickListener { layerItemController.onClick(it) }
            var downX = 0f
            var downY = 0f
            // The background row gets no touch listener, so it can't be dragged or swiped.
            if (item !is EditorMenuBackgroundItem) row.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    downX = event.rawX
                    downY = event.rawY
                }
                // Returning true on ACTION_UP consumes it, so the row's click listener doesn't
                // fire after a drag or swipe. Every other event returns false and normal click
                // handling goes on.
                event.actionMasked == MotionEvent.ACTION_UP && gesture(item, event.rawX - downX, event.rawY - downY)
            }
            rows.addView(row)
        }
    }

    private fun gesture(item: LayerItem, dx: Float, dy: Float): Boolean {
        // toInt truncates toward zero. With a 96-pixel step, dy 200 gives 2 steps, and dy 90 gives
        // 0, which is no drag.
        val steps = (dy / step).toInt()
        if (steps != 0 && abs(dy) > abs(dx)) {
            draggingListener(true)
            val items = layerItemController.items
            // The index and bound are computed before removeAt runs, and the pre-removal size - 1
            // is the last valid add position afterwards. With 4 rows, an item at 1 moved 2 steps
            // is removed and added at 3, the end.
            items.add((layerItemController.indexOf(item) + steps).coerceIn(0, items.size - 1), items.removeAt(layerItemController.indexOf(item)))
            render()
            draggingListener(false)
        } else if (dx < -step) {
            swipeLeftListener(item)
        } else {
            return false
        }
        return true
    }

    fun setDraggingListener(listener: (Boolean) -> Unit) { draggingListener = listener }

    fun setSwipeLeftListener(listener: (LayerItem) -> Unit) { swipeLeftListener = listener }

    fun setInsertCallback(callback: () -> Unit) { insertCallback = callback }

    fun setResizeCallback(callback: () -> Unit) { resizeCallback = callback }

    fun setAddTextCallback(callback: () -> Unit) { addTextCallback = callback }
}
