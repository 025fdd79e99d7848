/*
 * Binding for the editor's main layout. inflate inflates editor_main unattached and casts its root
 * to ConstraintLayout. Each property is then found by id through find when the binding is
 * constructed, giving typed references to the toolbar actions, the preview views and the menu
 * views.
 */
package databinding

import android.view.*
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuLayout
import menu.*
import ixvelio.app.magiccut.screen.editor.main.preview.*

class EditorMainBinding(val root: ConstraintLayout) {
    // The view type comes from each property's declared type. A missing id fails at construction
    // with a NullPointerException from !!.
    private fun <T : View> find(id: Int): T = root.findViewById(id)!!
    val toolbar: View = find(R.id.toolbar)
    val back: View = find(R.id.back)
    val save: View = find(R.id.save)
    val undo: View = find(R.id.undo)
    val redo: View = find(R.id.redo)
    val layoutPreview: PreviewLayout = find(R.id.layoutPreview)
    val layerPreview: EditorPreviewView = find(R.id.layerPreview)
    val layerPreviewThumbnail: ImageView = find(R.id.layerPreviewThumbnail)
    val menuLayout: EditorMenuLayout = find(R.id.menuLayout)
    val menuMain: EditorMainMenuView = find(R.id.menuMain)
    val menuMainAdd: View = find(R.id.menuMainAdd)
    val menuBackground: EditorBackgroundMenuView = find(R.id.menuBackground)
    val menuImage: EditorImageMenuView = find(R.id.menuImage)
    val menuText: EditorTextMenuView = find(R.id.menuText)
    val subMenuShadow: ShadowSubMenuView = find(R.id.subMenuShadow)
    val subMenuOutline: OutlineSubMenuView = find(R.id.subMenuOutline)
    val subMenuTransform: TransformSubMenuView = find(R.id.subMenuTransform)
    val subMenuAdjust: AdjustSubMenuView = find(R.id.subMenuAdjust)

    companion object {
        // Throws ClassCastException if editor_main's root element is not a ConstraintLayout.
        fun inflate(inflater: LayoutInflater) = EditorMainBinding(inflater.inflate(R.layout.editor_main, null) as ConstraintLayout)
    }
}
