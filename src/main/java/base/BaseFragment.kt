/*
 * Base for the app's fragments. Once the view exists it calls observeSharedViewModel; then, if
 * getStateHolder returns a view model, it hands that model's errors to k_2.collectWhileStarted
 * with a callback that goes to handleErrorState.
 */
package base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import errors.ErrorState
import ixvelio.app.magiccut.R
import kotlin.jvm.internal.k_2

/** A DialogFragment, so a template fragment can also be shown as a dialog. */
abstract class BaseFragment : DialogFragment() {

    open fun getStateHolder(): BaseViewModel? = null

    open fun observeSharedViewModel() {}

    open fun handleErrorState(errorState: ErrorState) {
        Toast.makeText(requireContext(), errorState.message ?: getString(R.string.common_error), Toast.LENGTH_SHORT).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeSharedViewModel()
        // viewLifecycleOwner rather than the fragment itself, since a fragment's view can be
        // destroyed and recreated while the fragment lives on.
        getStateHolder()?.let { k_2.collectWhileStarted(it.errors, viewLifecycleOwner) { error -> handleErrorState(error) } }
    }
}
