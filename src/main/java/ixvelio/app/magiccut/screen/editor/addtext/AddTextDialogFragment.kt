/*
 * Dialog for adding or editing a text. It fills the field from textItem, and on OK posts the
 * result as a TextItem under the key AddTextDialogFragment to the parent fragment manager.
 */
package ixvelio.app.magiccut.screen.editor.addtext

import android.app.*
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ixvelio.app.magiccut.screen.editor.common.TextItem

class AddTextDialogFragment : DialogFragment() {
    /**
     * Set by the caller before the dialog is shown; it only picks the title.
     */
    var isEdited = false
    var textItem: TextItem? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply { setText(textItem?.text) }
        return AlertDialog.Builder(requireContext())
            .setTitle(if (isEdited) "Edit text" else "Add text")
            .setView(input)
            .setNegativeButton("Cancel", null)
            .setPositiveButton("OK") { _, _ ->
                val text = input.text.toString()
                // Blank or empty input posts nothing, and the dialog just closes.
                if (text.isNotBlank()) {
                    // An edit keeps the old colour and size; a new text is black at size 64.
                    val item = textItem?.copy(text = text) ?: TextItem(text, Color.BLACK, 64f)
                    parentFragmentManager.setFragmentResult("AddTextDialogFragment", bundleOf("text" to item))
                }
            }
            .create()
    }
}
