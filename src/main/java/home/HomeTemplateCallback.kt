/*
 * Contract between the home screen and the code that drives it. It covers accessors for the
 * screen's view model, presenter, list, list controller and toolbar views; hooks for showing
 * categories and premium state; and handlers for clicks. The default getTemplateSharedViewModel
 * asks a ViewModelProvider scoped to the implementer, so the implementer must also be a
 * ViewModelStoreOwner, or the cast fails.
 */
package home

import android.widget.ImageButton
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.airbnb.epoxy.EpoxyRecyclerView
import ixvelio.app.magiccut.data.HomeTemplateCategory
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.home.view.BaseHomeEpoxyController
import mvp.Presenter
import template.TemplateSharedViewModel
import template.TemplateViewModel

/** The home screen as its helper and its list controller see it. */
interface HomeTemplateCallback {
    val viewModel: TemplateViewModel

    fun getPresenter(): Presenter

    fun getRcvHomeService(): EpoxyRecyclerView

    fun getEpoxyController(): BaseHomeEpoxyController

    fun getToolbarButtonMenu(): ImageButton

    fun getToolbarTitle(): ImageView

    fun applyGradientTitle()

    fun showPremiumState(isPremium: Boolean)

    fun listenToTemplateCategories(categories: List<*>)

    fun onTemplateClicked(item: Template)

    fun onTemplateCategoryClicked(item: HomeTemplateCategory)

    fun onToolbarButtonMenuClicked()

    /** The view model that the template screens share with this screen. */
    fun getTemplateSharedViewModel(): TemplateSharedViewModel =
        ViewModelProvider(this as ViewModelStoreOwner)[TemplateSharedViewModel::class.java]
}
