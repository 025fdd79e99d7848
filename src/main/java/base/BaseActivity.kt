/*
 * Base for the app's activities. onCreate calls initViews, then observeSharedViewModel. Then, if
 * provideViewModel returns a view model, it hands that model's errors and this activity to
 * k_2.collectWhileStarted, with a callback that passes each error to handleErrorState.
 */
package base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import errors.ErrorState
import ixvelio.app.magiccut.R
import kotlin.jvm.internal.k_2
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {

    open fun provideViewModel(): BaseViewModel? = null

    open fun initViews() {}

    open fun observeSharedViewModel() {}

    /**
     * Falls back to the common_error string when the error carries no message.
     */
    open fun handleErrorState(errorState: ErrorState) {
        Toast.makeText(this, errorState.message ?: getString(R.string.common_error), Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews runs before observeSharedViewModel, so an override of the latter can use the
        // views set up here.
        initViews()
        observeSharedViewModel()
        provideViewModel()?.let { k_2.collectWhileStarted(it.errors, this) { error -> handleErrorState(error) } }
    }

    fun logD(message: String) {
        Timber.d(message)
    }

    /**
     * A URL that no installed app can open is logged instead of crashing the activity.
     */
    fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
    }
}
