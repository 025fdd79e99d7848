// Stand-in for the consent SDK (privacy message platform): no consent server is reachable, so
// privacy options are required only where it is set (e.g. by a test), and the form is a plain dialog.
package consentsdk

import android.app.Activity
import android.app.AlertDialog

object ConsentSdk {
    var privacyOptionsRequired = false

    fun showPrivacyOptionsForm(activity: Activity, onResult: (consent: Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Privacy options")
            .setMessage("Allow personalised ads?")
            .setPositiveButton("Allow") { _, _ -> onResult(true) }
            .setNegativeButton("Deny") { _, _ -> onResult(false) }
            .show()
    }
}
