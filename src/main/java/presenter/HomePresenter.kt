package presenter

import billing.Billing
import kotlinx.coroutines.flow.MutableStateFlow
import mvp.Presenter
import kotlinx.coroutines.flow.StateFlow

/** The premium state of the home screen, as the billing service answers it. */
object HomePresenter : Presenter {
    private val state = MutableStateFlow(false)

    val premiumState: StateFlow<Boolean> = state

    override fun refresh() {
        state.value = Billing.isPremium()
    }
}
