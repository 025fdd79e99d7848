/*
 * Menu container with four panels, picked by EditorMenuMode ordinal. The current menu is the first
 * visible panel other than MAIN, or MAIN when none is.
 */
package ixvelio.app.magiccut.screen.editor.main.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.*
import ixvelio.app.magiccut.R
import menu.EditorMenuMode

class EditorMenuLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    val currentMenu: EditorMenuMode
        get() = EditorMenuMode.values().firstOrNull { it != EditorMenuMode.MAIN && panel(it).isVisible } ?: EditorMenuMode.MAIN

    private fun panel(mode: EditorMenuMode): View =
        findViewById(listOf(R.id.menuMain, R.id.menuImage, R.id.menuText, R.id.menuBackground)[mode.ordinal])!!

    fun setHeightToMiddle(onEnd: () -> Unit) {
        // Half the parent's height, but never below minHeight: a parent of 900 with minHeight 600
        // gives 600. onEnd runs at once.
        updateLayoutParams { height = maxOf(minHeight, (parent as View).height / 2) }
        onEnd()
    }

    companion object {
        fun showMenu(layout: EditorMenuLayout, from: EditorMenuMode, to: EditorMenuMode) {
            layout.panel(from).isVisible = false
            layout.panel(to).isVisible = true
        }
    }
}
