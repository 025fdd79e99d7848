package splash

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ixvelio.app.magiccut.screen.home.main.HomeActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SplashViewModel(private val app: Application) : ViewModel() {

    private val progressData = MutableLiveData(0)

    /** Loading progress, 0 to 100. */
    val progress: LiveData<Int> = progressData

    private val launchChannel = Channel<Intent>(Channel.BUFFERED)

    /** The next screen's intent once loading ends; it waits for a collector. */
    val launchFlow: Flow<Intent> = launchChannel.receiveAsFlow()

    private var loadJob: Job? = null

    /** Counts up in steps of 10 every 100 ms, then hands over to the home screen. Runs once. */
    fun startLoading() {
        if (loadJob != null) return
        loadJob = viewModelScope.launch {
            while (progressData.value!! < 100) {
                delay(100)
                progressData.value = progressData.value!! + 10
            }
            launchChannel.send(Intent(app, HomeActivity::class.java))
        }
    }
}
