package ixvelio.app.magiccut.screen.editor.main.menu.panel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuImageItem
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuTextItem

/** A row of option buttons in a horizontal scroll view, followed by a Done button. */
open class OptionsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    class Binding(val scrollView: HorizontalScrollView, val row: LinearLayout)

    val binding = Binding(HorizontalScrollView(context), LinearLayout(context))
    protected var done: () -> Unit = {}

    init {
        orientation = VERTICAL
        binding.scrollView.addView(binding.row)
        addView(binding.scrollView)
        addView(Button(context).apply { text = "Done"; setOnClickListener { done() } })
    }

    fun option(label: String, action: () -> Unit) {
        binding.row.addView(Button(context).apply { text = label; setOnClickListener { action() } })
    }

    fun colorOptions(action: (Int) -> Unit) {
        for ((label, color) in COLORS) option(label) { action(color) }
    }

    companion object {
        val COLORS = listOf("Black" to Color.BLACK, "White" to Color.WHITE, "Red" to Color.RED, "Blue" to Color.BLUE)
    }
}

abstract class PanelView<T>(context: Context, attrs: AttributeSet?) : OptionsView(context, attrs) {
    var currentItem: T? = null

    fun setItem(item: T) {
        currentItem = item
    }

    fun getScrollView(): View? = binding.scrollView

    fun setDoneClickListener(listener: () -> Unit) {
        done = listener
    }
}

fun interface BackgroundMenuCallback {
    fun onUpdated(item: EditorMenuBackgroundItem)
}

enum class ImageMenuAction { FLIP_HORIZONTAL, FLIP_VERTICAL, REPLACE, ADJUST }

enum class TextMenuAction { EDIT, ADJUST }

class EditorBackgroundMenuView(context: Context, attrs: AttributeSet?) : PanelView<EditorMenuBackgroundItem>(context, attrs) {
    private var colorCallback: (Int) -> Unit = {}
    private var callback: BackgroundMenuCallback? = null

    init {
        colorOptions { colorCallback(it) }
        option("No image") { currentItem?.let { callback?.onUpdated(it.copy(image = null)) } }
    }

    fun setReplaceColorCallback(callback: (Int) -> Unit) {
        colorCallback = callback
    }

    fun setCallback(callback: BackgroundMenuCallback) {
        this.callback = callback
    }
}

class EditorImageMenuView(context: Context, attrs: AttributeSet?) : PanelView<EditorMenuImageItem>(context, attrs) {
    private var callback: (ImageMenuAction, EditorMenuImageItem) -> Unit = { _, _ -> }
    private var colorCallback: (Int) -> Unit = {}

    init {
        for ((label, action) in listOf("Flip H" to ImageMenuAction.FLIP_HORIZONTAL, "Flip V" to ImageMenuAction.FLIP_VERTICAL,
            "Replace" to ImageMenuAction.REPLACE, "Adjust" to ImageMenuAction.ADJUST)) {
            option(label) { currentItem?.let { callback(action, it) } }
        }
        colorOptions { colorCallback(it) }
    }

    fun setCallback(callback: (ImageMenuAction, EditorMenuImageItem) -> Unit) {
        this.callback = callback
    }

    fun setColorCallback(callback: (Int) -> Unit) {
        colorCallback = callback
    }
}

class EditorTextMenuView(context: Context, attrs: AttributeSet?) : PanelView<EditorMenuTextItem>(context, attrs) {
    private var callback: (TextMenuAction, EditorMenuTextItem) -> Unit = { _, _ -> }
    private var colorCallback: (Int) -> Unit = {}

    init {
        option("Edit") { currentItem?.let { callback(TextMenuAction.EDIT, it) } }
        option("Adjust") { currentItem?.let { callback(TextMenuAction.ADJUST, it) } }
        colorOptions { colorCallback(it) }
    }

    fun setCallback(callback: (TextMenuAction, EditorMenuTextItem) -> Unit) {
        this.callback = callback
    }

    fun setColorCallback(callback: (Int) -> Unit) {
        colorCallback = callback
    }
}
