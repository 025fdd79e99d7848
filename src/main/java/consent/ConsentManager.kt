/*
 * Wraps ConsentSdk's privacy options: whether they are required, and a form whose answer is saved
 * in the app's DataStore preferences under the application's gdprConsent key.
 */
package consent

import android.app.Activity
import android.content.Context
import androidx.datastore.preferences.core.edit
import consentsdk.ConsentSdk
import ixvelio.app.magiccut.MagicCutApplication
import kotlinx.coroutines.runBlocking
import storage.dataStore

class ConsentManager(private val context: Context) {

    fun isPrivacyOptionRequired(): Boolean = ConsentSdk.privacyOptionsRequired

    /** Shows the privacy form and stores the answer as the GDPR consent. */
    fun showPrivacyForm(activity: Activity) {
        ConsentSdk.showPrivacyOptionsForm(activity) { consent ->
            runBlocking {
                // runBlocking holds the callback's thread until the preference has been written.
                context.dataStore.edit { it[MagicCutApplication.instance.gdprConsent] = consent }
            }
        }
    }
}
