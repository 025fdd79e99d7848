package helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import home.HomeTemplateCallback
import kotlin.jvm.internal.k_2
import presenter.HomePresenter

/**
 * Wires the home screen once its onCreate has returned and its views exist: the list and its
 * controller, the next page at the end of the list, the menu button, the title, the premium chip
 * and the load errors.
 */
class HomeActivityHelper<A>(private val activity: A) where A : HomeTemplateCallback, A : LifecycleOwner {

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                wire()
            }
        })
    }

    private fun wire() {
        val controller = activity.getEpoxyController()
        controller.callback = activity
        val list = activity.getRcvHomeService()
        list.setController(controller)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) activity.viewModel.loadNextPage()
            }
        })
        activity.getToolbarButtonMenu().setOnClickListener { activity.onToolbarButtonMenuClicked() }
        activity.applyGradientTitle()
        k_2.collectWhileStarted(activity.viewModel.templates, activity) { activity.listenToTemplateCategories(it) }
        k_2.collectWhileStarted(HomePresenter.premiumState, activity) { activity.showPremiumState(it) }
        k_2.collectWhileStarted(activity.viewModel.errors, activity) { (activity as? BaseActivity)?.handleErrorState(it) }
    }
}
