package download

import android.app.*
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/** Shown without GDPR consent: asks to download the template's images; "accepted" starts the load. */
class SimpleDownloadImageFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage("Download the images of this template?")
        .setNegativeButton("Cancel", null)
        .setPositiveButton("Download") { _, _ ->
            parentFragmentManager.setFragmentResult("SimpleDownloadImageFragment", bundleOf("accepted" to true))
        }
        .create()
}
