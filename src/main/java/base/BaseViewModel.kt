/*
 * State shared by screens: a loading flag exposed read-only as a StateFlow, and a buffered channel
 * of error states exposed as a flow. handleFailure maps an ApiFailure by its retryable flag.
 */
package base

import androidx.lifecycle.ViewModel
import errors.ErrorState
import errors.GeneralError
import errors.RetryableError
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import result.ApiFailure

open class BaseViewModel : ViewModel() {

    private val errorChannel = Channel<ErrorState>(Channel.BUFFERED)

    /** Each error reaches one collector once. */
    val errors: Flow<ErrorState> = errorChannel.receiveAsFlow()

    private val loadingState = MutableStateFlow(false)

    val loading: StateFlow<Boolean> = loadingState

    fun setLoading(isLoading: Boolean) {
        loadingState.value = isLoading
    }

    fun finishLoading() {
        loadingState.value = false
    }

    fun handleFailure(failure: ApiFailure) {
        // trySend never suspends; if the buffer is full, the error is not delivered rather than
        // blocking the caller.
        errorChannel.trySend(if (failure.retryable) RetryableError(failure.message) else GeneralError(failure.message))
    }
}
