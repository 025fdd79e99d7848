/*
 * Base activity implementing the JsonHelper template actions: opening the editor with a template,
 * launching the premium plan screen, showing the share dialog and handling error states. Reloads
 * go through the template shared view model obtained by casting to HomeActivity. A premium screen
 * that returns RESULT_OK and any reloadable or retryable error both end in reloadTemplates.
 */
package template

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import base.BaseActivity
import com.facebook.appevents.j_2
import errors.ErrorState
import errors.ReloadableError
import errors.RetryableError
import kotlin.jvm.internal.k_2
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.editor.main.NorneLixActivity
import ixvelio.app.magiccut.screen.home.main.HomeActivity
import ixvelio.app.magiccut.screen.premium.PremiumPlanActivity

abstract class BaseTemplateActivity : BaseActivity(), JsonHelper {
  /**
   * Registered in a property initializer so it exists before the activity starts, as the Activity
   * Result API requires; result codes other than RESULT_OK are ignored.
   */
  private val premiumPlanLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    when (result.resultCode) {
      RESULT_OK -> {
        reloadTemplates()
      }
    }
  }

  @JvmField
  var callback: (() -> Unit)? = null

  /**
   * The callback is only stored here; nothing in this class invokes it.
   */
  final override fun setCallback(callback: () -> Unit) {
    this.callback = callback
  }

  final override fun openNorneLix(template: Template) {
    val intent = Intent(this, NorneLixActivity::class.java)
    // The editor receives the template under the "data" extra key.
    intent.putExtra("data", template)
    startActivity(intent)
  }

  final override fun openPremiumPlan(source: String) {
    val premiumIntent = Intent(
      this,
      PremiumPlanActivity::class.java
    ).apply {
      putExtra("source", source)
    }
    premiumPlanLauncher.launch(premiumIntent)
  }

  override fun observeSharedViewModel() {
    super.observeSharedViewModel()
    // The shared view model is supplied by HomeActivity
    k_2.collectWhileStarted((this as HomeActivity).getTemplateSharedViewModel().templateEvents, this) { _ ->
    }
  }

  /**
   * Casts this to HomeActivity, so calling it from any other subclass throws ClassCastException.
   */
  fun reloadTemplates() {
    (this as HomeActivity).getTemplateSharedViewModel().reload()
  }

  final override fun showShareDialog(template: Template) {
    j_2.C(this, template, supportFragmentManager, this)
  }

  /**
   * Reloadable and retryable errors both trigger a template reload; every other state falls
   * through to BaseActivity's handling.
   */
  final override fun handleErrorState(errorState: ErrorState) {
    when (errorState) {
      is ReloadableError, is RetryableError -> reloadTemplates()
      else -> super.handleErrorState(errorState)
    }
  }
}
