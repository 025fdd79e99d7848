/*
 * Fragment version of the template base screen, implementing the same JsonHelper actions against a
 * TemplateSharedViewModel obtained from the host activity's ViewModelProvider. Premium results
 * with RESULT_OK and reloadable or retryable errors both route to reloadTemplates, which
 * subclasses may override. getStateHolder exposes the same shared view model to BaseFragment. The
 * companion function rebuilds category lists in two passes: it first clears the third property on
 * templates failing TemplateChecks, then attaches the removing image to every template.
 */
package template

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import base.BaseViewModel
import com.facebook.appevents.j_2
import com.facebook.internal.z_2
import errors.ErrorState
import errors.ReloadableError
import errors.RetryableError
import kotlin.jvm.internal.k_2
import kotlin.jvm.internal.l_2
import ixvelio.app.magiccut.data.HomeTemplateCategory
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.editor.main.NorneLixActivity
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData
import templateutil.TemplateChecks

abstract class BaseTemplateFragment : BaseFragment(), JsonHelper {

  /**
   * Registered during fragment construction, before it is created, as the Activity Result API
   * requires; other result codes are ignored.
   */
  private val premiumPlanLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    when (result.resultCode) {
      Activity.RESULT_OK -> {
        reloadTemplates()
      }
    }
  }

  @JvmField
  var callback: (() -> Unit)? = null

  final override fun setCallback(callback: () -> Unit) {
    this.callback = callback
  }

  final override fun openNorneLix(template: Template) {
    val intent = Intent(requireContext(), NorneLixActivity::class.java)
    intent.putExtra("data", template)
    startActivity(intent)
  }

  final override fun openPremiumPlan(source: String) {
    // The premium intent is built from the fragment's context and the source string.
    val intent = l_2.premiumIntent(requireContext(), source)
    premiumPlanLauncher.launch(intent)
  }

  final override fun logTemplateEvent(template: Template) {
    j_2.v(this, template)
  }

  /**
   * BaseFragment's state handling reads from the shared template view model rather than a
   * fragment-scoped one.
   */
  override fun getStateHolder(): BaseViewModel = getTemplateSharedViewModel()

  open fun reloadTemplates() {
    getTemplateSharedViewModel().refresh()
  }

  override fun observeSharedViewModel() {
    super.observeSharedViewModel()
    // Tied to viewLifecycleOwner so collection stops with the fragment's view, not the fragment
    // itself; call only after the view exists.
    k_2.collectWhileStarted(getTemplateSharedViewModel().templateEvents, viewLifecycleOwner) { _ ->
    }
  }


  final override fun showShareDialog(template: Template) {
    // childFragmentManager and viewLifecycleOwner scope the dialog to this fragment's view.
    j_2.C(this, template, childFragmentManager, viewLifecycleOwner)
  }

  final override fun handleErrorState(errorState: ErrorState) {
    when (errorState) {
      is ReloadableError, is RetryableError -> reloadTemplates()
      else -> super.handleErrorState(errorState)
    }
  }

  // Shared with the hosting activity
  private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
    // requireActivity throws if the fragment is not attached, so the first access must come after
    // attachment; NONE locking assumes main-thread access.
    ViewModelProvider(requireActivity())[TemplateSharedViewModel::class.java]
  }

  open fun getTemplateSharedViewModel(): TemplateSharedViewModel = viewModelLazy.value

  companion object {
    /**
     * Null item lists become empty lists in the result, so a category with items null returns with
     * items empty.
     */
    fun applyImageToCategories(
      templateCategories: List<HomeTemplateCategory>,
      image: RemovingImageData
    ) =
      templateCategories.map { category ->
        category.copy(
          items = category.items.orEmpty().map { template ->
            if (!TemplateChecks.isValid(template)) {
              // Clears the third property of templates that fail the check
              template.copy(template.component1(), template.component2(), null)
            } else {
              template
            }
          }
        )
      }.map { category ->
        category.copy(
          items = category.items.orEmpty().map { template ->
            template.copy(
              removingImage = z_2.f(
                image,
                template
              )
            )
          })
      }
  }
}
