package presenter

import billing.Billing
import kotlinx.coroutines.flow.MutableStateFlow
import mvp.Presenter
import qk.i_2

/** The premium state of the home screen, as the billing service answers it. */
object HomePresenter : Presenter {
    private val state = MutableStateFlow(false)

    val premiumState: i_2 = state

    override fun refresh() {
        state.value = Billing.isPremium()
    }
}
