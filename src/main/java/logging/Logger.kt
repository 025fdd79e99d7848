package logging

import timber.log.Timber

object Logger {
    fun tag(tag: String) {
        Timber.tag(tag)
    }

    fun e(t: Throwable?, message: String) {
        Timber.e(t, message)
    }
}
