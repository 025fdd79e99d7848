/*
 * Exposes the settings screen's dark-mode and premium flags as one state flow.
 */
package setting

import androidx.appcompat.app.AppCompatDelegate
import base.BaseViewModel
import billing.Billing
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class SettingUiState(val darkMode: Boolean, val isProUser: Boolean?)

class SettingViewModel : BaseViewModel() {
    /**
     * Both flags are read once at construction; nothing here writes the flow again.
     */
    val uiState: StateFlow<SettingUiState> = MutableStateFlow(
        SettingUiState(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES, Billing.isPremium())
    )
}
