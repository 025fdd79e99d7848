/*
 * Base for editor screens: a FragmentActivity that calls observeUiState from onCreate and can show
 * a two-button confirm dialog. Each subclass supplies an EditorBaseViewModel, an AndroidViewModel
 * built with the application.
 */
package base

import android.app.*
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.*

open class EditorBaseViewModel(application: Application) : AndroidViewModel(application)

abstract class EditorBaseActivity : FragmentActivity() {
    abstract val viewModel: EditorBaseViewModel

    // Called after super.onCreate on each creation, including recreation after a configuration
    // change.
    open fun observeUiState() {}

    /** With this activity's application: the shared default factory keeps the first it saw. */
    override val defaultViewModelProviderFactory get() = ViewModelProvider.AndroidViewModelFactory(application)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeUiState()
    }

    fun showConfirmDialog(
        @DrawableRes icon: Int,
        title: String,
        message: String,
        negative: String,
        positive: String,
        onPositive: () -> Unit,
        onNegative: () -> Unit
    ) {
        // This is the platform android.app.AlertDialog, pulled in by the wildcard import. Each
        // button runs its callback, and the dialog then closes as alert buttons do by default.
        AlertDialog.Builder(this)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(negative) { _, _ -> onNegative() }
            .setPositiveButton(positive) { _, _ -> onPositive() }
            .show()
    }
}
