/*
 * A DialogFragment whose texts, icon, window gravity and callbacks are plain properties that must
 * be set before it is shown. onCreateDialog builds a platform AlertDialog from them. The dismiss
 * callback runs after the fragment's own dismissal handling.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.DialogFragment

/** A message with a positive and, when [negativeAction] is set, a negative button. */
class ActionDialog : DialogFragment() {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var icon: Int? = null
    var gravity: Int = Gravity.CENTER
    var positiveAction: (() -> Unit)? = null
    var negativeAction: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> positiveAction?.invoke() }
        // A null icon leaves the dialog without one.
        icon?.let { builder.setIcon(it) }
        negativeAction?.let { action -> builder.setNegativeButton(android.R.string.cancel) { _, _ -> action() } }
        // Gravity goes on the created dialog's window; Gravity.BOTTOM, for example, places it at
        // the screen's bottom. If the window is null, gravity is skipped.
        return builder.create().apply { window?.setGravity(gravity) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }
}
