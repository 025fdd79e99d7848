package download

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import ixvelio.app.magiccut.MagicCutApplication
import kotlinx.coroutines.launch
import storage.dataStore

/** Asks consent to download the template's images; on consent it is stored and "accepted" is returned. */
class SimpleDownloadImageFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage("Download the images of this template?")
        .setNegativeButton("Cancel", null)
        .setPositiveButton("Download") { _, _ ->
            val app = MagicCutApplication.instance
            requireActivity().lifecycleScope.launch { app.dataStore.edit { it[app.gdprConsent] = true } }
            parentFragmentManager.setFragmentResult("SimpleDownloadImageFragment", bundleOf("accepted" to true))
        }
        .create()
}
