/*
 * Extends the home view model for template screens, getting its repository from the global Koin
 * container and emitting an event on every refresh.
 */
package template

import ixvelio.app.magiccut.data.HomeTemplateCategory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.context.GlobalContext

/** The home screen's templates; the template screens share the same view model. */
class TemplateViewModel : HomeViewModel(GlobalContext.get().get()) {

    val templates: StateFlow<List<HomeTemplateCategory>>
        get() = categories

    /**
     * The spare buffer slot lets tryEmit succeed without suspending; with no collector the event
     * is dropped.
     */
    private val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits after each reload. */
    val templateEvents: SharedFlow<Unit> = events

    fun loadTemplates() {
        refresh()
    }

    override fun refresh() {
        super.refresh()
        events.tryEmit(Unit)
    }

    fun reload() {
        refresh()
    }
}

typealias TemplateSharedViewModel = TemplateViewModel
