/*
 * Builds the home list with Epoxy. setItems stores the list and asks for a rebuild, and
 * buildModels turns it into text rows. HomeTopActionController adds a top "+" row, then for each
 * category a bold header row followed by one row per template, and passes each click to its
 * callback.
 */
package ixvelio.app.magiccut.screen.home.view

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModelWithView
import home.HomeTemplateCallback
import ixvelio.app.magiccut.data.HomeTemplateCategory

abstract class BaseHomeEpoxyController : EpoxyController() {
    var callback: HomeTemplateCallback? = null

    /**
     * Untyped, so buildModels keeps only the HomeTemplateCategory entries and drops anything else.
     */
    protected var shownItems: List<*> = emptyList<Any>()

    open fun setItems(items: List<*>) {
        shownItems = items
        requestModelBuild()
    }
}

/** A "+" row that opens the picker, then each category's header and its templates. */
class HomeTopActionController : BaseHomeEpoxyController() {
    private var topActionCallback: (() -> Unit)? = null

    fun setTopActionCallback(callback: () -> Unit) {
        topActionCallback = callback
    }

    override fun buildModels() {
        // A fixed id keeps the top row the same model across rebuilds.
        RowModel("+", true) { topActionCallback?.invoke() }.id("top").addTo(this)
        shownItems.filterIsInstance<HomeTemplateCategory>().forEach { category ->
            RowModel(category.name.orEmpty(), true) { callback?.onTemplateCategoryClicked(category) }
                .id("category", category.id).addTo(this)
            category.items.orEmpty().forEach { template ->
                RowModel(template.name.orEmpty(), false) { callback?.onTemplateClicked(template) }
                    .id("template", category.id, template.id).addTo(this)
            }
        }
    }
}

private data class RowModel(val text: String, val isHeader: Boolean, val onClick: () -> Unit) :
    EpoxyModelWithView<TextView>() {

    override fun buildView(parent: ViewGroup): TextView = TextView(parent.context).apply {
        // 12 dp in pixels: at a density of 2.0 the padding is 24 px.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bind(view: TextView) {
        view.text = text
        // Headers are 20 sp bold and templates 16 sp normal, set on every bind because views are
        // recycled between both kinds.
        view.textSize = if (isHeader) 20f else 16f
        view.setTypeface(null, if (isHeader) Typeface.BOLD else Typeface.NORMAL)
        // Set on every bind so a recycled view calls this row's handler, not the one from its last
        // row.
        view.setOnClickListener { onClick() }
    }
}
