package ixvelio.app.magiccut.screen.editor.main.menu.main

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuTextItem
import layeritem.LayerItem
import kotlin.math.abs

/** The layer list, topmost layer first; the background is kept apart. */
class EditorMainMenuEpoxyController {
    val items = mutableListOf<LayerItem>()
    var backgroundItem = EditorMenuBackgroundItem()
        set(value) {
            field = value
            onChanged()
        }
    var onClick: (View) -> Unit = {}
    var onChanged: () -> Unit = {}

    fun setCallbacks(onClick: (View) -> Unit) {
        this.onClick = onClick
    }

    fun indexOf(item: LayerItem): Int = items.indexOfFirst { it.layerId == item.layerId }

    fun removeLayer(item: LayerItem) {
        items.removeAll { it.layerId == item.layerId }
        onChanged()
    }

    fun refreshLayer(item: LayerItem) {
        if (item is EditorMenuBackgroundItem) {
            backgroundItem = item
            return
        }
        val index = indexOf(item)
        if (index >= 0) items[index] = item
        onChanged()
    }
}

/** One row per layer (row id = layer id). Swiping a row left reveals its delete action; dragging it moves it. */
class EditorMainMenuView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val layerItemController = EditorMainMenuEpoxyController()
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }
    private var draggingListener: (Boolean) -> Unit = {}
    private var swipeLeftListener: (LayerItem) -> Unit = {}
    private var insertCallback: () -> Unit = {}
    private var resizeCallback: () -> Unit = {}
    private var addTextCallback: () -> Unit = {}
    private val step = 48 * resources.displayMetrics.density

    init {
        orientation = VERTICAL
        val actions = LinearLayout(context)
        for ((label, action) in listOf<Pair<String, () -> Unit>>("Text" to { addTextCallback() }, "Image" to { insertCallback() }, "Resize" to { resizeCallback() })) {
            actions.addView(Button(context).apply { text = label; setOnClickListener { action() } })
        }
        addView(actions)
        addView(ScrollView(context).apply { addView(rows) })
        layerItemController.onChanged = ::render
    }

    fun addLayer(item: LayerItem, index: Int?) {
        val items = layerItemController.items
        items.add((index ?: 0).coerceIn(0, items.size), item)
        render()
    }

    private fun render() {
        rows.removeAllViews()
        val background = layerItemController.backgroundItem
        val all = if (background.layerId == View.NO_ID) layerItemController.items else layerItemController.items + background
        for (item in all) rows.addView(row(item))
    }

    private fun row(item: LayerItem): View {
        val name = when (item) {
            is EditorMenuTextItem -> item.textItem.text
            is EditorMenuImageItem -> item.title
            is EditorMenuBackgroundItem -> item.title
            else -> ""
        }
        val row = LinearLayout(context)
        row.id = item.layerId
        row.addView(TextView(context).apply {
            text = name + (if (item.isShow) "" else " (hidden)") + (if (item.isLocked) " (locked)" else "")
        })
        row.addView(Button(context).apply { id = R.id.option_sample_delete; text = "Delete"; visibility = GONE })
        row.setOnClickListener { layerItemController.onClick(it) }
        if (item !is EditorMenuBackgroundItem) {
            var downX = 0f
            var downY = 0f
            row.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> { downX = event.rawX; downY = event.rawY; false }
                    MotionEvent.ACTION_UP -> gesture(item, event.rawX - downX, event.rawY - downY)
                    else -> false
                }
            }
        }
        return row
    }

    private fun gesture(item: LayerItem, dx: Float, dy: Float): Boolean {
        val steps = (dy / step).toInt()
        if (steps != 0 && abs(dy) > abs(dx)) {
            draggingListener(true)
            val items = layerItemController.items
            val from = layerItemController.indexOf(item)
            items.add((from + steps).coerceIn(0, items.size - 1), items.removeAt(from))
            render()
            draggingListener(false)
            return true
        }
        if (dx < -step) {
            swipeLeftListener(item)
            return true
        }
        return false
    }

    fun setDraggingListener(listener: (Boolean) -> Unit) {
        draggingListener = listener
    }

    fun setSwipeLeftListener(listener: (LayerItem) -> Unit) {
        swipeLeftListener = listener
    }

    fun setInsertCallback(callback: () -> Unit) {
        insertCallback = callback
    }

    fun setResizeCallback(callback: () -> Unit) {
        resizeCallback = callback
    }

    fun setAddTextCallback(callback: () -> Unit) {
        addTextCallback = callback
    }
}
