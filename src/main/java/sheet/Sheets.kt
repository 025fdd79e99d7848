/*
 * Builds three list dialogs through one helper: an image-source picker, a background picker and a
 * new-layer type picker. Each maps the clicked index back into the list its labels came from, then
 * passes the choice to a host-set callback or sends it as a fragment result.
 */
package sheet

import android.app.*
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ixvelio.app.magiccut.data.editor.ImageGraphicShape
import menu.OptionsView

sealed class ImageSheetAction {
    object CutOut : ImageSheetAction()
    object Photo : ImageSheetAction()
    data class Shape(val shape: ImageGraphicShape) : ImageSheetAction()
}

enum class BackgroundSheetAction { PHOTO, EDIT, RESET }

/**
 * The click index is a position in labels, so callers index the same list they built labels from.
 */
private fun DialogFragment.listDialog(labels: List<String>, onClick: (Int) -> Unit): Dialog =
    AlertDialog.Builder(requireContext()).setItems(labels.toTypedArray()) { _, which -> onClick(which) }.create()

/** For a new layer, or the selected image when "KEY_NEW_LAYER" is false. */
class ImageSheetFragment : DialogFragment() {
    var callback: ((ImageSheetAction) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Filtering keeps order, so labels and actions stay aligned; Photo is dropped unless
        // KEY_NEW_LAYER is true, and requireArguments throws if no arguments were set.
        val actions = listOf(
            "Cut out a photo" to ImageSheetAction.CutOut,
            "Photo" to ImageSheetAction.Photo,
            "Circle" to ImageSheetAction.Shape(ImageGraphicShape("circle")),
            "Rounded (premium)" to ImageSheetAction.Shape(ImageGraphicShape("rounded", true))
        ).filter { requireArguments().getBoolean("KEY_NEW_LAYER") || it.second != ImageSheetAction.Photo }
        return listDialog(actions.map { it.first }) { callback?.invoke(actions[it].second) }
    }
}

class ScriptBridge : DialogFragment() {
    var callback: ((BackgroundSheetAction) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val colors = OptionsView.COLORS
        // Colours come first, then Photo, Edit and Reset in enum order; with five colours, index 6
        // gives values()[1], EDIT.
        return listDialog(colors.map { it.first } + listOf("Photo", "Edit", "Reset")) {
            if (it < colors.size) parentFragmentManager.setFragmentResult("BACKGROUND_REQUEST_KEY", bundleOf("color" to colors[it].second))
            else callback?.invoke(BackgroundSheetAction.values()[it - colors.size])
        }
    }
}

class InsertNewLayerBottomSheetFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val types = listOf("text", "image")
        return listDialog(listOf("Text", "Image")) {
            parentFragmentManager.setFragmentResult("InsertNewLayerBottomSheetFragment", bundleOf("type" to types[it]))
        }
    }
}
