package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuLayout
import ixvelio.app.magiccut.screen.editor.main.menu.main.EditorMainMenuView
import ixvelio.app.magiccut.screen.editor.main.menu.panel.EditorBackgroundMenuView
import ixvelio.app.magiccut.screen.editor.main.menu.panel.EditorImageMenuView
import ixvelio.app.magiccut.screen.editor.main.menu.panel.EditorTextMenuView
import ixvelio.app.magiccut.screen.editor.main.menu.sub.AdjustSubMenuView
import ixvelio.app.magiccut.screen.editor.main.menu.sub.OutlineSubMenuView
import ixvelio.app.magiccut.screen.editor.main.menu.sub.ShadowSubMenuView
import ixvelio.app.magiccut.screen.editor.main.menu.sub.TransformSubMenuView
import ixvelio.app.magiccut.screen.editor.main.preview.EditorPreviewView
import ixvelio.app.magiccut.screen.editor.main.preview.PreviewLayout

/** View binding of res/layout/editor_main.xml. */
class EditorMainBinding(val root: ConstraintLayout) {
    val toolbar: View = root.findViewById(R.id.toolbar)!!
    val back: View = root.findViewById(R.id.back)!!
    val save: View = root.findViewById(R.id.save)!!
    val undo: View = root.findViewById(R.id.undo)!!
    val redo: View = root.findViewById(R.id.redo)!!
    val layoutPreview: PreviewLayout = root.findViewById(R.id.layoutPreview)!!
    val layerPreview: EditorPreviewView = root.findViewById(R.id.layerPreview)!!
    val layerPreviewThumbnail: ImageView = root.findViewById(R.id.layerPreviewThumbnail)!!
    val menuLayout: EditorMenuLayout = root.findViewById(R.id.menuLayout)!!
    val menuMain: EditorMainMenuView = root.findViewById(R.id.menuMain)!!
    val menuMainAdd: View = root.findViewById(R.id.menuMainAdd)!!
    val menuBackground: EditorBackgroundMenuView = root.findViewById(R.id.menuBackground)!!
    val menuImage: EditorImageMenuView = root.findViewById(R.id.menuImage)!!
    val menuText: EditorTextMenuView = root.findViewById(R.id.menuText)!!
    val subMenuShadow: ShadowSubMenuView = root.findViewById(R.id.subMenuShadow)!!
    val subMenuOutline: OutlineSubMenuView = root.findViewById(R.id.subMenuOutline)!!
    val subMenuTransform: TransformSubMenuView = root.findViewById(R.id.subMenuTransform)!!
    val subMenuAdjust: AdjustSubMenuView = root.findViewById(R.id.subMenuAdjust)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = EditorMainBinding(inflater.inflate(R.layout.editor_main, null) as ConstraintLayout)
    }
}
